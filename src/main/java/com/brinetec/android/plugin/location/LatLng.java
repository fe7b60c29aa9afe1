/*
 * A mutable holder for one latitude and longitude pair.
 */
package com.brinetec.android.plugin.location;

public final class LatLng
{
  public double latitude;
  public double longitude;
}
