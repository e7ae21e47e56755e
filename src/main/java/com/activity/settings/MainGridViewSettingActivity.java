/*
 * Shows a grid of setting pages and opens the one that is tapped. The grid adapter supplies the
 * cells, and each click looks up its position in mHmGoToClass, which onCreate fills after wiring
 * the listeners; the position 1 entry and the control button's target depend on
 * MaApplication.getDevType(). Forward navigation slides right-in and left-out, and both the back
 * button and the hardware back key finish with the reverse slide.
 */
package com.activity.settings;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.pelvovik.R;
import com.safe.adapter.MaSettingGridViewAdapter;

import java.util.HashMap;

public class MainGridViewSettingActivity extends MaBaseActivity {
	private final String TAG = "Activity_" + getClass().getSimpleName();
	/**
	 * Keys are grid positions written as decimal strings, such as "3"; only 0 through 11 are
	 * filled.
	 */
	HashMap<String, Class<?>> mHmGoToClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ma_setting_host_gridview);
		GridView gv = (GridView) findViewById(R.id.gv_setting);
		gv.setAdapter(new MaSettingGridViewAdapter(this));
		// A transparent selector hides the grid's default touch highlight.
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(MainGridViewSettingActivity.this,
						mHmGoToClass.get(String.valueOf(position)));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);

			}
		});

		// 返回键
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		// 系统控制
		View rlCtrl = findViewById(R.id.btn_ctrl);
		rlCtrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Device type 1 opens SettingOthersActivity; any other type opens
				// SettingAboutVersionActivity.
				if (MaApplication.getDevType() == 1) {
					intent.setClass(MainGridViewSettingActivity.this,
							SettingOthersActivity.class);
				} else {
					intent.setClass(MainGridViewSettingActivity.this,
							SettingAboutVersionActivity.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});

		mHmGoToClass = new HashMap<String, Class<?>>();
		mHmGoToClass.put(String.valueOf(0), SettingCenterActivity.class);
		// Position 1 depends on device type: type 1 opens SettingNetConfigActivity, and other
		// types open SettingNetWorkActivity.
		if (MaApplication.getDevType() == 1) {
			mHmGoToClass.put(String.valueOf(1), SettingNetConfigActivity.class);
		} else {
			mHmGoToClass.put(String.valueOf(1), SettingNetWorkActivity.class);
			
		}
		mHmGoToClass.put(String.valueOf(2), SettingSystemActivity.class);
		mHmGoToClass.put(String.valueOf(3), SettingPhoneActivity.class);
		mHmGoToClass.put(String.valueOf(4), SettingWirelessActivity.class);
		mHmGoToClass.put(String.valueOf(5), SettingZoneActivity.class);
		mHmGoToClass.put(String.valueOf(6), SettingRfidActivity.class);
		mHmGoToClass.put(String.valueOf(7), SettingAlarmInfoActivity.class);
		mHmGoToClass.put(String.valueOf(8), SettingAlarmGprsActivity.class);
		mHmGoToClass.put(String.valueOf(9), SettingTimeDefenseActivity.class);
		mHmGoToClass.put(String.valueOf(10), SettingEmailActivity.class);
		mHmGoToClass.put(String.valueOf(11), SettingTimeServerActivity.class);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event is handled, so repeats from a held key do not call finish
		// again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		// Returns false for every key, and the superclass onKeyDown is never called.
		return false;
	}

}
