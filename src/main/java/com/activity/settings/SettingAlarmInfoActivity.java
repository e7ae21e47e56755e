/*
 * Binds the shared settings page to the AlarmInfo command, its five labels and the
 * host_set_alarm_info names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingAlarmInfoActivity extends SettingBaseActivity {
	public SettingAlarmInfoActivity() {
		super("AlarmInfo", R.array.host_set_alarm_info, "ReportArm", "ReportDisarm", "ReportAcLoss", "ReportLowPower", "ReportTamper");
	}
}
