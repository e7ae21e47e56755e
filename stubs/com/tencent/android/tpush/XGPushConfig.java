// Stand-in for the push SDK's settings (com.tencent.android.tpush): keeps the vendor-channel switch.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static boolean m_bIsOtherPush;

	public static void enableOtherPush(Context context, boolean enable) {
		m_bIsOtherPush = enable;
	}
}
