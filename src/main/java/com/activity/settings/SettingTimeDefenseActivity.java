/*
 * Binds the shared settings page to the TimeDefense command, its five labels and the
 * host_set_time_defense names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingTimeDefenseActivity extends SettingBaseActivity {
	public SettingTimeDefenseActivity() {
		super("TimeDefense", R.array.host_set_time_defense, "Enable", "ArmTime1", "DisarmTime1", "ArmTime2", "DisarmTime2");
	}
}
