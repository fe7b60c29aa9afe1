package com.brinetec.android.plugin.location;

import android.location.Criteria;
import android.location.Location;

final class LocationRunnable
  implements Runnable
{
  final LocationFetcher fetcher;

  LocationRunnable(LocationFetcher paramLocationFetcher)
  {
    this.fetcher = paramLocationFetcher;
  }

  @Override
  public final void run()
  {
    Criteria localCriteria = new Criteria();
    localCriteria.setAccuracy(1);
    localCriteria.setAltitudeRequired(false);
    localCriteria.setBearingRequired(false);
    localCriteria.setCostAllowed(true);
    localCriteria.setPowerRequirement(1);
    String str = this.fetcher.locationManager.getBestProvider(localCriteria, true);
    if ((str == null) || (this.fetcher.isGpsEnabled()))
      str = "gps";
    Location localLocation = null;
    // poll the last known location, at most 1000 times
    while ((null == localLocation) && (this.fetcher.attempts < 1000))
    {
      localLocation = this.fetcher.locationManager.getLastKnownLocation(str);
      LocationFetcher localLocationFetcher = this.fetcher;
      localLocationFetcher.attempts = (1 + localLocationFetcher.attempts);
      try
      {
        Thread.sleep(10L);
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
    }
    // a fix from the listener must not be overwritten by this older one
    synchronized (this.fetcher)
    {
      if ((null != localLocation) && (!this.fetcher.located))
      {
        LocationFetcher.latest = new LatLng();
        LocationFetcher.latest.longitude = localLocation.getLongitude();
        LocationFetcher.latest.latitude = localLocation.getLatitude();
        LocationFetcher.saveLocationCookie(PluginConfig.encrypt(new StringBuilder(String.valueOf(LocationFetcher.latest.longitude)).append(",").append(LocationFetcher.latest.latitude).toString()));
        this.fetcher.persistLocation(LocationFetcher.latest);
      }
    }
  }
}
