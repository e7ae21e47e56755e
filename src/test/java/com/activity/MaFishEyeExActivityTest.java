/*
 * Checks the fisheye video page after a server login. One test opens the talk panel and toggles
 * audio, and the label flips between the open and close texts. Another pauses the main screen: the
 * wake lock is released and the record button's blinking background freezes, and resuming takes
 * the lock again. The last two change server data before login: an account without view right,
 * whose buttons and talk touch start no video, and a device with zero channels, which hides the
 * video block.
 */
package com.activity;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.network.MaAccount;
import com.pelvovik.R;
import com.view.FishViewEx;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaFishEyeExActivityTest extends MainScreenTest {
	@Test
	public void talkPanelOpensAndTogglesAudio() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		open("Lobby fisheye(10002)", MaMyVideoFishEyeFragment.class);
		MaFishEyeExActivity a = start(MaFishEyeExActivity.class, null);
		// The video view is taken as the first child of layout_video; the cast fails if the page
		// puts anything else there first.
		FishViewEx video = (FishViewEx) ((ViewGroup) a.findViewById(R.id.layout_video)).getChildAt(0);
		View panel = a.findViewById(R.id.ll_talkback);
		TextView label = a.findViewById(R.id.tv_ctrl_open_audio);
		assertTrue(video.isPlay());
		assertEquals(a.getString(R.string.video_open_audio_success), label.getText().toString());

		a.findViewById(R.id.btn_talkback).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		a.findViewById(R.id.btn_ctrl_audio).performClick();
		// After one tap both the activity flag and the view's audio state must be on, and the
		// label now offers closing audio.
		assertTrue(a.m_bIsOpenAudio && video.isAudio());
		assertEquals(a.getString(R.string.video_close_audio_success), label.getText().toString());
		a.findViewById(R.id.btn_ctrl_audio).performClick();
		assertFalse(a.m_bIsOpenAudio || video.isAudio());
		assertEquals(a.getString(R.string.video_open_audio_success), label.getText().toString());
		a.findViewById(R.id.ibtn_close_talk).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void pausedPageLetsTheScreenSleepAndStopsTheRecordBlink() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		View v = open("Lobby fisheye(10002)", MaMyVideoFishEyeFragment.class).getView();
		// getLatestWakeLock returns the most recently created lock, here the one taken when the
		// page opened, so it must be held before the pause.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		v.findViewById(R.id.btn_record_or_pic).performClick();
		v.findViewById(R.id.btn_record_video).performClick();

		m_mainController.pause();
		assertFalse(lock.isHeld());
		Drawable shown = v.findViewById(R.id.btn_record_video).getBackground();
		// Advancing the main looper by a second would run any pending blink step; the same
		// drawable object afterwards shows no blink ran while paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertSame(shown, v.findViewById(R.id.btn_record_video).getBackground());
		m_mainController.resume();
		assertTrue(lock.isHeld());
	}

	@Test
	public void pageWithoutViewRightIgnoresVideoButtons() throws Exception {
		// Changes the served Permiss value of account 10002 before it logs in; the toast checked
		// next is the page refusing video.
		serve("Account", "Id", "10002", "Permiss", "-2");
		loginToMain("10002", "8888", MaAccount.TYPE_CMS);
		View v = open("Lobby fisheye(10002)", MaMyVideoFishEyeFragment.class).getView();
		waitForToast(R.string.all_no_permiss);
		for (int id : new int[] { R.id.btn_take_pic, R.id.btn_mode2, R.id.btn_stopVideo, R.id.btn_record_or_pic, R.id.btn_record_video,
				R.id.ibtn_close_record_and_pic, R.id.btn_talkback })
			v.findViewById(id).performClick();
		// A raw touch-down also goes to the talk area; after every button and the touch,
		// layout_video must still hold no video view.
		v.findViewById(R.id.layout_talkback).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(0, ((ViewGroup) v.findViewById(R.id.layout_video)).getChildCount());
	}

	@Test
	public void deviceWithoutChannelsOpensWithoutVideo() throws Exception {
		// Sets the channel count of the device with UserId 10002 to 0, so the page has no channel
		// to show.
		serve("Dev", "UserId", "10002", "Chs", "0");
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		View v = open("Lobby fisheye(10002)", MaMyVideoFishEyeFragment.class).getView();
		assertEquals(View.GONE, v.findViewById(R.id.layout_video_block).getVisibility());
	}
}
