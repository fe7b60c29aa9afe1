/*
 * Receives updates for both providers; the first fix stops all updates, stores the coordinates in
 * latest, preferences and the cookie, quits the fetcher's looper and marks the fetcher as located.
 */
package com.brinetec.android.plugin.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener
  implements LocationListener
{
  final LocationFetcher fetcher;

  LocationUpdateListener(LocationFetcher fetcher)
  {
    this.fetcher = fetcher;
  }

  @Override
  public final void onLocationChanged(Location location)
  {
    // Both listeners are removed and nulled on the first fix, so only one update is handled and
    // the looper thread's cleanup skips them.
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
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        LocationFetcher.latest = new LatLng();
        LocationFetcher.latest.latitude = lat;
        LocationFetcher.latest.longitude = lng;
        this.fetcher.persistLocation(LocationFetcher.latest);
        LocationFetcher.saveLocationCookie(PluginConfig.encrypt(LocationFetcher.latest.longitude + "," + LocationFetcher.latest.latitude));
        // Quitting the looper ends the 30-second wait early; located is set inside the same lock
        // LocationRunnable uses, so a poll finishing later leaves this fix in place.
        this.fetcher.looper.quit();
        this.fetcher.located = true;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public final void onProviderDisabled(String provider)
  {
  }

  @Override
  public final void onProviderEnabled(String provider)
  {
  }

  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras)
  {
  }
}
