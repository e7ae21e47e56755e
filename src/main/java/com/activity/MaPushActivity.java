/*
 * Shows one pushed message by filling the time, title and text views from the PUSH_TIME,
 * PUSH_TITLE and PUSH_TEXT string extras of the launching intent; the back button closes it with a
 * slide animation.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.pelvovik.R;

/** A message pushed by the platform, opened from its notification. */
public class MaPushActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_push);
		ButtonUtil.setButtonListener(this, R.id.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		// The extras are read as strings, so an absent one gives null.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_time)).setText(intent.getStringExtra("PUSH_TIME"));
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("PUSH_TITLE"));
		((TextView) findViewById(R.id.tv_text)).setText(intent.getStringExtra("PUSH_TEXT"));
	}
}
