/*
 * Start-button handler for AudioRecordPopup: it asks the popup to record for its maxSeconds and,
 * only when that returns 0, disables all four buttons, shows the time text and posts the timer
 * task to start the elapsed-time display.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

final class RecordStartListener
  implements View.OnClickListener
{
  final AudioRecordPopup popup;

  RecordStartListener(AudioRecordPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.popup.startRecording(this.popup.maxSeconds) == 0)
    {
      this.popup.finishButton.setEnabled(false);
      this.popup.playButton.setEnabled(false);
      this.popup.startButton.setEnabled(false);
      this.popup.cancelButton.setEnabled(false);
      this.popup.timeText.setVisibility( View.VISIBLE );
      this.popup.handler.post( this.popup.timerTask );
    }
  }
}
