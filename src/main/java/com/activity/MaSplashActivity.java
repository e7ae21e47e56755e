package com.activity;

import android.content.Intent;
import android.os.Bundle;

import com.MaApplication;
import com.ndk.manage.NetProcess;
import com.util.SharedPreferencesUtil;

/** The launcher: straight to the devices with auto-login saved, else the advert splash and login. */
public class MaSplashActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A tapped alarm notice opens the alarmed device's page once the device list shows.
		if (MaApplication.getIsNewPush()) {
			String strDevId = getIntent().getStringExtra("DeviceID");
			MaApplication.setBackToDevId(strDevId != null ? strDevId : MaApplication.getAlarmDevId());
			MaApplication.setIsBackToControl(true);
			MaApplication.setIsNewPush(false);
		}

		Intent intent = new Intent();
		if (SharedPreferencesUtil.isAutoLogin()) {
			NetProcess.setup();
			intent.setClass(this, MaMainDeviceActivity.class);
		} else {
			intent.setClass(this, MaSplashWebActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
