/*
 * Forwards a play click to the popup's playRecording.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

final class PlayClickListener implements View.OnClickListener
{
  final AudioRecordPopup popup;

  PlayClickListener(AudioRecordPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view)
  {
    this.popup.playRecording();
  }
}
