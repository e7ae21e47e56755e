/*
 * Binds the shared settings page to the System command, its five labels and host_set_system names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingSystemActivity extends SettingBaseActivity {
	public SettingSystemActivity() {
		super("System", R.array.host_set_system, "EntryDelay", "ExitDelay", "SirenTime", "AcLossDelay", "KeyTone");
	}
}
