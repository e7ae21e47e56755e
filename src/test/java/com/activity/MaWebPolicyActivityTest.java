/*
 * Tests that the policy screen shows its not-found toast when its HTTPS request reaches no server.
 * The HTTPS proxy properties point at a local port with nothing listening, and they are set back
 * to their earlier values afterwards.
 */
package com.activity;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class MaWebPolicyActivityTest extends StandInTest {
	@Test
	public void requestReachingNoServerShowsNotFound() throws Exception {
		int port;
		// A free port is reserved and then closed again, so connections to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The earlier values are kept, and null means the property was unset.
		String host = System.getProperty("https.proxyHost"), old = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + port);
		try {
			start(MaWebPolicyActivity.class, new Intent().putExtra("IT_EXTRA_DATA", "demo"));
			// The toast text is the screen's own message for a missing document.
			waitFor(() -> "\u672a\u627e\u5230\u5408\u540c\u6587\u4ef6,\u8bf7\u8054\u7cfb\u5ba2\u670d\u54a8\u8be2".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			restore("https.proxyHost", host);
			restore("https.proxyPort", old);
		}
	}

	/**
	 * A null value clears the property, so a property that was unset before stays unset.
	 */
	private static void restore(String key, String value) {
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}
}
