/*
 * Shows a grid of function menus and, below it, the devices stored in the local database for the
 * selected menu, so that a device can be opened or switched. onCreate builds both adapters, fills
 * the device list from the database, then asks NetSingleton for the device list on a background
 * task. Replies arrive on m_handler on the main thread: device-list results and control results
 * are written to the database, and the list's cursor is replaced with a fresh query. Tapping a
 * device either opens a control screen chosen by its type or, for switch types, sends a toggle
 * packet whose outcome comes back the same way. m_nType is the shared state here: it holds the
 * selected menu index, and every device query in this class uses it.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.adapter.AdapterArea;
import com.adapter.AdapterCenter;
import com.adapter.AdapterCenterDevice;
import com.android.ButtonUtil;
import com.database.MaDataBase;
import com.pelvovik.R;
import com.network.AreaInfo;
import com.network.DeviceInfo;
import com.network.DevicePacket;
import com.network.NetSingleton;
import com.network.VideoInfo;

import java.util.List;

public class MaCenterActivity extends MaBaseActivity
{
	private final String TAG = "smart_" + this.getClass().getSimpleName();

	private GridView m_gvCenter;
	private ListView m_lvMenu;
	private ListView m_lvDevice;			// 可控设备列表
	private AdapterCenter m_adapterCenter;	// 控制界面功能菜单适配器
	/**
	 * Starts at 0, so the first menu's devices are listed before any grid item is tapped.
	 */
	private int m_nType;					// 当前选中的菜单
	private long m_id;

	private boolean m_bIsDelArea;
	private int m_nAreaType;
	private String m_strAreaName;
	private String m_strCurrentAreaName;

	private final int DIALOG_ADD_AREA = 0;
	private final int DIALOG_ADD_DEVICE = 1;
	private final int DIALOG_ADD_VIDEO = 2;
	private final int DIALOG_SHOW_MUSIC = 3;

	/**
	 * Command codes that SendToServer maps to the matching NetSingleton request.
	 */
	private final int CMD_GET_DEVICE = 1;
	private final int CMD_GET_STATUS = 2;
	private final int CMD_SET_STATUS = 3;
	private final int CMD_ADD_AREA = 4;
	private final int CMD_DEL_AREA = 5;
	private final int CMD_ADD_DEVICE = 6;
	private final int CMD_DEL_DEVICE = 7;
	private final int CMD_CTRL_DEVICE = 8;
	private final int CMD_ADD_VIDEO = 9;

	private final int AREA_ITEM_WIDTH = 80;

	private AdapterCenterDevice m_adapterCenterDevice;
	private PopupWindow m_popupAddZone;
	private PopupWindow m_popupAddDevice;
	private PopupWindow m_popupCtrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_ma_center);
		m_gvCenter = (GridView) this.findViewById(R.id.gv_center);
		m_gvCenter.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去触摸阴影
		m_gvCenter.setOnItemClickListener(m_itemListener);
		m_adapterCenter = new AdapterCenter(this);
		m_gvCenter.setAdapter(m_adapterCenter);
		
		m_lvDevice = (ListView) this.findViewById(R.id.lv_device);
		m_lvDevice.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去触摸阴影
		m_lvDevice.setOnItemClickListener(m_itemListenerDevice);

		ButtonUtil.setButtonListener(this, R.id.btn_back, listener);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, listener);

		// The database has to be open before UpdataDeviceAdapter runs, because that method queries
		// it and creates the adapter that onDestroy later releases.
		m_db = new MaDataBase(this);
		UpdataDeviceAdapter();
		// The request runs off the main thread, and its reply reaches m_handler's 0x8090 case,
		// which requeries the list built just above.
		SendToServer(CMD_GET_DEVICE, null, null, null, null, 0);
	}

	@Override
	protected void onDestroy()
	{
		// Detaching the cursor closes it before the database itself is closed; this depends on
		// onCreate having already created the adapter.
		m_adapterCenterDevice.changeCursor(null);
		m_db.close();
		super.onDestroy();
	}

	private MaDataBase m_db;
	private Button m_btnCtrl;
	private LinearLayout m_layoutArea;

	private AdapterArea m_adapterArea;

	/**
	 * 为ListView填充数据源
	 */
	private void UpdataDeviceAdapter()
	{
		Log.d(TAG, "UpdataDeviceAdapter()");

		// The device table is selected first so that the existence check, table creation and query
		// below all act on it; a missing table is created before it is queried.
		m_db.selectDeviceTable(MaDataBase.TABLE_DEVICE);
		if (!m_db.tabIsExist(MaDataBase.TABLE_DEVICE))
		{
			Log.d(TAG, "createTable()");
			m_db.createTable();
		}
		/**
		 * cursor：指向表中所有数据第一行的游标。
		 * 数组：要显示的数据的字段名称的数组
		 * 整数：要将数据绑定到数组字段名称的数组
		 */
		Log.d(TAG, "fetchDeviceWithCenter()");
		// Each call queries the currently selected menu and builds a new adapter over the fresh
		// cursor, closing the cursor of the adapter it replaces.
		Cursor cursor = m_db.fetchDeviceWithCenter(m_nType);
		Log.d(TAG, "Device count = " + cursor.getCount());
		if (cursor.getCount() >= 0)
		{
			String[] strArray = {MaDataBase.KEY_DEVICE_TYPE,
								 MaDataBase.KEY_DEVICE_AREA_NAME,   // 区域名称
								 MaDataBase.KEY_DEVICE_NAME,        // 设备名称
								 MaDataBase.KEY_DEVICE_STATUS};     // 设备状态
			int[] iIdArray = {R.id.tv_area, R.id.tv_device, R.id.iv_icon};

			if (m_adapterCenterDevice != null)
			{
				m_adapterCenterDevice.changeCursor(null);
			}
			m_adapterCenterDevice = new AdapterCenterDevice(this, R.layout.item_center_device, cursor, strArray, iIdArray);
			m_lvDevice.setAdapter(m_adapterCenterDevice);
		}
	}

	/**
	 * 功能菜单选择
	 * */
	AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			switch (parent.getId())
			{
			case R.id.gv_center:
				{
					// Stored so that the refreshes done later in m_handler query this same menu.
					m_nType = position;
					// The grid adapter is given the tapped position and redrawn before the device
					// list is rebuilt for that menu.
					m_adapterCenter.setSelect(position);
					m_adapterCenter.notifyDataSetChanged();
					UpdataDeviceAdapter();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 返回
	 * */
	View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_back:
				finish();
				// Called right after finish so that the closing screen uses the slide animations.
				MaCenterActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * ListView控制设备
	 * */
	AdapterView.OnItemClickListener m_itemListenerDevice = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The list is cursor-backed, so the item is the adapter's Cursor moved to the tapped
			// row, and the columns below are read from that row.
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			String deviceName = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_NAME));
			String deviceId = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_ID));
			int deviceEnable = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_ENABLE));
			int deviceType = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_TYPE));
			int deviceReserved = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_RESERVED));
			int devstatus = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEVICE_STATUS));

			Intent intent = new Intent();
			// Types 1 to 5, 7, 9 to 13, 15 and 16 open a control screen with no extras; types 6
			// and 14 toggle the device in place; 8, 101 and any other value do nothing.
			switch (deviceType)
			{
			case 1:     // 空气净化器
				intent.setClass(MaCenterActivity.this, MaDevAirActivity.class);
				startActivity(intent);
				break;
			case 2:     // 七彩灯
				intent.setClass(MaCenterActivity.this, MaDevColorLightActivity.class);
				startActivity(intent);
				break;
			case 3:     // 窗帘
				intent.setClass(MaCenterActivity.this, MaDevCurtainActivity.class);
				startActivity(intent);
				break;
			case 4:     // 门锁
				intent.setClass(MaCenterActivity.this, MaDevDoorActivity.class);
				startActivity(intent);
				break;
			case 5:     // 热水器
				intent.setClass(MaCenterActivity.this, MaDevHotwaterActivity.class);
				startActivity(intent);
				break;
			case 6:     // 切换开关状态
				{
					DevicePacket devicePacket = new DevicePacket();
					devicePacket.setSwitchID(deviceId);
					devicePacket.setIsEnable(1);
					devicePacket.setElecType(deviceType);
					// The requested status is the inverse of the stored one: 0 becomes 1, and any
					// non-zero value becomes 0.
					if (devstatus == 0)
					{
						devicePacket.setStatus(1);
					}
					else
					{
						devicePacket.setStatus(0);
					}

					devicePacket.setReserved(deviceReserved);
					// The new state is not applied here; the stored status changes only when a
					// result message with arg1 0 reaches m_handler.
					SendToServer(CMD_CTRL_DEVICE, null, null, null, devicePacket, 0);
				}
				break;
			case 7:     // LED
				intent.setClass(MaCenterActivity.this, MaDevLedActivity.class);
				startActivity(intent);
				break;
			case 9:     // 投影仪
				intent.setClass(MaCenterActivity.this, MaDevProjectorActivity.class);
				startActivity(intent);
				break;
			case 10:    // 电动窗
				intent.setClass(MaCenterActivity.this, MaDevPwindowActivity.class);
				startActivity(intent);
				break;
			case 11:    // 晾衣架
				intent.setClass(MaCenterActivity.this, MaDevRackActivity.class);
				startActivity(intent);
				break;
			case 12:
				intent.setClass(MaCenterActivity.this, MaDevRibbonActivity.class);
				startActivity(intent);
				break;
			case 13:    // 热水器
				intent.setClass(MaCenterActivity.this, MaDevHotwaterActivity.class);
				startActivity(intent);
				break;
			// Builds and sends the same toggle packet as type 6.
			case 14:    // 切换开关状态
				{
					DevicePacket devicePacket = new DevicePacket();
					devicePacket.setSwitchID(deviceId);
					devicePacket.setIsEnable(1);
					devicePacket.setElecType(deviceType);
					if (devstatus == 0)
					{
						devicePacket.setStatus(1);
					}
					else
					{
						devicePacket.setStatus(0);
					}

					devicePacket.setReserved(deviceReserved);
					SendToServer(CMD_CTRL_DEVICE, null, null, null, devicePacket, 0);
				}
				break;
			case 15:    // 电视
				intent.setClass(MaCenterActivity.this, MaDevTvActivity.class);
				startActivity(intent);
				break;
			case 16:    // 地暖
				intent.setClass(MaCenterActivity.this, MaDevWarmActivity.class);
				startActivity(intent);
				break;

			case 101:
			default:
				break;
			}
		}
	};

	@SuppressLint("StaticFieldLeak")
	private void SendToServer(int cmd, AreaInfo areaInfo, DeviceInfo devInfo, VideoInfo videoInfo, DevicePacket devPacket, int enable)
	{
		// The anonymous task captures the effectively final parameters, so each call carries its
		// own arguments and execute() needs none.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params)
			{
				// Runs on a background thread, so only the request is made here; database and view
				// updates wait for the reply in m_handler.
				switch (cmd)
				{
				case CMD_GET_DEVICE: // 获取设备列表
					{
						NetSingleton.getSingleton().getDeviceList(m_handler);
					}
					break;

				case CMD_GET_STATUS: // 获取安防状态
					{
						NetSingleton.getSingleton().getAlarmStatus(m_handler);
					}
					break;

				case CMD_SET_STATUS: // 设置安防状态
					{
						NetSingleton.getSingleton().setAlarmStatus(m_handler, enable);
					}
					break;

				case CMD_ADD_AREA: // 添加区域
					{
						NetSingleton.getSingleton().addArea(m_handler, areaInfo);
					}
					break;
				case CMD_DEL_AREA: // 删除区域
					{
						NetSingleton.getSingleton().delArea(m_handler, areaInfo);
					}
					break;

				case CMD_ADD_DEVICE: // 添加设备
					{
						NetSingleton.getSingleton().addDevice(m_handler, devInfo);
					}
					break;

				case CMD_DEL_DEVICE: // 删除设备
					{
						NetSingleton.getSingleton().delDevice(m_handler, devInfo);
					}
					break;

				case CMD_CTRL_DEVICE: // 设备控制
					{
						NetSingleton.getSingleton().ctrlDevice(m_handler, devPacket);
					}
					break;

				case CMD_ADD_VIDEO: // 添加视频
					{
						NetSingleton.getSingleton().addVideo(m_handler, videoInfo);
					}
					break;

				default:
					break;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Object o)
			{
				super.onPostExecute(o);
			}
		};

		task.execute();
	}

	@SuppressLint("HandlerLeak")
	Handler m_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();

			switch (msg.what)
			{
			case 0x8090: // 设备列表
				// arg1 0 means the list arrived; each entry is written through updateDeviceData,
				// and the cursor is requeried either way.
				if (msg.arg1 == 0)
					for (DeviceInfo info : (List<DeviceInfo>) msg.obj)
						m_db.updateDeviceData(info);
				// changeCursor closes the old cursor, so the adapter built in UpdataDeviceAdapter
				// is kept and only its data is swapped.
				m_adapterCenterDevice.changeCursor(m_db.fetchDeviceWithCenter(m_nType));
				break;

			case 8: // 设备控制结果
				{
					DevicePacket devPacket = (DevicePacket) msg.obj;
					// The reported state is written first, so the query below already reflects it. A refused
					// or unsent control (arg1 not 0) changes nothing.
					if (msg.arg1 == 0)
						m_db.updateDeviceData(devPacket);

					Cursor cursor = m_db.fetchDeviceWithCenter(m_nType);
					m_adapterCenterDevice.changeCursor(cursor);

					m_adapterCenterDevice.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};
}
