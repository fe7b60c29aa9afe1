/*
 * Resolves views, layouts and resources by name at run time against the given context's own
 * package; getIdentifier yields 0 for a name it cannot find.
 */
package com.brinetec.android.plugin.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按名称查找插件资源
 */
public final class ResourceUtil
{
  public static int getResourceId(Context context, String name, String type)
  {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }

  public static View findViewByName(View view, Context context, String name)
  {
    return view.findViewById(getResourceId(context, name, "id"));
  }

  public static View inflateLayout(Context context, String name)
  {
    // Inflating with a null parent means the root's XML layout parameters are not applied.
    return LayoutInflater.from(context).inflate(getResourceId(context, name, "layout"), null);
  }

  public static void saveValue(Context context, String prefsName, String key, String value)
  {
    // commit writes synchronously and returns only after the value is stored.
    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
  }
}
