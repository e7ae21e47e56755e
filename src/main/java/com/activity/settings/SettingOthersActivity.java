/*
 * Binds the shared settings page to the Others command, four labels and host_set_others names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingOthersActivity extends SettingBaseActivity {
	public SettingOthersActivity() {
		super("Others", R.array.host_set_others, "Reboot", "Restore", "AutoReboot", "RebootTime");
	}
}
