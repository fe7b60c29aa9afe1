/*
 * A full-screen popup that records microphone audio to AudioPaths.recordPath and plays it back,
 * with start, play, finish and cancel buttons wired to listener classes. Only one popup exists at
 * a time: show builds one only while the static instance is null, and dismiss clears it, so a
 * second show while one is open returns the existing popup and ignores the new arguments and
 * listener. startRecording and playRecording refuse to run while the other is active, using the
 * recording and playing flags as shared state. A handler posts timerTask for the elapsed-time
 * display, and dismiss removes it.
 */
package com.brinetec.android.plugin.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinetec.android.plugin.location.AudioPaths;
import com.brinetec.android.plugin.util.DeviceUtil;
import com.brinetec.android.plugin.util.ResourceUtil;

import java.io.IOException;

@SuppressLint({"ViewConstructor"})
public final class AudioRecordPopup extends PopupWindow
{
  private static AudioRecordPopup instance;
  Context context;
  RecordListener listener;
  Handler handler;
  int elapsed;
  Button startButton;
  Button finishButton;
  Button cancelButton;
  Button playButton;
  TextView timeText;
  // One task per popup; RecordStartListener posts it on the handler, and dismiss removes any
  // pending run of it.
  Runnable timerTask = new RecordTimerRunnable(this);
  private MediaRecorder recorder;
  private MediaPlayer player;
  private View contentView;
  public boolean playing;
  public boolean recording;
  // The default of 5 is always replaced by the constructor argument; RecordStartListener passes
  // this value to startRecording as the limit.
  int maxSeconds = 5;

  private AudioRecordPopup(View contentView, Context context, int maxSeconds)
  {
    // The last argument makes the popup non-focusable.
    super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
    this.context = context;
    this.contentView = contentView;
    this.maxSeconds = maxSeconds;
    this.handler = new Handler();
    this.timeText = ((TextView)findView("time"));
    this.startButton = ((Button)findView("btnStart"));
    this.startButton.setOnClickListener(new RecordStartListener(this));
    this.playButton = ((Button)findView("btnPlay"));
    this.playButton.setOnClickListener(new PlayClickListener(this));
    // Play and finish start disabled, so only start and cancel are usable when the popup first
    // appears.
    this.playButton.setEnabled(false);
    this.finishButton = ((Button)findView("btnFinish"));
    this.finishButton.setOnClickListener(new FinishClickListener(this));
    this.finishButton.setEnabled(false);
    this.cancelButton = ((Button)findView("btnCancel"));
    this.cancelButton.setOnClickListener(new RecordCancelListener(this));
  }

  // 0: started, 1: storage unavailable, 2: playing, 3: already recording, 4: recorder failed
  int startRecording(int seconds)
  {
    // The checks run in this order, so with storage unavailable the result is 1 even while playing
    // or recording.
    if (!DeviceUtil.isStorageAvailable())
      return 1;
    if (this.playing)
      return 2;
    if (this.recording)
      return 3;

    try
    {
      this.recorder = new MediaRecorder();
      this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      this.recorder.setOutputFile(AudioPaths.recordPath);
      this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
      this.recorder.prepare();
      this.recorder.start();
      // The limit thread receives the seconds value; recording is set only after the recorder has
      // started.
      new Thread(new RecordLimitRunnable(this, seconds)).start();
      this.recording = true;
      return 0;
    }
    catch (IOException | RuntimeException e)
    {
      // Any failure while configuring, preparing or starting frees the recorder and reports 4,
      // leaving recording false.
      this.recorder.release();
      this.recording = false;
      return 4;
    }
  }

  private View findView(String name)
  {
    return ResourceUtil.findViewByName(this.contentView, this.context, name);
  }

  // Returns the open popup if there is one; otherwise builds it, shows it at the bottom of the
  // anchor's window and stores the listener.
  public static AudioRecordPopup show(Context context, View anchor, int seconds, RecordListener listener)
  {
    View contentView = ResourceUtil.inflateLayout(context, "brinetec_plugin_record");
    if (instance == null)
    {
      instance = new AudioRecordPopup(contentView, context, seconds);
      instance.setBackgroundDrawable(new BitmapDrawable());
      instance.update();
      instance.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
      instance.listener = listener;
    }
    return instance;
  }

  // Returns 0 also when nothing was recording; if stop throws, the recorder is still released and
  // cleared and 1 is returned.
  public final int stopRecording()
  {
    try
    {
      if (this.recording)
      {
        this.recorder.stop();
        this.recorder.release();
        this.recorder = null;
        this.recording = false;
      }
      return 0;
    }
    catch (Exception e)
    {
      this.recorder.release();
      this.recorder = null;
      this.recording = false;
      return 1;
    }
  }

  // Result codes: 0 playing started, 1 refused while recording, 2 refused while already playing, 3
  // the file could not be opened or prepared.
  public final int playRecording()
  {
    if (this.recording)
      return 1;
    if (this.playing)
      return 2;

    try
    {
      this.player = new MediaPlayer();
      this.player.setDataSource(AudioPaths.recordPath);
      this.player.prepare();
      this.player.start();
      this.player.setOnCompletionListener(new PlayCompletionListener(this));
      this.playing = true;
      return 0;
    }
    catch (IOException e)
    {
      this.player.release();
      this.playing = false;
      return 3;
    }
  }

  @Override
  public final void dismiss()
  {
    // Pending timer ticks are removed before the handler is cleared, and resetting the static
    // instance lets the next show build a fresh popup.
    this.handler.removeCallbacks(this.timerTask);
    this.handler = null;
    instance = null;
    super.dismiss();
  }
}
