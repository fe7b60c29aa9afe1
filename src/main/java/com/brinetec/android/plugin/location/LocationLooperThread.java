/*
 * A background thread that runs a looper to receive network and GPS location updates until a fix
 * arrives or a 30-second timeout quits it, then unregisters whatever listeners are still set.
 */
package com.brinetec.android.plugin.location;

import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

final class LocationLooperThread extends Thread
{
  final LocationFetcher fetcher;

  LocationLooperThread(LocationFetcher fetcher)
  {
    this.fetcher = fetcher;
  }

  @Override
  public final void run()
  {
    Looper.prepare();
    // The looper is published on the fetcher so LocationUpdateListener can quit it after the first
    // fix.
    this.fetcher.looper = Looper.myLooper();
    // update interval in ms, configurable through "LbsTime"
    int interval = 1000;
    try
    {
      interval = Integer.parseInt( PluginConfig.getValue( "LbsTime" ));
    }
    catch (Exception e)
    {
    }
    if (this.fetcher.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
    {
      this.fetcher.networkListener = new LocationUpdateListener(this.fetcher);
      // Updates are requested with a minimum distance of 1 metre and delivered on this thread's
      // looper.
      this.fetcher.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 1.0F, this.fetcher.networkListener, this.fetcher.looper);
    }
    if (this.fetcher.isGpsEnabled())
    {
      this.fetcher.gpsListener = new LocationUpdateListener(this.fetcher);
      this.fetcher.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 1.0F, this.fetcher.gpsListener, this.fetcher.looper);
    }
    // With neither provider enabled the thread ends without looping; LocationRunnable still polls
    // on its own.
    if ((this.fetcher.networkListener == null) && (this.fetcher.gpsListener == null))
      return;
    // no fix within 30 s (LocationManager.getCurrentLocation's own limit): stop listening
    new Handler(this.fetcher.looper).postDelayed(new Runnable()
    {
      @Override
      public final void run()
      {
        Looper.myLooper().quit();
      }
    }, 30000L);
    // Blocks until a fix or the timeout quits the looper; a listener that already received a fix
    // has nulled its field, so only the remaining ones are removed.
    Looper.loop();
    if (this.fetcher.networkListener != null)
      this.fetcher.locationManager.removeUpdates(this.fetcher.networkListener);
    if (this.fetcher.gpsListener != null)
      this.fetcher.locationManager.removeUpdates(this.fetcher.gpsListener);
  }
}
