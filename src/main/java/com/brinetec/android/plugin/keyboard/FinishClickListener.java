/*
 * Stops recording before passing the shared AudioPaths.recordPath to the host and dismissing, so
 * the host always receives that one fixed path.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;

import com.brinetec.android.plugin.location.AudioPaths;

// 完成：把录音文件交给宿主并关闭
final class FinishClickListener implements View.OnClickListener
{
  final AudioRecordPopup popup;

  FinishClickListener(AudioRecordPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view)
  {
    this.popup.stopRecording();
    this.popup.listener.onRecordFinished(AudioPaths.recordPath);
    this.popup.dismiss();
  }
}
