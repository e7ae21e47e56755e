/*
 * Lists the rows of the account table through AdapterAccount and ties each row action to
 * MaDataBase and the saved login id. The table is created on first use. The cursor is fetched
 * again in every onResume, so edits made in MaCreateActivity show on return, and it is released in
 * onDestroy. New and edited accounts both go to MaCreateActivity through create.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adapter.AdapterAccount;
import com.android.ButtonUtil;
import com.database.MaDataBase;
import com.pelvovik.R;
import com.util.SharedPreferencesUtil;

/** The saved accounts: a tap picks the one the login screen shows, a long press edits or deletes it. */
public class MaAccountActivity extends MaBaseActivity {
	private MaDataBase m_dataBase;
	private AdapterAccount m_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_account);
		m_dataBase = new MaDataBase(this);
		m_dataBase.selectAccountTable(MaDataBase.TABLE_ACCOUNT);
		if (!m_dataBase.tabIsExist(MaDataBase.TABLE_ACCOUNT))
			m_dataBase.createTable();

		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_add, m_clickListener);

		String[] from = { MaDataBase.KEY_USER_TYPE, MaDataBase.KEY_USER_ACCOUNT };
		int[] to = { R.id.iv_icon, R.id.tv_name };
		// The adapter starts with no cursor, and onResume, which always follows onCreate, supplies
		// the first one. The type column feeds the icon and the account name feeds the text.
		m_adapter = new AdapterAccount(this, R.layout.item_common_h, null, from, to);
		ListView lv = (ListView) findViewById(R.id.lv_account);
		lv.setAdapter(m_adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id becomes the saved login id, cast to int.
				SharedPreferencesUtil.saveLoginId((int) id);
				back();
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				final int s32Type = c.getInt(c.getColumnIndex(MaDataBase.KEY_USER_TYPE));
				String[] items = { getString(R.string.lbl_edit), getString(R.string.lbl_delete) };
				new AlertDialog.Builder(MaAccountActivity.this).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							create((int) id, s32Type);
						} else {
							// If the deleted account was the saved login, the saved id falls back
							// to 0 so it no longer names the deleted row.
							m_dataBase.deleteAccountData(id);
							if (SharedPreferencesUtil.getLoginId() == id)
								SharedPreferencesUtil.saveLoginId(0);
							m_adapter.changeCursor(m_dataBase.fetchAllAccountData());
						}
					}
				}).show();
				// Returning true consumes the long press, so the tap handler doesn't also pick the
				// account.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_adapter.changeCursor(m_dataBase.fetchAllAccountData());
	}

	@Override
	protected void onDestroy() {
		// changeCursor(null) closes the current cursor before the activity goes away.
		m_adapter.changeCursor(null);
		super.onDestroy();
	}

	private void create(int s32Id, int s32Type) {
		Intent intent = new Intent(this, MaCreateActivity.class);
		// ACCOUNT_EDIT carries the row id, or 0 when the add button starts a new account.
		// ACCOUNT_TYPE carries the type index.
		intent.putExtra("ACCOUNT_EDIT", s32Id);
		intent.putExtra("ACCOUNT_TYPE", s32Type);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	private void back() {
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	private final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_back) {
				back();
				return;
			}
			// The position picked in this list, 0 to 3 in this order, is passed as the account
			// type. For example, the third entry gives type 2.
			String[] types = { getString(R.string.title_local), getString(R.string.title_platform),
					getString(R.string.title_p2p), getString(R.string.title_multi) };
			new AlertDialog.Builder(MaAccountActivity.this).setItems(types, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					create(0, which);
				}
			}).show();
		}
	};
}
