package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.ButtonUtil;
import com.ndk.manage.NetManage;
import com.pelvovik.R;
import com.util.ToastUtil;

/**
 * Adds a sub-device to the gateway IT_DEV_ID: type, name, area and the device id (scanned or typed) go to
 * MaWifiDeviceConnectActivity, which has the host add it. That screen sets no result: it closes when the host
 * has added the device or when it is left. Its return ends this one with RESULT_OK, so the list is read again
 * from the host and shows whether the device is there.
 */
public class MaAddPeripheralDevActivity extends MaBaseActivity {
	private static final int REQ_SCAN = 1, REQ_CONNECT = 2, COUNT = 16;
	private Spinner m_spType, m_spArea;
	private EditText m_etName, m_etId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_add_peripheral_dev);
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_scan, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_sure, m_onClickListener);
		m_spType = initSpinner(R.id.sp_type, R.string.peripheral_type);
		m_spArea = initSpinner(R.id.sp_area, R.string.sub_dev_area);
		m_etName = (EditText) findViewById(R.id.et_name);
		m_etId = (EditText) findViewById(R.id.et_id);
		// reqAddWifiDev adds the device to the gateway selected here.
		NetManage.getSingleton().setDeviceInfo(getIntent().getStringExtra("IT_DEV_ID"));
	}

	// Item i stands for number i + 1.
	private Spinner initSpinner(int id, int format) {
		String[] items = new String[COUNT];
		for (int i = 0; i < COUNT; i++) {
			items[i] = getString(format, i + 1);
		}
		Spinner spinner = (Spinner) findViewById(id);
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items));
		return spinner;
	}

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.btn_scan:
				Intent intentScan = new Intent(MaAddPeripheralDevActivity.this, MaMipcaCaptureActivity.class);
				intentScan.putExtra(MaMipcaCaptureActivity.ACTIVITY_CLASS, MaMipcaCaptureActivity.ACTIVITY_ADD_PERIPHERAL_DEVICE);
				startActivityForResult(intentScan, REQ_SCAN);
				break;
			case R.id.btn_sure:
				String strId = m_etId.getText().toString().trim();
				if (TextUtils.isEmpty(strId)) {
					ToastUtil.showTips(R.string.all_set_format_err);
					return;
				}
				Intent intent = new Intent(MaAddPeripheralDevActivity.this, MaWifiDeviceConnectActivity.class);
				intent.putExtra("DID", strId);
				intent.putExtra("DEVICE_TYPE", m_spType.getSelectedItemPosition() + 1);
				intent.putExtra("AREA_NO", m_spArea.getSelectedItemPosition() + 1);
				intent.putExtra("DEF_NAME", m_etName.getText().toString().trim());
				startActivityForResult(intent, REQ_CONNECT);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_SCAN && resultCode == RESULT_OK) {
			m_etId.setText(data.getStringExtra("DID"));
		} else if (requestCode == REQ_CONNECT) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
