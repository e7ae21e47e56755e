/*
 * Plays the first device in NetManage's list in a FishViewEx that fills layout_video. It also adds
 * a talk panel whose TalkBack is built here and handed to MaTalkbackFragment. Both use the current
 * account's address and port with the device's user id. The talk pad and the close button act on
 * the same TalkBack, and onDestroy releases the fragment's talk session before the video view.
 */
package com.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.ndk.manage.NetManage;
import com.ndk.manage.NetManageAll;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.pelvovik.R;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSingleDev;
import com.view.FishViewEx;
import com.view.TalkBack;

// The fish-eye view of the selected device with the talk panel (MaTalkbackFragment; its talk pad is ll_talkback).
public class MaFishEyeExActivity extends MaBaseFragmentActivity {
	public boolean m_bIsOpenAudio;
	private FishViewEx m_fishView;
	private TalkBack m_talkBack;
	private MaTalkbackFragment m_talkbackFragment;
	private View m_llTalkback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_fish_eye_ex);
		((TextView) findViewById(R.id.tv_title)).setText(MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserName());
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_listener);
		ButtonUtil.setButtonListener(this, R.id.ibtn_close_talk, m_listener);

		// The device list must hold at least one entry when this screen starts.
		StructSingleDev dev = NetManage.getSingleton().getStructSingleDevList().get(0);
		MaAccount account = MaSingleton.getSingleton().getAccount();
		StructNetInfo netInfo = new StructNetInfo();
		netInfo.setDomain(account.getIp());
		netInfo.setPort(account.getPort());
		netInfo.setId(dev.getUserId());
		netInfo.setDid(dev.getDid());
		netInfo.setType(account.getType());
		m_fishView = new FishViewEx(this);
		m_fishView.setNetInfo(netInfo);
		m_fishView.setNetManage(NetManage.getSingleton().getManage());
		// The second manager is attached only when the device has a DID.
		if (!TextUtils.isEmpty(dev.getDid()))
			m_fishView.setNetManageAll(NetManageAll.getSingleton().getManageAll());
		m_fishView.setShowBorder(false);
		((ViewGroup) findViewById(R.id.layout_video)).addView(m_fishView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		StructNetInfo talkInfo = new StructNetInfo();
		talkInfo.setDomain(account.getIp());
		talkInfo.setPort(account.getPort());
		talkInfo.setName(account.getAccount());
		talkInfo.setId(dev.getUserId());
		m_talkBack = new TalkBack(this);
		m_talkBack.setNetInfo(talkInfo);
		m_talkbackFragment = new MaTalkbackFragment();
		m_talkbackFragment.setTalkBack(m_talkBack);
		// commit attaches the fragment asynchronously, after setTalkBack has already given it
		// m_talkBack.
		getSupportFragmentManager().beginTransaction().add(R.id.layout_talkback_fragment, m_talkbackFragment).commit();

		// Push to talk: talking while the pad is pressed.
		m_llTalkback = findViewById(R.id.ll_talkback);
		m_llTalkback.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					m_talkBack.setSilent(true);
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					m_talkBack.setSilent(false);
				// Returning true keeps the pad receiving the move and up events that follow the
				// press.
				return true;
			}
		});
	}

	private final View.OnClickListener m_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_back) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			} else {
				// Close hides the pad and stops the TalkBack. The fragment stays attached.
				m_llTalkback.setVisibility(View.GONE);
				m_talkBack.stop();
			}
		}
	};

	/** Closes the sound when bIsOpen (it is open), else opens it. */
	public void videoCtrlAudio(boolean bIsOpen) {
		// m_bIsOpenAudio keeps the state after the call: passing true closes the sound, so the
		// field becomes false.
		m_bIsOpenAudio = !bIsOpen;
		m_fishView.setAudio(m_bIsOpenAudio);
	}

	@Override
	protected void onDestroy() {
		// Talk is torn down before the video view, and both before super.onDestroy.
		m_talkbackFragment.destroyTalkBack();
		m_fishView.destroy();
		super.onDestroy();
	}
}
