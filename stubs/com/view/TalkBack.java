// Stand-in for the talkback audio (native: mic to the device, device audio to the speaker): keeps the talk
// state only. Half-duplex push-to-talk: setSilent(true) = talking (speaker muted, mic sent), false = listening.
package com.view;

import android.content.Context;

import com.tech.struct.StructNetInfo;

public class TalkBack {
	private StructNetInfo m_netInfo;
	private boolean m_bIsPlay;
	private boolean m_bIsSilent;

	public TalkBack(Context context) {
	}

	public void setNetInfo(StructNetInfo netInfo) {
		m_netInfo = netInfo;
	}

	public boolean isPlay() {
		return m_bIsPlay;
	}

	public void play() {
		m_bIsPlay = true;
	}

	public void stop() {
		m_bIsPlay = false;
		m_bIsSilent = false;
	}

	public void setSilent(boolean bSilent) {
		m_bIsSilent = bSilent;
	}

	public void destroy() {
		stop();
		m_netInfo = null;
	}
}
