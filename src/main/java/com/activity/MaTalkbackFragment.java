/*
 * Fragment inside MaFishEyeExActivity with a talk-back button and an audio on/off button. The host
 * must hand over a TalkBack through setTalkBack before the talk-back button is used, and
 * destroyTalkBack stops and drops it. The audio button asks the host to toggle audio, then redraws
 * its label and icon from the host's m_bIsOpenAudio flag. The same flag sets the first label once
 * the activity is created.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvovik.R;
import com.tech.util.ButtonUtil;
import com.view.TalkBack;

public class MaTalkbackFragment extends Fragment {

	private MaFishEyeExActivity m_fishEyeActivity;
	private TalkBack m_talkBack;
	private TextView m_tvCtrlOpenAudio;
	private Button m_btnCtrlOpenAudio;

	@Override
	public void onAttach(Activity activity) {
		// The host must be a MaFishEyeExActivity; any other activity makes this cast throw.
		m_fishEyeActivity = (MaFishEyeExActivity) activity;
		super.onAttach(activity);
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_talkback:
					// Shows the talk-back panel, which is in the activity's layout and not in this
					// fragment's, and then starts the TalkBack.
					getActivity().findViewById(R.id.ll_talkback).setVisibility(View.VISIBLE);
					m_talkBack.play();
					break;
				case R.id.btn_ctrl_audio:
					if (null != m_fishEyeActivity) {
						m_fishEyeActivity.videoCtrlAudio(m_fishEyeActivity.m_bIsOpenAudio);
						// The flag is read again after the host's call, so the label matches
						// whatever state that call leaves.
						videoCtrlAudio(m_fishEyeActivity.m_bIsOpenAudio);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ma_talkback, container,
				false);

		ButtonUtil.setButtonListenerEx(view, R.id.btn_talkback, m_onClickListener);
		m_tvCtrlOpenAudio = (TextView) view.findViewById(R.id.tv_ctrl_open_audio);
		m_btnCtrlOpenAudio = ButtonUtil.setButtonListenerEx(view, R.id.btn_ctrl_audio, m_onClickListener);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		if (null != m_fishEyeActivity) {
			videoCtrlAudio(m_fishEyeActivity.m_bIsOpenAudio);
		}
		super.onActivityCreated(savedInstanceState);
	}

	public void setTalkBack(TalkBack talkBack) {
		m_talkBack = talkBack;
	}

	public void destroyTalkBack() {
		m_talkBack.stop();

		m_talkBack.destroy();
		// After this, setTalkBack must be called again before the next talk-back.
		m_talkBack = null;
	}

	public void videoCtrlAudio(boolean status) {
		// Calls made while the fragment is not added to an activity are ignored.
		if (!isAdded()) {
			return;
		}

		// true shows the close-audio text with the open-audio icon; false shows the reverse.
		if (status) {
			m_tvCtrlOpenAudio.setText(R.string.video_close_audio_success);
			m_btnCtrlOpenAudio.setBackgroundResource(R.drawable.replay_open_audio);
		} else {
			m_tvCtrlOpenAudio.setText(R.string.video_open_audio_success);
			m_btnCtrlOpenAudio.setBackgroundResource(R.drawable.replay_close_audio);
		}
	}

}
