package com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.ButtonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvovik.R;

/** The picture of an alarm from the alarm log (PATH, a URI the image loader reads). */
public class MaAlarmShowPicActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_alarm_show_pic);
		ButtonUtil.setButtonListener(this, R.id.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("PATH"), (ImageView) findViewById(R.id.iv_image));
	}
}
