// Stand-in for the push SDK's settings (com.tencent.android.tpush): there are no vendor push channels here.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static void enableOtherPush(Context context, boolean enable) {
	}
}
