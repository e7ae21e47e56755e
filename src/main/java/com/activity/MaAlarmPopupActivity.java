/*
 * Fills a plain list with one line per alarm from the application's shared alarm list and opens
 * the alarm details screen for a tapped line. The list is copied again on every onResume, so
 * alarms that arrived while the screen was hidden appear on return.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.MaApplication;
import com.android.ButtonUtil;
import com.pelvovik.R;
import com.tech.struct.StructAlarmInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarms received while the app runs (MaApplication.getAlarmInfoList()). A row opens its details in
 * MaAlarmActivity, and the device page of that device opens when the device list shows again.
 */
public class MaAlarmPopupActivity extends MaBaseActivity {
	/**
	 * Snapshot of the shared list. Its index matches the adapter row, which the click handler
	 * relies on.
	 */
	private final List<StructAlarmInfo> m_listAlarm = new ArrayList<StructAlarmInfo>();
	private ArrayAdapter<String> m_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_alarm_popup);
		ButtonUtil.setButtonListener(this, R.id.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView lv = (ListView) findViewById(R.id.lv_alarm);
		lv.setAdapter(m_adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StructAlarmInfo info = m_listAlarm.get(position);
				Intent intent = new Intent(MaAlarmPopupActivity.this, MaAlarmActivity.class);
				intent.putExtra("ALARM_STATUS", info.getCid());
				intent.putExtra("ALARM_CH", info.getCh());
				intent.putExtra("ALARM_ZONE", info.getZone());
				intent.putExtra("ALARM_USER_ID", info.getUserId());
				intent.putExtra("ALARM_NAME", info.getAlarmName());
				intent.putExtra("ALARM_ZONE_NAME", info.getZoneName());
				intent.putExtra("ALARM_ID", info.getAlarmId());
				startActivity(intent);
				// After the detail screen starts, the device id and the back-to-control flag are
				// stored for the device list to use.
				MaApplication.setBackToDevId(info.getUserId());
				MaApplication.setIsBackToControl(true);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<StructAlarmInfo> list = MaApplication.getAlarmInfoList();
		m_listAlarm.clear();
		m_adapter.clear();
		// The copy is taken while holding the shared list's own lock, so other code that locks the
		// same list cannot change it mid-copy.
		synchronized (list) {
			m_listAlarm.addAll(list);
		}
		// Each line reads the user name, the user id in brackets, then the alarm name, e.g.
		// Home(12) Smoke.
		for (StructAlarmInfo info : m_listAlarm)
			m_adapter.add(info.getUserName() + "(" + info.getUserId() + ") " + info.getAlarmName());
	}
}
