package com.brinetec.android.plugin.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener
  implements LocationListener
{
  final LocationFetcher fetcher;

  LocationUpdateListener(LocationFetcher paramLocationFetcher)
  {
    this.fetcher = paramLocationFetcher;
  }

  @Override
  public final void onLocationChanged(Location paramLocation)
  {
    if (this.fetcher.gpsListener != null)
    {
      this.fetcher.locationManager.removeUpdates(this.fetcher.gpsListener);
      this.fetcher.gpsListener = null;
    }
    if (this.fetcher.networkListener != null)
    {
      this.fetcher.locationManager.removeUpdates(this.fetcher.networkListener);
      this.fetcher.networkListener = null;
    }
    try
    {
      synchronized (this.fetcher)
      {
        double lat = paramLocation.getLatitude();
        double lng = paramLocation.getLongitude();
        LocationFetcher.latest = new LatLng();
        LocationFetcher.latest.latitude = lat;
        LocationFetcher.latest.longitude = lng;
        this.fetcher.persistLocation(LocationFetcher.latest);
        LocationFetcher.saveLocationCookie(PluginConfig.encrypt(new StringBuilder(String.valueOf(LocationFetcher.latest.longitude)).append(",").append(LocationFetcher.latest.latitude).toString()));
        this.fetcher.looper.quit();
        this.fetcher.located = true;
      }
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
  }

  @Override
  public final void onProviderDisabled(String paramString)
  {
  }

  @Override
  public final void onProviderEnabled(String paramString)
  {
  }

  @Override
  public final void onStatusChanged(String paramString, int paramInt, Bundle paramBundle)
  {
  }
}
