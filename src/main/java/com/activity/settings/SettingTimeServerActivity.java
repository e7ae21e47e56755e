/*
 * Binds the shared settings page to the TimeServer command, four labels and host_set_time_server
 * names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingTimeServerActivity extends SettingBaseActivity {
	public SettingTimeServerActivity() {
		super("TimeServer", R.array.host_set_time_server, "NtpEnable", "NtpServer", "TimeZone", "SyncInterval");
	}
}
