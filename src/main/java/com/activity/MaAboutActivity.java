/*
 * Shows the app's version name after the version label. Back closes the screen with a slide-back
 * animation.
 */
package com.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.pelvovik.R;

public class MaAboutActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_about);
		ButtonUtil.setButtonListener(this, R.id.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		try {
			// Reads versionName of this app's own package. If the lookup throws
			// NameNotFoundException, the stack trace is printed and tv_version keeps its layout
			// text.
			String strVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.lbl_version) + " " + strVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
