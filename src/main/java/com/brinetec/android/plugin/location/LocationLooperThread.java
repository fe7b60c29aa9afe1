package com.brinetec.android.plugin.location;

import android.os.Handler;
import android.os.Looper;

final class LocationLooperThread extends Thread
{
  final LocationFetcher fetcher;

  LocationLooperThread(LocationFetcher paramLocationFetcher)
  {
    this.fetcher = paramLocationFetcher;
  }

  @Override
  public final void run()
  {
    Looper.prepare();
    this.fetcher.looper = Looper.myLooper();
    // update interval in ms, configurable through "LbsTime"
    int i = 1000;
    try
    {
      int t = Integer.parseInt( PluginConfig.getValue( "LbsTime" ));
      i=t;
    }
    catch (Exception localException)
    {
    }
    if (this.fetcher.locationManager.isProviderEnabled("network"))
    {
      this.fetcher.networkListener = new LocationUpdateListener(this.fetcher);
      this.fetcher.locationManager.requestLocationUpdates("network", i, 1.0F, this.fetcher.networkListener, this.fetcher.looper);
    }
    if (this.fetcher.isGpsEnabled())
    {
      this.fetcher.gpsListener = new LocationUpdateListener(this.fetcher);
      this.fetcher.locationManager.requestLocationUpdates("gps", i, 1.0F, this.fetcher.gpsListener, this.fetcher.looper);
    }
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
    Looper.loop();
    if (this.fetcher.networkListener != null)
      this.fetcher.locationManager.removeUpdates(this.fetcher.networkListener);
    if (this.fetcher.gpsListener != null)
      this.fetcher.locationManager.removeUpdates(this.fetcher.gpsListener);
  }
}
