package com.activity;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.ButtonUtil;
import com.pelvovik.R;

import java.nio.charset.Charset;

/**
 * Tells a camera the Wi-Fi name and password by sound: STX, the SSID, LF, the password and ETX in UTF-8, one
 * 100 ms sine tone per byte at 1000 + 25 * byte Hz.
 */
public class MaIpcAcousticCommunicationExActivity extends MaBaseActivity {
	private static final int RATE = 44100;
	private static final int TONE = RATE / 10;
	private EditText m_edtSsid;
	private EditText m_edtPsw;
	private AudioTrack m_track;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_ipc_acoustic);
		m_edtSsid = (EditText) findViewById(R.id.edt_ssid);
		m_edtPsw = (EditText) findViewById(R.id.edt_psw);
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_send, m_clickListener);
	}

	private final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_back) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			} else {
				String strText = "\u0002" + m_edtSsid.getText() + "\n" + m_edtPsw.getText() + "\u0003";
				play(tones(strText.getBytes(Charset.forName("UTF-8"))));
			}
		}
	};

	private static byte[] tones(byte[] data) {
		byte[] pcm = new byte[data.length * TONE * 2];
		for (int i = 0; i < data.length; i++) {
			double f = 1000 + (data[i] & 0xff) * 25;
			for (int j = 0; j < TONE; j++) {
				short s = (short) (Math.sin(2 * Math.PI * f * j / RATE) * 16000);
				int k = (i * TONE + j) * 2;
				pcm[k] = (byte) s;
				pcm[k + 1] = (byte) (s >> 8);
			}
		}
		return pcm;
	}

	private void play(byte[] pcm) {
		stop();
		m_track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
		m_track.write(pcm, 0, pcm.length);
		m_track.play();
	}

	private void stop() {
		if (m_track != null) {
			m_track.stop();
			m_track.release();
			m_track = null;
		}
	}

	@Override
	protected void onDestroy() {
		stop();
		super.onDestroy();
	}
}
