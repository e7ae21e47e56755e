// Stand-in for the Wi-Fi smart-connection library (com.mediatek.elian, native): nothing is sent over the
// air; it keeps what it was told to send and whether it is sending.
package com.mediatek.elian;

public class ElianNative {
	public static final byte AuthModeOpen = 0;
	public static final byte AuthModeWPAPSK = 4;
	public static final byte AuthModeWPA2 = 6;
	public static final byte AuthModeWPA2PSK = 7;
	public static final byte AuthModeWPA1WPA2 = 8;
	public static final byte AuthModeWPA1PSKWPA2PSK = 9;

	public static String m_strSsid, m_strPassword, m_strTarget;
	public static byte m_authMode;
	public static boolean m_bIsSending;

	public static int InitSmartConnection(String strTarget, int s32Arg1, int s32Arg2) {
		m_strSsid = m_strPassword = m_strTarget = null;
		return 0;
	}

	public static int StartSmartConnection(String strSsid, String strPassword, String strTarget, byte authMode) {
		m_strSsid = strSsid;
		m_strPassword = strPassword;
		m_strTarget = strTarget;
		m_authMode = authMode;
		m_bIsSending = true;
		return 0;
	}

	public static int StopSmartConnection() {
		m_bIsSending = false;
		return 0;
	}
}
