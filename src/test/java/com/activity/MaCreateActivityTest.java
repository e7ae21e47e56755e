/*
 * Drives the account-creation screen from the login screen and checks what it saves. The first
 * test creates a local account, then a second account whose server is picked from a list. It then
 * resumes the login screen so it reloads accounts, and checks the shown account, its password, the
 * two-row account popup and the last database row. The second test opens the create screen
 * straight from an intent with the P2P type and checks the address and port stored for it.
 */
package com.activity;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.database.MaDataBase;
import com.network.MaAccount;
import com.pelvovik.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaCreateActivityTest extends StandInTest {
	/**
	 * Puts text into the view with the given id as if typed; the cast fails if that view is not a
	 * TextView.
	 */
	private static void type(MaCreateActivity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(android.view.View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void localAndPlatformAccountsShowInLoginScreen() throws Exception {
		ActivityController<MaLoginActivity> c = Robolectric.buildActivity(MaLoginActivity.class).setup();
		MaLoginActivity login = c.get();

		login.findViewById(R.id.btn_local_account).performClick();
		// The button only launches the create screen, so the test builds that screen from the
		// intent waitForStarted returns, letting its extras reach it.
		MaCreateActivity create = start(MaCreateActivity.class, waitForStarted(MaCreateActivity.class));
		// A new local account opens with an IP already filled in, before anything is typed.
		assertEquals("192.168.1.232", text(create.findViewById(R.id.edit_ip)));
		type(create, R.id.edt_account, "Home");
		type(create, R.id.edt_id, "admin");
		type(create, R.id.edt_psw, "1111");
		create.findViewById(R.id.btn_save).performClick();
		assertTrue(create.isFinishing());

		login.findViewById(R.id.btn_cms_account).performClick();
		create = start(MaCreateActivity.class, waitForStarted(MaCreateActivity.class));
		// Tapping the IP row opens a server list; clicking item 0 picks that server, which is
		// where the port checked at the end comes from.
		create.findViewById(R.id.layout_ip).performClick();
		((ListView) create.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
		type(create, R.id.edt_id, "demo");
		type(create, R.id.edt_psw, "123456");
		create.findViewById(R.id.btn_save).performClick();

		// Pausing and resuming makes the login screen refresh, and the checks below expect the
		// newest account, the server one, with its typed password.
		c.pause().resume();
		assertEquals(login.getString(R.string.create_cms), text(login.findViewById(R.id.tv_userId)));
		assertEquals("123456", text(login.findViewById(R.id.edv_psw)));
		login.findViewById(R.id.layout_userId).performClick();
		// populateItems lays out the popup's rows so getChildAt can reach them; the local account
		// is expected first and the server account second.
		ListView list = (ListView) shadowOf(login.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		assertEquals("Home", text(list.getChildAt(0).findViewById(R.id.tv_name)));
		assertEquals(login.getString(R.string.create_cms), text(list.getChildAt(1).findViewById(R.id.tv_name)));

		Cursor row = new MaDataBase(login).fetchAllAccountData();
		row.moveToLast();
		assertEquals("127.0.0.1", row.getString(row.getColumnIndex(MaDataBase.KEY_USER_IP)));
		assertEquals(7978, row.getInt(row.getColumnIndex(MaDataBase.KEY_USER_PORT)));
	}

	@Test
	public void newP2pAccountKeepsItsServerAddress() throws Exception {
		// With only an id typed and the P2P type passed in, the first row read back is expected to
		// carry the server address and port given to this account type.
		MaCreateActivity create = start(MaCreateActivity.class, new Intent().putExtra("ACCOUNT_TYPE", MaAccount.TYPE_P2P));
		type(create, R.id.edt_id, "p2p");
		create.findViewById(R.id.btn_save).performClick();
		Cursor row = new MaDataBase(create).fetchAllAccountData();
		row.moveToFirst();
		assertEquals("203.0.113.10", row.getString(row.getColumnIndex(MaDataBase.KEY_USER_IP)));
		assertEquals(8800, row.getInt(row.getColumnIndex(MaDataBase.KEY_USER_PORT)));
	}
}
