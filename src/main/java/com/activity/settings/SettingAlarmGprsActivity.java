/*
 * Binds the shared settings page to the Gprs command, its six labels and the host_set_gprs names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingAlarmGprsActivity extends SettingBaseActivity {
	public SettingAlarmGprsActivity() {
		super("Gprs", R.array.host_set_gprs, "GprsEnable", "Apn", "ApnUser", "ApnPwd", "ServerIp", "ServerPort");
	}
}
