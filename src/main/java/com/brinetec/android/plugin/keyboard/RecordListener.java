/*
 * Host callback that receives the recording's file path when finish is tapped.
 */
package com.brinetec.android.plugin.keyboard;

/**
 * 录音完成回调，由宿主实现
 */
public interface RecordListener
{
  void onRecordFinished(String path);
}
