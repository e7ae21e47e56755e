/*
 * Binds the shared settings page to the Rfid command, five labels and host_set_rfid names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingRfidActivity extends SettingBaseActivity {
	public SettingRfidActivity() {
		super("Rfid", R.array.host_set_rfid, "RfidEnable", "Card1", "Card2", "Card3", "Card4");
	}
}
