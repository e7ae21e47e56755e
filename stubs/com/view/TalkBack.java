// Stand-in for the talkback audio (native: mic to the device, device audio to the speaker): keeps the talk
// state only. Half-duplex push-to-talk: setSilent(true) = talking (speaker muted, mic sent), false = listening;
// with no audio here it changes nothing.
package com.view;

import android.content.Context;

import com.tech.struct.StructNetInfo;

public class TalkBack {
	private boolean m_bIsPlay;

	public TalkBack(Context context) {
	}

	public void setNetInfo(StructNetInfo netInfo) {
	}

	public boolean isPlay() {
		return m_bIsPlay;
	}

	public void play() {
		m_bIsPlay = true;
	}

	public void stop() {
		m_bIsPlay = false;
	}

	public void setSilent(boolean bSilent) {
	}

	public void destroy() {
		stop();
	}
}
