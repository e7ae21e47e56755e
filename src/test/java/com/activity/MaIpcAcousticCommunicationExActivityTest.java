package com.activity;

import android.widget.EditText;

import com.pelvovik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MaIpcAcousticCommunicationExActivityTest {
	@Test
	public void sendPlaysATonePerByteOfTheSsidAndPassword() {
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> pcm.write(data, 0, data.length));
		MaIpcAcousticCommunicationExActivity a = Robolectric.buildActivity(MaIpcAcousticCommunicationExActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edt_ssid)).setText("Home");
		((EditText) a.findViewById(R.id.edt_psw)).setText("pw");
		a.findViewById(R.id.btn_send).performClick();
		byte[] b = pcm.toByteArray();
		int samples = 44100 / 10;
		assertEquals(0, b.length % (2 * samples));
		String heard = "";
		for (int t = 0; t < b.length / (2 * samples); t++) {
			int crossings = 0;
			for (int j = 1, k = 2 * t * samples; j < samples; j++)
				if ((b[k + 2 * j - 1] < 0) != (b[k + 2 * j + 1] < 0))
					crossings++;
			heard += (char) Math.round((crossings * 5 - 1000) / 25.0);
		}
		assertEquals("\u0002Home\npw\u0003", heard);
	}
}
