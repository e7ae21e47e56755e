// Stand-in for WebRTC's org.webrtc.ContextUtils: keeps the application context for the media code.
package org.webrtc;

import android.content.Context;

public class ContextUtils {
	private static Context m_applicationContext;

	public static void initialize(Context applicationContext) {
		m_applicationContext = applicationContext;
	}
}
