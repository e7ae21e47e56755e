// Stand-in for the fish-eye video renderer (native player; see PlainVideoView). It starts playing once it
// has its net info and is attached, since no reachable caller starts it.
package com.view;

import android.content.Context;

import com.tech.struct.StructNetInfo;

public class FishViewEx extends PlainVideoView {
	private int m_s32Mode;

	public FishViewEx(Context context) {
		super(context, 0);
	}

	@Override
	public void setNetInfo(StructNetInfo netInfo) {
		super.setNetInfo(netInfo);
		if (getWindowToken() != null) {
			startRealPlay();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (m_netInfo != null) {
			startRealPlay();
		}
	}

	public void setNetManage(long s64Manage) {
	}

	public void setNetManageAll(long s64ManageAll) {
	}

	public void startRealPlayMain() {
		startRealPlay();
	}

	public void changeMode(int mode) {
		m_s32Mode = mode;
		postInvalidate();
	}

	@Override
	String frameText() {
		return super.frameText() + " mode " + (m_s32Mode + 1);
	}
}
