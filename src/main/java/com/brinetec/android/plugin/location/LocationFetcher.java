/*
 * Obtains one device location and publishes it three ways: the static latest field, shared
 * preferences under brinetecLat and brinetecLon, and an encrypted PPI_location cookie. start
 * launches two threads that race for a fix: LocationLooperThread registers network and GPS update
 * listeners on its own looper, while LocationRunnable polls the last known location. They share
 * this object's fields and lock on it, and the located flag lets a listener fix win over a polled
 * one.
 */
package com.brinetec.android.plugin.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.brinetec.android.plugin.util.ResourceUtil;

public final class LocationFetcher
{
    private Context context;
    LocationManager locationManager;
    int attempts;
    LocationListener gpsListener;
    LocationListener networkListener;
    Looper looper;
    /**
     * Set to true only by LocationUpdateListener, once its fix has been stored.
     */
    boolean located;
    private Thread thread;
    static LatLng latest;

    public LocationFetcher( Context context )
    {
        this.context = context;
        this.locationManager = ( LocationManager )context.getSystemService( Context.LOCATION_SERVICE );
        // CookieSyncManager.getInstance in saveLocationCookie works only after createInstance, so
        // a fetcher must be built before any cookie is saved.
        CookieSyncManager.createInstance( context );
    }

    public static LatLng getLatest()
    {
        return latest;
    }

    public static void saveLocationCookie( String cipher )
    {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie( true );
        manager.setCookie( PluginConfig.getCookieUrl(), "PPI_location=" + cipher );
        CookieSyncManager.getInstance().sync();
    }

    final void persistLocation( LatLng l )
    {
        ResourceUtil.saveValue( this.context, PluginConfig.getPrefsName(), "brinetecLat", String.valueOf( l.latitude ) );
        ResourceUtil.saveValue( this.context, PluginConfig.getPrefsName(), "brinetecLon", String.valueOf( l.longitude ) );
    }

    final boolean isGpsEnabled()
    {
        return this.locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    public final void start()
    {
        this.thread = new LocationLooperThread( this );
        this.thread.start();
        new Thread( new LocationRunnable( this ) ).start();
    }
}
