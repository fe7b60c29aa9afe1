/*
 * Holds one recording path under external storage, computed once when the class loads and read by
 * FinishClickListener.
 */
package com.brinetec.android.plugin.location;

import android.os.Environment;

import java.io.File;

public final class AudioPaths
{
  // 录音文件，存于外部存储
  public static String recordPath = new File(Environment.getExternalStorageDirectory(), "brinetec_record.mp4").getAbsolutePath();
}
