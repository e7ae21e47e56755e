/*
 * Binds the shared settings page to the NetConfig command, its five labels and host_set_net_config
 * names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingNetConfigActivity extends SettingBaseActivity {
	public SettingNetConfigActivity() {
		super("NetConfig", R.array.host_set_net_config, "Dhcp", "Ip", "Mask", "Gateway", "Dns");
	}
}
