/*
 * Checks the record popup under Robolectric, shown with 2 as its limit argument. Three cases are
 * covered: a recording that stops by itself, is played and is handed on; missing storage; and a
 * recorder whose start or stop throws. setUp builds a fresh activity and popup for each test.
 * received captures the listener's path, where null means none was passed.
 */
package com.brinetec.android.plugin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaRecorder;
import android.os.Environment;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.brinetec.android.plugin.location.AudioPaths;

import java.util.concurrent.TimeUnit;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordPopupTest {

	/**
	 * A one-element array lets the anonymous listener store the path.
	 */
	private final String[] received = new String[1];
	private AudioRecordPopup popup;

	@Before
	public void setUp() {
		BrinetecPluginLoadingActivity activity = Robolectric.buildActivity(BrinetecPluginLoadingActivity.class).setup().get();
		popup = AudioRecordPopup.show(activity, activity.getWindow().getDecorView(), 2, new RecordListener() {
			public void onRecordFinished(String path) { received[0] = path; }
		});
	}

	@Test
	public void recordingStopsByItselfThenPlaysAndIsHandedOn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		popup.startButton.performClick();
		assertTrue(popup.recording);
		assertFalse(popup.startButton.isEnabled());
		// The first idle runs the timer's initial tick, which shows 0秒; advancing one second runs
		// the next tick, which shows 1秒.
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("1秒", popup.timeText.getText().toString());

		// Polls for up to five seconds of real time, because the automatic stop is timed by
		// Thread.sleep rather than by the looper.
		for (int i = 0; i < 100 && popup.recording; i++) Thread.sleep(50);
		assertFalse(popup.recording);
		// One more tick sees recording false and re-enables the buttons.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(popup.startButton.isEnabled() && popup.playButton.isEnabled() && popup.finishButton.isEnabled());

		// Registers a 500 ms clip at the record path so the player can prepare it; advancing a
		// second completes it, and PlayCompletionListener clears playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudioPaths.recordPath), new ShadowMediaPlayer.MediaInfo(500, 0));
		popup.playButton.performClick();
		assertTrue(popup.playing);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(popup.playing);

		popup.finishButton.performClick();
		assertEquals(AudioPaths.recordPath, received[0]);
		assertFalse(popup.isShowing());
	}

	@Test
	public void withoutStorageNothingRecordsAndCancelHandsNothingOn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		popup.startButton.performClick();
		assertFalse(popup.recording);
		// Start fails without storage, so start and cancel stay usable and play stays disabled.
		assertTrue(popup.startButton.isEnabled() && popup.cancelButton.isEnabled());
		assertFalse(popup.playButton.isEnabled());

		popup.cancelButton.performClick();
		assertFalse(popup.isShowing());
		assertNull(received[0]);
	}

	/** A recorder that fails as a device's does when the microphone is busy, or when it is stopped at once. */
	@Implements(MediaRecorder.class)
	public static class FailingRecorder extends ShadowMediaRecorder {
		/**
		 * Static because Robolectric creates the shadow instance; each test chooses which call
		 * throws.
		 */
		static String failing;

		@Implementation
		protected void start() {
			if ("start".equals(failing)) throw new IllegalStateException("start failed");
		}

		@Implementation
		protected void stop() {
			if ("stop".equals(failing)) throw new RuntimeException("stop failed");
		}
	}

	@Test
	@Config(shadows = FailingRecorder.class)
	public void aRecorderThatFailsToStartOrStopLeavesTheRecordButtonWorking() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FailingRecorder.failing = "start";
		popup.startButton.performClick();
		assertFalse(popup.recording);
		assertTrue(popup.startButton.isEnabled());

		FailingRecorder.failing = "stop";
		// The test expects start to return 0 and stop to return 1 when MediaRecorder.stop throws,
		// with recording ending false and a fresh start still succeeding.
		assertEquals(0, popup.startRecording(2));
		assertEquals(1, popup.stopRecording());
		assertFalse(popup.recording);
		assertEquals(0, popup.startRecording(2));
		popup.dismiss();
	}
}
