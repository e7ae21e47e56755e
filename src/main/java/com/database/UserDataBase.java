/*
 * Opens smarthome.db at version 1 for its subclasses and gives them the account table plus shared
 * helpers: create issues CREATE TABLE IF NOT EXISTS, select records a table name and schema for
 * createTable, and query and update turn their arguments into strings matched to the where
 * clause's ? marks.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.network.MaAccount;

/**
 * The app's one SQLite file and its account table. Each table is created with the schema of the
 * select*Table call that named it last.
 */
public abstract class UserDataBase extends SQLiteOpenHelper {
	public static final String TABLE_ACCOUNT = "account";
	public static final String KEY_ID = "_id";
	public static final String KEY_USER_ACCOUNT = "user_account";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_USER_PASSWORD = "user_password";
	public static final String KEY_USER_REMEMBER = "user_remember";
	public static final String KEY_USER_TYPE = "user_type";
	public static final String KEY_USER_IP = "user_ip";
	public static final String KEY_USER_PORT = "user_port";
	public static final String KEY_USER_UID = "user_uid";

	static final String SCHEMA_ACCOUNT = KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_USER_ACCOUNT + " TEXT, "
			+ KEY_USER_ID + " TEXT, " + KEY_USER_PASSWORD + " TEXT, " + KEY_USER_REMEMBER + " INTEGER, "
			+ KEY_USER_TYPE + " INTEGER, " + KEY_USER_IP + " TEXT, " + KEY_USER_PORT + " INTEGER, " + KEY_USER_UID + " TEXT";

	/**
	 * Start as the account table, so createTable without a select call makes that table.
	 */
	private String m_table = TABLE_ACCOUNT;
	private String m_schema = SCHEMA_ACCOUNT;

	public UserDataBase(Context context) {
		super(context, "smarthome.db", null, 1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	static void create(SQLiteDatabase db, String table, String schema) {
		// IF NOT EXISTS makes a call for an existing table do nothing, even when its columns
		// differ from schema.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + schema + ")");
	}

	void select(String table, String schema) {
		// Only stored; nothing reaches the database until createTable.
		m_table = table;
		m_schema = schema;
	}

	public void selectAccountTable(String table) {
		select(table, SCHEMA_ACCOUNT);
	}

	public void createTable() {
		create(getWritableDatabase(), m_table, m_schema);
	}

	public boolean tabIsExist(String table) {
		// The name is bound as an argument, and the table exists when sqlite_master has a row of
		// type table by that name.
		Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table });
		boolean exist = c.getCount() > 0;
		c.close();
		return exist;
	}

	public void deleteTable(String table) {
		getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + table);
	}

	public int getVersion() {
		return getReadableDatabase().getVersion();
	}

	private static String[] args(Object... args) {
		String[] a = new String[args.length];
		// String.valueOf gives text for each argument, e.g. rowId 5L becomes "5"; a null argument
		// becomes the text "null".
		for (int i = 0; i < args.length; i++)
			a[i] = String.valueOf(args[i]);
		return a;
	}

	Cursor query(String table, String where, Object... args) {
		// All columns, ordered by _id, so each table read this way needs an _id column.
		return getReadableDatabase().query(table, null, where, args(args), null, null, KEY_ID);
	}

	int update(String table, ContentValues cv, String where, Object... args) {
		return getWritableDatabase().update(table, cv, where, args(args));
	}

	public Cursor fetchAllAccountData() {
		return query(TABLE_ACCOUNT, null);
	}

	public Cursor fetchAccountData(long rowId) {
		Cursor c = query(TABLE_ACCOUNT, KEY_ID + " = ?", rowId);
		// With no such row the cursor is empty and stays off any row; the caller must check
		// getCount first.
		c.moveToFirst();
		return c;
	}

	public long insertAccountData(MaAccount account) {
		return getWritableDatabase().insert(TABLE_ACCOUNT, null, values(account));
	}

	public int updateAccountData(long rowId, MaAccount account) {
		return update(TABLE_ACCOUNT, values(account), KEY_ID + " = ?", rowId);
	}

	public int deleteAccountData(long rowId) {
		return getWritableDatabase().delete(TABLE_ACCOUNT, KEY_ID + " = ?", args(rowId));
	}

	/**
	 * Shared by insert and update, so both write all eight account columns; _id comes from
	 * AUTOINCREMENT on insert.
	 */
	private static ContentValues values(MaAccount account) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_USER_ACCOUNT, account.getAccount());
		cv.put(KEY_USER_ID, account.getId());
		cv.put(KEY_USER_PASSWORD, account.getPsw());
		cv.put(KEY_USER_REMEMBER, account.getRemember());
		cv.put(KEY_USER_TYPE, account.getType());
		cv.put(KEY_USER_IP, account.getIp());
		cv.put(KEY_USER_PORT, account.getPort());
		cv.put(KEY_USER_UID, account.getUid());
		return cv;
	}
}
