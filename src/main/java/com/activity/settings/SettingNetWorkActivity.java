/*
 * Binds the shared settings page to the Network command, its six labels and host_set_network
 * names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingNetWorkActivity extends SettingBaseActivity {
	public SettingNetWorkActivity() {
		super("Network", R.array.host_set_network, "Ip", "Mask", "Gateway", "Dns", "Mac", "WebPort");
	}
}
