/*
 * Lists each device's on/off timer from the local MaDataBase and sends changes to a timer over the
 * network. Tapping a row opens a dialog with two 24-hour time pickers preset from that row.
 * Confirming the dialog, or toggling a row's enable switch through the adapter callback, fills the
 * single shared m_DeviceInfo with the row's switch fields plus the new timer, then calls
 * SendToServer. SendToServer makes the network call on a background task and passes m_handler
 * along. That handler's 0x8091 case writes m_DeviceInfo to the database when arg1 is 0 and reloads
 * the list.
 */
package com.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.adapter.AdapterListener;
import com.adapter.AdapterTimer;
import com.android.ButtonUtil;
import com.android.MaCustomDialog;
import com.database.MaDataBase;
import com.pelvovik.R;
import com.network.DeviceInfo;
import com.network.NetSingleton;
import com.network.SwitchInfo;
import com.network.SwitchTimer;

public class MaTimerActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	AdapterTimer m_AdapterTimer;
	ListView m_lvTimer;
	/**
	 * Opened in onCreate and closed in onDestroy, after the adapter has let go of its cursor.
	 */
	MaDataBase m_DataBase;

	/**
	 * One instance reused by every send; each edit overwrites its switch, timer, name and area
	 * before SendToServer reads it.
	 */
	DeviceInfo m_DeviceInfo;

	View.OnClickListener m_clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				// Closes this screen with the slide-out animation.
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener m_itemListenerDevice = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item at a position is a Cursor moved to that row, and the dialog reads its
			// fields from it.
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			CreatDialog(cursor);
		}
	};
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();

			switch (msg.what) {
			// On 0x8091 the current m_DeviceInfo is stored when the host took it (arg1 0), and the
			// timer list is reloaded from the database.
			case 0x8091:
				
				if (msg.arg1 == 0)
					m_DataBase.updateDeviceData(m_DeviceInfo);
				Cursor cursor = m_DataBase.fetchTimer();
				m_AdapterTimer.changeCursor(cursor);
				m_AdapterTimer.notifyDataSetChanged();

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_timer);
		ButtonUtil.setButtonListener(this,R.id.btn_back, m_clickListener);
		m_lvTimer = (ListView) findViewById(R.id.lv_timer);
		m_lvTimer.setOnItemClickListener(m_itemListenerDevice);
		m_DataBase = new MaDataBase(this);
		// Builds the list before m_DeviceInfo exists; m_DeviceInfo is only read later, when a row
		// is edited.
		UpdataDeviceAdapter();
		m_DeviceInfo = new DeviceInfo();

	}

	@Override
	protected void onDestroy() {
		// The cursor is detached from the adapter before the database is closed.
		m_AdapterTimer.changeCursor(null);
		m_DataBase.close();
		super.onDestroy();
	}

	private void UpdataDeviceAdapter() {
		Log.d(TAG, "UpdataDeviceAdapter()");
		// Makes the device table current and calls createTable when that table does not exist yet,
		// so fetchTimer has a table to read.
		m_DataBase.selectDeviceTable(MaDataBase.TABLE_DEVICE);

		if (!m_DataBase.tabIsExist(MaDataBase.TABLE_DEVICE)) {
			Log.d(TAG, "createTable()");
			m_DataBase.createTable();
		}
		Cursor cursor = m_DataBase.fetchTimer();
		Log.d(TAG, "Device count = " + cursor.getCount());
		if (cursor != null && cursor.getCount() >= 0) {
			// Column names and target view ids handed to AdapterTimer, which binds each row with
			// them.
			String[] m_SimpleAdapterString = new String[] { MaDataBase.KEY_DEVICE_TYPE, MaDataBase.KEY_DEVICE_AREA_NAME,
					MaDataBase.KEY_DEVICE_NAME, MaDataBase.KEY_DEVICE_TIME_ENABLE, MaDataBase.KEY_ID };
			int[] m_SimpleAdapterInt = new int[] { R.id.tv_area, R.id.tv_device, R.id.iv_icon, R.id.sbtn_enable };
			m_AdapterTimer = new AdapterTimer(this, R.layout.item_timer, cursor, m_SimpleAdapterString, m_SimpleAdapterInt);

			m_AdapterTimer.setListener(new AdapterListener() {

				@Override
				public void onAdapterCallBack(int enable, int position) {

					Cursor cursor = m_DataBase.fetchTimerData(position);
					int areaNum = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_AREA_NUM));
					String deviceName = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NAME));
					String switchID = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_ID));
					int swEnable = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_ENABLE));
					int elecType = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TYPE));
					int reserve = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_RESERVED));
					int status = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_STATUS));
					int switchOnH = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_HOUR_S));
					int switchOnM = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_MIN_S));
					int switchOffH = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_HOUR_E));
					int switchOffM = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_MIN_E));
					// Every field has been copied out, so the cursor can be closed before the
					// send.
					cursor.close();

					SwitchInfo switchInfo = new SwitchInfo();

					switchInfo.setElecType(elecType);
					switchInfo.setIsEnable(swEnable);
					switchInfo.setStatus(status);
					switchInfo.setSwitchID(switchID);
					switchInfo.setReserved(reserve);

					SwitchTimer switchTimer = new SwitchTimer();
					// Only the enable flag changes; the stored times are sent unchanged.
					switchTimer.setTimerEnable(enable);
					switchTimer.setSwitchOnHour(switchOnH);
					switchTimer.setSwitchOnMinute(switchOnM);
					switchTimer.setSwitchOffHour(switchOffH);
					switchTimer.setSwitchOffMinute(switchOffM);

					m_DeviceInfo.setSwitchInfo(switchInfo);
					m_DeviceInfo.setSwitchTimer(switchTimer);
					m_DeviceInfo.setDeviceName(deviceName);
					m_DeviceInfo.setAreaNum(areaNum);
					SendToServer();

				}
			});
			m_lvTimer.setAdapter(m_AdapterTimer);

		}

	}

	
	/**
	 * The pickers open on the row's stored times. On confirm, the times come from the pickers
	 * while the switch fields and the timer enable flag come from the row, so editing the times
	 * keeps the enable state. Cancel sends nothing.
	 */
	public void CreatDialog(final Cursor cursor) {

		MaCustomDialog.Builder customBuilder = new MaCustomDialog.Builder(this);
		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_dev_timer, null);
		final TimePicker startTime = (TimePicker) view.findViewById(R.id.tp_start);
		final TimePicker endTime = (TimePicker) view.findViewById(R.id.tp_end);
		// In 24-hour mode, hours are set and read as 0 to 23 with no AM/PM step.
		startTime.setIs24HourView(true);
		endTime.setIs24HourView(true);
		int switchOnH = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_HOUR_S));
		int switchOnM = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_MIN_S));
		int switchOffH = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_HOUR_E));
		int switchOffM = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_MIN_E));

		startTime.setCurrentHour(switchOnH);
		startTime.setCurrentMinute(switchOnM);
		endTime.setCurrentHour(switchOffH);
		endTime.setCurrentMinute(switchOffM);

		customBuilder.setTitle(R.string.all_input);

		customBuilder.setView(view);
		customBuilder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The row is read again on confirm, after the user has picked the times.
				int areaNum = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_AREA_NUM));
				String deviceName = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NAME));
				String switchID = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_ID));
				int swEnable = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_ENABLE));
				int elecType = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TYPE));
				int reserve = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_RESERVED));
				int status = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_STATUS));
				int isCheak = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_ENABLE));

				int switchOnH = startTime.getCurrentHour();
				int switchOnM = startTime.getCurrentMinute();
				int switchOffH = endTime.getCurrentHour();
				int switchOffM = endTime.getCurrentMinute();
				SwitchInfo switchInfo = new SwitchInfo();

				switchInfo.setElecType(elecType);
				switchInfo.setIsEnable(swEnable);
				switchInfo.setStatus(status);
				switchInfo.setSwitchID(switchID);
				switchInfo.setReserved(reserve);

				SwitchTimer switchTimer = new SwitchTimer();
				switchTimer.setTimerEnable(isCheak);
				switchTimer.setSwitchOnHour(switchOnH);
				switchTimer.setSwitchOnMinute(switchOnM);
				switchTimer.setSwitchOffHour(switchOffH);
				switchTimer.setSwitchOffMinute(switchOffM);

				m_DeviceInfo.setSwitchInfo(switchInfo);
				m_DeviceInfo.setSwitchTimer(switchTimer);
				m_DeviceInfo.setDeviceName(deviceName);
				m_DeviceInfo.setAreaNum(areaNum);
				SendToServer();
				// The send has only been started on a background task; the dialog closes without
				// waiting for it.
				dialog.cancel();
			}
		});

		customBuilder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}

		});

		customBuilder.create().show();
	}

	/**
	 * Runs the network call off the UI thread in a new AsyncTask each time, since a task can run
	 * only once. The task reads m_DeviceInfo when it runs, so callers must fill it before calling.
	 */
	private void SendToServer() {
		AsyncTask<Object, Object, Object> updataDeviceTask = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// m_handler is passed along with the device; its 0x8091 case stores the device and
				// refreshes the list.
				NetSingleton.getSingleton().setDeviceTimer(m_handler, m_DeviceInfo);
				return null;
			}

		};
		updataDeviceTask.execute();

	}

}
