/*
 * Stops recording and dismisses without calling the RecordListener, so cancel hands on no path.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

final class RecordCancelListener implements View.OnClickListener
{
  final AudioRecordPopup popup;

  RecordCancelListener(AudioRecordPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view)
  {
    this.popup.stopRecording();
    this.popup.dismiss();
  }
}
