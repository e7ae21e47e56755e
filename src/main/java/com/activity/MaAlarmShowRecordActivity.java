/*
 * Shows an alarm picture and plays its recording through MaReplayActivity.playVideo. Any button
 * other than play closes the screen.
 */
package com.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.ButtonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvovik.R;

/** The recording of an alarm from the alarm log (RECORD_PATH), with its picture (PATH) shown above the play button. */
public class MaAlarmShowRecordActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_alarm_show_record);
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_play, m_clickListener);
		// PATH goes to the shared ImageLoader, which loads the picture into iv_image.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("PATH"), (ImageView) findViewById(R.id.iv_image));
	}

	private final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// RECORD_PATH is read from the starting intent and parsed as a Uri on every tap, so
			// each tap calls playVideo again.
			if (v.getId() == R.id.btn_play)
				MaReplayActivity.playVideo(MaAlarmShowRecordActivity.this, Uri.parse(getIntent().getStringExtra("RECORD_PATH")));
			else
				finish();
		}
	};
}
