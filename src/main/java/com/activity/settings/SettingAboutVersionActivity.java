/*
 * Binds the shared settings page to the Version command, its four labels and the host_set_version
 * names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingAboutVersionActivity extends SettingBaseActivity {
	public SettingAboutVersionActivity() {
		super("Version", R.array.host_set_version, "Model", "HwVersion", "SwVersion", "SerialNo");
	}
}
