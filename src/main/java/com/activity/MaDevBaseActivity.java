/*
 * Shared by the per-type device screens, which pass only a title and a comma-wrapped type list.
 * onCreate opens the device table, binds the area, name and status columns, and lists the matching
 * rows. A tap sends one control packet on a background task. The reply arrives on m_handler on the
 * main thread, which stores a successful result and queries the list again.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterCenterDevice;
import com.android.ButtonUtil;
import com.database.MaDataBase;
import com.network.DevicePacket;
import com.network.NetSingleton;
import com.pelvovik.R;

/**
 * The control screen of a device type: lists the devices whose type is in its list (e.g. ",5,13,")
 * from the device table; a tap switches one as MaCenterActivity switches types 6 and 14.
 */
public abstract class MaDevBaseActivity extends MaBaseActivity
{
	private final int m_titleId;
	/**
	 * Must start and end with a comma, e.g. ",5,13,", for the LIKE test in fetchDevices.
	 */
	private final String m_types;
	private MaDataBase m_db;
	private AdapterCenterDevice m_adapter;

	protected MaDevBaseActivity(int titleId, String types)
	{
		m_titleId = titleId;
		m_types = types;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_dev);
		((TextView) findViewById(R.id.tv_title)).setText(m_titleId);
		ButtonUtil.setButtonListener(this, R.id.btn_back, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		m_db = new MaDataBase(this);
		m_db.selectDeviceTable(MaDataBase.TABLE_DEVICE);
		if (!m_db.tabIsExist(MaDataBase.TABLE_DEVICE))
		{
			m_db.createTable();
		}
		m_adapter = new AdapterCenterDevice(this, R.layout.item_center_device, fetchDevices(),
				new String[] {MaDataBase.KEY_DEVICE_AREA_NAME, MaDataBase.KEY_DEVICE_NAME, MaDataBase.KEY_DEVICE_STATUS},
				new int[] {R.id.tv_area, R.id.tv_device, R.id.iv_icon});
		ListView lv = (ListView) findViewById(R.id.lv_device);
		lv.setAdapter(m_adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				DevicePacket packet = new DevicePacket();
				packet.setSwitchID(c.getString(c.getColumnIndex(MaDataBase.KEY_DEVICE_ID)));
				packet.setIsEnable(1);
				packet.setElecType(c.getInt(c.getColumnIndex(MaDataBase.KEY_DEVICE_TYPE)));
				// The packet asks for the opposite of the stored status: 0 becomes 1, and any
				// other value becomes 0.
				packet.setStatus(c.getInt(c.getColumnIndex(MaDataBase.KEY_DEVICE_STATUS)) == 0 ? 1 : 0);
				packet.setReserved(c.getInt(c.getColumnIndex(MaDataBase.KEY_DEVICE_RESERVED)));
				SendToServer(packet);
			}
		});
	}

	private Cursor fetchDevices()
	{
		// Each row's type is wrapped as a pattern and matched against m_types. With m_types
		// ",5,13,", type 13 gives '%,13,%', which matches, and type 1 gives '%,1,%', which does
		// not. Results are ordered by KEY_ID.
		return m_db.getReadableDatabase().query(MaDataBase.TABLE_DEVICE, null,
				"? LIKE '%,' || " + MaDataBase.KEY_DEVICE_TYPE + " || ',%'", new String[] {m_types}, null, null, MaDataBase.KEY_ID);
	}

	@SuppressLint("StaticFieldLeak")
	private void SendToServer(final DevicePacket packet)
	{
		new AsyncTask<Object, Object, Object>()
		{
			@Override
			protected Object doInBackground(Object... params)
			{
				// ctrlDevice runs on the background thread and is handed m_handler for its reply.
				NetSingleton.getSingleton().ctrlDevice(m_handler, packet);
				return null;
			}
		}.execute();
	}

	@SuppressLint("HandlerLeak")
	private Handler m_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 8) // 设备控制结果
			{
				if (msg.arg1 == 0)
					m_db.updateDeviceData((DevicePacket) msg.obj);
				// The list is queried again after either result, so after a failure it shows the
				// stored status unchanged. changeCursor closes the previous cursor.
				m_adapter.changeCursor(fetchDevices());
			}
		}
	};
}
