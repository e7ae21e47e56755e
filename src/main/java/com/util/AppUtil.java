package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ndk.manage.NetProcess;
import com.pelvovik.PushService;

public class AppUtil {

	/** Device type bit 20 marks a fish-eye camera. */
	public static boolean checkIsFishEye(long devType) {
		return (devType >> 20 & 1) == 1;
	}

	/** Ends the login: no auto-login, push service and connection stopped, the calling screen closed. */
	public static void unlogin(Context ctx) {
		SharedPreferencesUtil.saveAutoLogin(false);
		ctx.stopService(new Intent(ctx, PushService.class));
		NetProcess.destroy();
		if (ctx instanceof Activity)
			((Activity) ctx).finish();
	}
}
