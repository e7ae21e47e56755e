/*
 * Binds the shared settings page to the Email command, its five labels and the host_set_email
 * names.
 */
package com.activity.settings;

import com.pelvovik.R;

public class SettingEmailActivity extends SettingBaseActivity {
	public SettingEmailActivity() {
		super("Email", R.array.host_set_email, "SmtpServer", "SmtpPort", "EmailUser", "EmailPwd", "Receiver");
	}
}
