/*
 * Binds the shared settings page to the Wireless command, four labels and the host_set_wireless
 * names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingWirelessActivity extends SettingBaseActivity {
	public SettingWirelessActivity() {
		super("Wireless", R.array.host_set_wireless, "SirenEnable", "LowPowerCheck", "LostCheck", "LostTime");
	}
}
