/*
 * Binds the shared settings page to the Phone command, its six labels and the host_set_phone
 * names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingPhoneActivity extends SettingBaseActivity {
	public SettingPhoneActivity() {
		super("Phone", R.array.host_set_phone, "Phone1", "Phone2", "Phone3", "Phone4", "RingTimes", "RedialTimes");
	}
}
