/*
 * Polls the location manager's last known location every 10 ms, up to 1000 tries, and stores the
 * result unless a live listener fix has already been recorded.
 */
package com.brinetec.android.plugin.location;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

final class LocationRunnable
  implements Runnable
{
  final LocationFetcher fetcher;

  LocationRunnable(LocationFetcher fetcher)
  {
    this.fetcher = fetcher;
  }

  @Override
  public final void run()
  {
    Criteria criteria = new Criteria();
    criteria.setAccuracy(Criteria.ACCURACY_FINE);
    criteria.setAltitudeRequired(false);
    criteria.setBearingRequired(false);
    criteria.setCostAllowed(true);
    criteria.setPowerRequirement(Criteria.POWER_LOW);
    String provider = this.fetcher.locationManager.getBestProvider(criteria, true);
    // GPS is used whenever it is enabled, overriding getBestProvider, and also when no provider
    // matched the criteria.
    if ((provider == null) || (this.fetcher.isGpsEnabled()))
      provider = LocationManager.GPS_PROVIDER;
    Location location = null;
    // poll the last known location, at most 1000 times
    while ((null == location) && (this.fetcher.attempts < 1000))
    {
      location = this.fetcher.locationManager.getLastKnownLocation(provider);
      this.fetcher.attempts++;
      try
      {
        Thread.sleep(10L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    // a fix from the listener must not be overwritten by this older one
    synchronized (this.fetcher)
    {
      if ((null != location) && (!this.fetcher.located))
      {
        LocationFetcher.latest = new LatLng();
        LocationFetcher.latest.longitude = location.getLongitude();
        LocationFetcher.latest.latitude = location.getLatitude();
        LocationFetcher.saveLocationCookie(PluginConfig.encrypt(LocationFetcher.latest.longitude + "," + LocationFetcher.latest.latitude));
        this.fetcher.persistLocation(LocationFetcher.latest);
      }
    }
  }
}
