/*
 * Binds the shared settings page to the Center command, its six labels and the host_set_center
 * names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingCenterActivity extends SettingBaseActivity {
	public SettingCenterActivity() {
		super("Center", R.array.host_set_center, "ServerIp", "ServerPort", "BackupIp", "BackupPort", "UserNo", "HeartTime");
	}
}
