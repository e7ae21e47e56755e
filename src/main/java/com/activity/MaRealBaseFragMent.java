package com.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.MaApplication;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.pelvovik.R;
import com.tech.custom.CallBackResultListener;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSingleDev;
import com.view.RealViewEx;
import com.view.TalkBack;

import java.util.List;

/**
 * The tile page shared by the single and multi views of MaMyVideoFragment. Both pages show the same
 * RealViewEx tiles, which move between them when the view mode changes; the multi page shows every tile
 * with a border on the selected one, the single page only the selected one.
 */
public abstract class MaRealBaseFragMent extends Fragment {
	private final boolean m_bIsMulti;
	RealViewEx[] m_realView;
	int m_s32Select;
	private int m_s32VolumeNum = -1;
	private List<StructSingleDev> m_listStructSingleDev;
	private TalkBack m_talkBack;
	private CallBackResultListener m_callBackListener;
	private LinearLayout m_layoutReal;

	MaRealBaseFragMent(boolean bIsMulti) {
		m_bIsMulti = bIsMulti;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_layoutReal = new LinearLayout(getActivity());
		m_layoutReal.setOrientation(LinearLayout.VERTICAL);
		showTiles();
		return m_layoutReal;
	}

	@Override
	public void onDestroyView() {
		m_layoutReal = null;
		super.onDestroyView();
	}

	/** Lays the tiles out in rows, when this page is the one the host shows (its callback answers 1 for multi). */
	private void showTiles() {
		if (m_layoutReal == null || m_realView == null
				|| m_callBackListener.onResultCallBack(0, m_s32Select, null) != (m_bIsMulti ? 1 : 0))
			return;
		m_layoutReal.removeAllViews();
		int s32Cols = m_bIsMulti ? (int) Math.ceil(Math.sqrt(m_realView.length)) : 1, n = 0;
		LinearLayout row = null;
		for (int i = 0; i < m_realView.length; i++) {
			if (!m_bIsMulti && i != m_s32Select)
				continue;
			if (n++ % s32Cols == 0) {
				row = new LinearLayout(getActivity());
				m_layoutReal.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			if (m_realView[i].getParent() != null)
				((ViewGroup) m_realView[i].getParent()).removeView(m_realView[i]);
			m_realView[i].setShowBorder(m_bIsMulti && i == m_s32Select);
			row.addView(m_realView[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setCallBackListener(CallBackResultListener listener) {
		m_callBackListener = listener;
	}

	public void setReal(RealViewEx[] realView, int playType) {
		m_realView = realView;
		showTiles();
	}

	public void setStuctSingleDevList(List<StructSingleDev> list) {
		m_listStructSingleDev = list;
	}

	public void setSelect(int select) {
		m_s32Select = select;
		showTiles();
	}

	/** Stops the tiles the other page will not show playing (all but the selected one); returns the selection. */
	public int setStop() {
		for (int i = 0; i < m_realView.length; i++) {
			if (i != m_s32Select && m_realView[i].isPlay())
				m_realView[i].stopPlayReal();
		}
		return m_s32Select;
	}

	/** volumeNum: the tile whose sound is open, -1 for none. */
	public void setTalkBack(TalkBack talkBack, int volumeNum) {
		m_talkBack = talkBack;
		m_s32VolumeNum = volumeNum;
	}

	public int getVolumeNum() {
		return m_s32VolumeNum;
	}

	public void setTalkBackNetInfo() {
		MaAccount account = MaSingleton.getSingleton().getAccount();
		StructNetInfo netInfo = new StructNetInfo();
		netInfo.setDomain(account.getIp());
		netInfo.setPort(account.getPort());
		netInfo.setName(account.getAccount());
		netInfo.setId(m_listStructSingleDev.get(m_s32Select).getUserId());
		m_talkBack.setNetInfo(netInfo);
	}

	/** A tap on a tile selects it and starts it. */
	public void onClickView(int idx, int ch, int playType) {
		setSelect(idx);
		if (!m_realView[idx].isPlay())
			m_realView[idx].startRealPlay();
	}

	public void stopVideo() {
		m_realView[m_s32Select].stopPlayReal();
	}

	/** Opens the sound of the selected tile (closing the one open before), or closes it. */
	public void setAudio(View btn) {
		boolean bOpen = !m_realView[m_s32Select].isAudio();
		if (m_s32VolumeNum >= 0)
			m_realView[m_s32VolumeNum].setAudio(false);
		m_realView[m_s32Select].setAudio(bOpen);
		m_s32VolumeNum = bOpen ? m_s32Select : -1;
		btn.setBackgroundResource(bOpen ? R.drawable.replay_open_audio : R.drawable.replay_close_audio);
	}

	public void shotSreen() {
		MaApplication.showToastTips(m_realView[m_s32Select].shotScreen() == 0 ? R.string.video_shot_success : R.string.video_shot_fail);
	}

	/** @return true when recording started */
	public boolean recordVideo(View btn) {
		RealViewEx view = m_realView[m_s32Select];
		if (view.isRecord()) {
			view.stopRecordVideo();
			btn.setBackgroundResource(R.drawable.video_replay_close);
			MaApplication.showToastTips(R.string.video_record_stop);
			return false;
		}
		if (view.startRecordVideo() != 0) {
			MaApplication.showToastTips(R.string.video_record_fail);
			return false;
		}
		btn.setBackgroundResource(R.drawable.video_replay_close_sel);
		return true;
	}

	/** PTZ of the selected channel: 0 stop, 1 left, 2 right, 3 up, 4 down, 19 centre, 39 zoom in, 40 zoom out. */
	public void setPtzCtrl(int cmd) {
		if (m_realView != null)
			m_realView[m_s32Select].setPtzCtrl(cmd);
	}

	/** Opens the talk (listening) or closes it. */
	public void toggleTalkBack() {
		if (m_talkBack.isPlay()) {
			m_talkBack.stop();
		} else {
			m_talkBack.play();
			m_talkBack.setSilent(false);
		}
	}

	/** Push to talk: talking while pressed. */
	public void TouchTalkBack(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			m_talkBack.setSilent(true);
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			m_talkBack.setSilent(false);
	}
}
