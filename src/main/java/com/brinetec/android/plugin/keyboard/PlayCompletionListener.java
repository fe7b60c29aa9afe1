/*
 * Releases the finished player and clears the popup's playing flag so other code sees that
 * playback has ended.
 */
package com.brinetec.android.plugin.keyboard;

import android.media.MediaPlayer;

// 播放完毕，释放播放器
final class PlayCompletionListener implements MediaPlayer.OnCompletionListener
{
  final AudioRecordPopup popup;

  PlayCompletionListener(AudioRecordPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onCompletion(MediaPlayer player)
  {
    player.release();
    this.popup.playing = false;
  }
}
