/*
 * Ticks once a second while the popup is recording and reposts itself through the popup's handler.
 * The first tick after recording stops resets the count and re-enables the buttons.
 */
package com.brinetec.android.plugin.keyboard;

// 录音计时，每秒刷新；录音停止后恢复按键
final class RecordTimerRunnable implements Runnable
{
  final AudioRecordPopup popup;

  RecordTimerRunnable(AudioRecordPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void run()
  {
    // A null handler ends the loop without rescheduling.
    if (this.popup.handler == null)
      return;
    if (this.popup.recording)
    {
      // The count is shown before it is incremented, so the first tick reads 0秒 and the tick one
      // second later reads 1秒.
      this.popup.timeText.setText(this.popup.elapsed + "秒");
      this.popup.elapsed++;
      this.popup.handler.postDelayed(this, 1000L);
      return;
    }
    // No repost happens on this branch, so the loop ends here.
    this.popup.elapsed = 0;
    this.popup.finishButton.setEnabled(true);
    this.popup.playButton.setEnabled(true);
    this.popup.startButton.setEnabled(true);
    this.popup.cancelButton.setEnabled(true);
  }
}
