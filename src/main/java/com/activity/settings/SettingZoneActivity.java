/*
 * Binds the shared settings page to the Zone command, eight labels and the host_set_zone names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingZoneActivity extends SettingBaseActivity {
	public SettingZoneActivity() {
		super("Zone", R.array.host_set_zone, "Zone1", "Zone2", "Zone3", "Zone4", "Zone5", "Zone6", "Zone7", "Zone8");
	}
}
