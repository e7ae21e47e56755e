/*
 * Defines the device, online, area and alarm-id tables of the app's database and creates all of
 * them, with the account table, in onCreate. Device rows are upserted by device_id from switch
 * reports, the online and area tables are replaced wholesale inside a transaction, and alarm ids
 * are kept only to spot repeats. Queries go through UserDataBase's query and update helpers, which
 * order rows by _id, and each returned Cursor is the caller's to close.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.network.CmsDevOnlineInfo;
import com.network.DeviceInfo;
import com.network.DevicePacket;
import com.network.SwitchInfo;
import com.network.SwitchTimer;
import com.tech.struct.StructAreaInfo;

import java.util.ArrayList;
import java.util.List;

public class MaDataBase extends UserDataBase {
	public static final String TABLE_DEVICE = "device";
	public static final String KEY_DEVICE_ID = "device_id";
	public static final String KEY_DEVICE_NAME = "device_name";
	public static final String KEY_DEVICE_TYPE = "device_type";
	public static final String KEY_DEVICE_AREA_NAME = "area_name";
	public static final String KEY_DEVICE_AREA_NUM = "area_num";
	public static final String KEY_DEVICE_ENABLE = "enable";
	public static final String KEY_DEVICE_STATUS = "status";
	public static final String KEY_DEVICE_RESERVED = "reserved";
	public static final String KEY_DEVICE_TIME_ENABLE = "time_enable";
	public static final String KEY_DEVICE_TIME_HOUR_S = "hour_s";
	public static final String KEY_DEVICE_TIME_MIN_S = "min_s";
	public static final String KEY_DEVICE_TIME_HOUR_E = "hour_e";
	public static final String KEY_DEVICE_TIME_MIN_E = "min_e";

	public static final String TABLE_ONLINE = "online_dev";
	public static final String KEY_DEV_USER_ID = "dev_user_id";
	public static final String KEY_DEV_PSW = "dev_psw";
	public static final String KEY_DEV_USER_NAME = "dev_user_name";
	public static final String KEY_DEV_DEV_TYPE = "dev_type";
	public static final String KEY_DEV_IS_ONLINE = "is_online";
	public static final String KEY_DEV_DEV_STATUS = "dev_status";
	public static final String KEY_DEV_AREA_NAME = "dev_area_name";
	public static final String KEY_DEV_AREA_INDEX = "dev_area_index";
	/**
	 * Only updateOnliveData writes this column; every online row starts at 0.
	 */
	private static final String KEY_DEV_SELECTED = "selected";

	/**
	 * The _id column gives rows the order the query helper sorts by and the key that cursor
	 * adapters need.
	 */
	private static final String SCHEMA_DEVICE = KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_DEVICE_ID + " TEXT, "
			+ KEY_DEVICE_NAME + " TEXT, " + KEY_DEVICE_TYPE + " INTEGER, " + KEY_DEVICE_AREA_NAME + " TEXT, "
			+ KEY_DEVICE_AREA_NUM + " INTEGER, " + KEY_DEVICE_ENABLE + " INTEGER, " + KEY_DEVICE_STATUS + " INTEGER, "
			+ KEY_DEVICE_RESERVED + " INTEGER, " + KEY_DEVICE_TIME_ENABLE + " INTEGER, " + KEY_DEVICE_TIME_HOUR_S + " INTEGER, "
			+ KEY_DEVICE_TIME_MIN_S + " INTEGER, " + KEY_DEVICE_TIME_HOUR_E + " INTEGER, " + KEY_DEVICE_TIME_MIN_E + " INTEGER";
	private static final String SCHEMA_ONLINE = KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_DEV_USER_ID + " TEXT NOT NULL, "
			+ KEY_DEV_PSW + " TEXT, " + KEY_DEV_USER_NAME + " TEXT NOT NULL, " + KEY_DEV_DEV_TYPE + " INTEGER, "
			+ KEY_DEV_IS_ONLINE + " INTEGER, " + KEY_DEV_DEV_STATUS + " INTEGER, " + KEY_DEV_AREA_NAME + " TEXT, "
			+ KEY_DEV_AREA_INDEX + " INTEGER, " + KEY_DEV_SELECTED + " INTEGER DEFAULT 0";
	private static final String TABLE_AREA = "main_area";
	private static final String TABLE_ALARM_ID = "alarm_id";

	/** Device types of each AdapterCenter menu; menu 0 is every device. */
	private static final String[] CENTER_TYPES = { "", ",2,7,12,", ",6,14,", ",1,5,9,13,15,16,", ",3,4,10,11," };

	public MaDataBase(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when smarthome.db is first made; tables named later through a
		// select*Table call are made by createTable.
		create(db, TABLE_ACCOUNT, SCHEMA_ACCOUNT);
		create(db, TABLE_DEVICE, SCHEMA_DEVICE);
		create(db, TABLE_ONLINE, SCHEMA_ONLINE);
		// This table has no _id, so fetchMainAreaAllData orders by rowid and reads columns by
		// position in this order.
		create(db, TABLE_AREA, "area_id INTEGER, parent_id INTEGER, area_name TEXT");
		create(db, TABLE_ALARM_ID, "alarm_id TEXT UNIQUE");
	}

	/**
	 * Records the name and schema for a later createTable only; the fetch and update methods here
	 * keep using TABLE_DEVICE.
	 */
	public void selectDeviceTable(String table) {
		select(table, SCHEMA_DEVICE);
	}

	public void selectOnlineTable(String table) {
		select(table, SCHEMA_ONLINE);
	}

	public Cursor fetchDeviceWithCenter(int menu) {
		// Each type list is wrapped in commas so the LIKE matches whole numbers: menu 2 is
		// ',6,14,', which contains ',14,' but not ',1,'. The empty string of menu 0 passes the
		// first test for every row. The list is bound twice because each ? takes its own argument,
		// and a menu outside 0 to 4 throws.
		return query(TABLE_DEVICE, "? = '' OR ? LIKE '%,' || " + KEY_DEVICE_TYPE + " || ',%'", CENTER_TYPES[menu], CENTER_TYPES[menu]);
	}

	public Cursor fetchTimer() {
		// Every device row in _id order, the order that AdapterTimer positions and fetchTimerData
		// both rely on.
		return query(TABLE_DEVICE, null);
	}

	/** The fetchTimer row at list position {@code position}, as AdapterTimer reports it. */
	public Cursor fetchTimerData(int position) {
		Cursor c = fetchTimer();
		// For a position outside 0 to count - 1 the cursor is left off every row, so the caller
		// must check the position before reading.
		c.moveToPosition(position);
		return c;
	}

	public int updateDeviceData(DevicePacket packet) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_DEVICE_TYPE, packet.getElecType());
		cv.put(KEY_DEVICE_ENABLE, packet.getIsEnable());
		cv.put(KEY_DEVICE_STATUS, packet.getStatus());
		cv.put(KEY_DEVICE_RESERVED, packet.getReserved());
		// Changes only type, enable, status and reserved and returns the rows changed; a device id
		// not stored yet gives 0 and adds nothing, unlike the DeviceInfo overload.
		return update(TABLE_DEVICE, cv, KEY_DEVICE_ID + " = ?", packet.getSwitchID());
	}

	/** Stores the device's switch, timer and area name (kept when not given); a device id not yet in the table adds a row. */
	public void updateDeviceData(DeviceInfo info) {
		SwitchInfo sw = info.getSwitchInfo();
		SwitchTimer t = info.getSwitchTimer();
		ContentValues cv = new ContentValues();
		cv.put(KEY_DEVICE_ID, sw.getSwitchID());
		cv.put(KEY_DEVICE_NAME, info.getDeviceName());
		cv.put(KEY_DEVICE_AREA_NUM, info.getAreaNum());
		// Left out when null, so an update keeps the stored area name and an insert leaves it
		// NULL.
		if (info.getAreaName() != null)
			cv.put(KEY_DEVICE_AREA_NAME, info.getAreaName());
		cv.put(KEY_DEVICE_TYPE, sw.getElecType());
		cv.put(KEY_DEVICE_ENABLE, sw.getIsEnable());
		cv.put(KEY_DEVICE_STATUS, sw.getStatus());
		cv.put(KEY_DEVICE_RESERVED, sw.getReserved());
		cv.put(KEY_DEVICE_TIME_ENABLE, t.getTimerEnable());
		cv.put(KEY_DEVICE_TIME_HOUR_S, t.getSwitchOnHour());
		cv.put(KEY_DEVICE_TIME_MIN_S, t.getSwitchOnMinute());
		cv.put(KEY_DEVICE_TIME_HOUR_E, t.getSwitchOffHour());
		cv.put(KEY_DEVICE_TIME_MIN_E, t.getSwitchOffMinute());
		// Update first, insert only when no row matched: the first report of a switch id adds its
		// row, later ones overwrite it.
		if (update(TABLE_DEVICE, cv, KEY_DEVICE_ID + " = ?", sw.getSwitchID()) == 0)
			getWritableDatabase().insert(TABLE_DEVICE, null, cv);
	}

	public Cursor fetchOnlineAllData() {
		return query(TABLE_ONLINE, null);
	}

	public Cursor fetchDeviceOnlineAllData() {
		return query(TABLE_ONLINE, KEY_DEV_IS_ONLINE + " = 1");
	}

	public Cursor fetchDeviceOfflineAllData() {
		// A NULL is_online fails both this test and the = 1 test, so such a row is in neither
		// list.
		return query(TABLE_ONLINE, KEY_DEV_IS_ONLINE + " <> 1");
	}

	/** Stay-armed (1) and armed (2) devices. */
	public Cursor fetchDeviceArmDeviceData() {
		return query(TABLE_ONLINE, KEY_DEV_DEV_STATUS + " > 0");
	}

	public Cursor fetchDeviceDisarmDeviceData() {
		return query(TABLE_ONLINE, KEY_DEV_DEV_STATUS + " = 0");
	}

	/** Replaces the online table with the device list just received from the platform. */
	public void insertOnliveData(List<CmsDevOnlineInfo> list) {
		SQLiteDatabase db = getWritableDatabase();
		// Delete and inserts commit together; an exception ends the transaction without success,
		// which rolls back and keeps the old list. An empty list leaves the table empty.
		db.beginTransaction();
		try {
			db.delete(TABLE_ONLINE, null, null);
			for (CmsDevOnlineInfo info : list) {
				ContentValues cv = new ContentValues();
				cv.put(KEY_DEV_USER_ID, info.getUserId());
				cv.put(KEY_DEV_PSW, info.getPassword());
				cv.put(KEY_DEV_USER_NAME, info.getUserName());
				cv.put(KEY_DEV_DEV_TYPE, (int) info.getDevType());
				cv.put(KEY_DEV_IS_ONLINE, info.getIsOnline());
				cv.put(KEY_DEV_DEV_STATUS, info.getDevStatus());
				cv.put(KEY_DEV_AREA_NAME, info.getAreaName());
				cv.put(KEY_DEV_AREA_INDEX, info.getAreaIndex());
				// insert returns -1 instead of throwing when a NOT NULL column gets null, so that
				// row is skipped and the rest still commit.
				db.insert(TABLE_ONLINE, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Marks (1) or unmarks (0) the row of the device being viewed. */
	public int updateOnliveData(int rowId, int value) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_DEV_SELECTED, value);
		return update(TABLE_ONLINE, cv, KEY_ID + " = ?", rowId);
	}

	public int updateOnliveDataOnline(String userId, int isOnline) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_DEV_IS_ONLINE, isOnline);
		// Both sides are trimmed so stored ids with stray spaces still match; userId must not be
		// null.
		return update(TABLE_ONLINE, cv, "TRIM(" + KEY_DEV_USER_ID + ") = ?", userId.trim());
	}

	public int updateOnliveDevStatus(String userId, int status) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_DEV_DEV_STATUS, status);
		return update(TABLE_ONLINE, cv, "TRIM(" + KEY_DEV_USER_ID + ") = ?", userId.trim());
	}

	public List<StructAreaInfo> fetchMainAreaAllData() {
		List<StructAreaInfo> list = new ArrayList<StructAreaInfo>();
		// rowid order is the order in which insertMainAreaInfo inserted the list.
		Cursor c = getReadableDatabase().query(TABLE_AREA, null, null, null, null, null, "rowid");
		while (c.moveToNext()) {
			StructAreaInfo area = new StructAreaInfo();
			area.setAreaID(c.getInt(0));
			area.setParentAreaID(c.getInt(1));
			area.setAreaName(c.getString(2));
			list.add(area);
		}
		c.close();
		return list;
	}

	public void insertMainAreaInfo(List<StructAreaInfo> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_AREA, null, null);
			for (StructAreaInfo area : list) {
				ContentValues cv = new ContentValues();
				cv.put("area_id", area.getAreaID());
				cv.put("parent_id", area.getParentAreaID());
				cv.put("area_name", area.getAreaName());
				db.insert(TABLE_AREA, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Records a pushed alarm id; false when it was already recorded (a repeated push). */
	public boolean isInsertAlarmId(String alarmId) {
		ContentValues cv = new ContentValues();
		cv.put("alarm_id", alarmId);
		// The UNIQUE column makes a repeated id a conflict that is ignored and returns -1: the
		// first call for an id gives true, every later one false.
		return getWritableDatabase().insertWithOnConflict(TABLE_ALARM_ID, null, cv, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}
}
