package com.util;

import android.content.Context;
import android.content.Intent;

import com.pelvovik.PushService;

public class PushUtil {

	/** Starts PushService with the address, port, type and user id the login saved. */
	public static void setupPushService(Context ctx) {
		Intent intent = new Intent(ctx, PushService.class);
		intent.putExtra("IP", SharedPreferencesUtil.getRegAddress());
		intent.putExtra("PORT", SharedPreferencesUtil.getRegPort());
		intent.putExtra("TYPE", SharedPreferencesUtil.getUserType());
		intent.putExtra("ID", SharedPreferencesUtil.getUserId());
		ctx.startService(intent);
	}
}
