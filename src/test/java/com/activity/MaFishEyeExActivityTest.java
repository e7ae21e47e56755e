package com.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.network.MaAccount;
import com.pelvovik.R;
import com.view.FishViewEx;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MaFishEyeExActivityTest extends MainScreenTest {
	@Test
	public void talkPanelOpensAndTogglesAudio() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		open("Lobby fisheye(10002)", MaMyVideoFishEyeFragment.class);
		MaFishEyeExActivity a = start(MaFishEyeExActivity.class, null);
		FishViewEx video = (FishViewEx) ((ViewGroup) a.findViewById(R.id.layout_video)).getChildAt(0);
		View panel = a.findViewById(R.id.ll_talkback);
		TextView label = a.findViewById(R.id.tv_ctrl_open_audio);
		assertTrue(video.isPlay());
		assertEquals(a.getString(R.string.video_open_audio_success), label.getText().toString());

		a.findViewById(R.id.btn_talkback).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		a.findViewById(R.id.btn_ctrl_audio).performClick();
		assertTrue(a.m_bIsOpenAudio && video.isAudio());
		assertEquals(a.getString(R.string.video_close_audio_success), label.getText().toString());
		a.findViewById(R.id.btn_ctrl_audio).performClick();
		assertFalse(a.m_bIsOpenAudio || video.isAudio());
		assertEquals(a.getString(R.string.video_open_audio_success), label.getText().toString());
		a.findViewById(R.id.ibtn_close_talk).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}
}
