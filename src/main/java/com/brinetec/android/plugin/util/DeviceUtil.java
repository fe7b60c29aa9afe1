/*
 * Reads device facts from the platform: whether external storage is mounted, and how far a
 * keyboard must sit above the navigation bar.
 */
package com.brinetec.android.plugin.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

/**
 * 设备信息
 */
public final class DeviceUtil
{
  public static boolean isStorageAvailable()
  {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  // 导航栏高度，键盘需抬高这么多；没有导航栏时为0
  public static int getBottomMargin(Context context)
  {
    Resources resources = context.getResources();
    int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
    // getIdentifier returns 0 for an unknown name, so a device without this dimen yields 0 instead
    // of a lookup failure.
    return id > 0 ? resources.getDimensionPixelSize(id) : 0;
  }
}
