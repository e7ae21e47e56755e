// Stand-in for the push SDK's sign-in (com.tencent.android.tpush): there is no push service here, so
// registerPush always answers onFail.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context, XGIOperateCallback callback) {
		callback.onFail(null, -1, "no push service");
	}
}
