/*
 * Waits the given number of seconds, blocking whichever thread runs it, then stops the popup's
 * recording.
 */
package com.brinetec.android.plugin.keyboard;

// 录音时长到了自动停止
final class RecordLimitRunnable implements Runnable
{
  final AudioRecordPopup popup;
  final int seconds;

  RecordLimitRunnable(AudioRecordPopup popup, int seconds)
  {
    this.popup = popup;
    this.seconds = seconds;
  }

  @Override
  public final void run()
  {
    try
    {
      Thread.sleep(1000L * this.seconds);
    }
    catch (InterruptedException e)
    {
      // An interrupt only cuts the wait short, and stopRecording still runs afterwards.
      e.printStackTrace();
    }
    this.popup.stopRecording();
  }
}
