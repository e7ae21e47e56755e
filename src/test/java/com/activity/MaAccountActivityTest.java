/*
 * Drives the account list screen end to end against the test server. Two saved accounts are
 * picked, edited through MaCreateActivity and deleted. Each change is checked where it shows up
 * next: on the login screen, in the list after a resume, or in the saved login id.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.network.MaAccount;
import com.pelvovik.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaAccountActivityTest extends StandInTest {
	private static String name(ListView lv, int position) {
		// Builds the rows so that getChildAt returns a view for the position.
		shadowOf(lv).populateItems();
		return ((TextView) lv.getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
	}

	/** Long-presses a row and chooses Edit (0) or Delete (1). */
	private static void menu(ListView lv, int position, int which) {
		// Calls the long-press listener directly with the row's view and adapter id, which opens
		// the Edit/Delete menu as an AlertDialog.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(position), position, lv.getItemIdAtPosition(position));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, which, which);
	}

	@Test
	public void pickEditAndDelete() throws Exception {
		long first = addAccount("demo", "123456", m_server.getPort());
		long second = addAccount("10002", "8888", m_server.getPort());

		// Pick: the login screen shows the picked account.
		MaAccountActivity accounts = start(MaAccountActivity.class, null);
		ListView lv = (ListView) accounts.findViewById(R.id.lv_account);
		shadowOf(lv).populateItems();
		// The adapter id passed is the account id that addAccount returned, and tapping the row
		// finishes the list screen.
		lv.performItemClick(lv.getChildAt(0), 0, first);
		assertTrue(accounts.isFinishing());
		// A new login screen shows the picked account, so the pick outlasts the finished list
		// screen.
		MaLoginActivity login = start(MaLoginActivity.class, null);
		assertEquals("demo", ((TextView) login.findViewById(R.id.tv_userId)).getText().toString());
		assertEquals("123456", ((TextView) login.findViewById(R.id.edv_psw)).getText().toString());

		// Edit: the form opens on the row; the list shows the saved change.
		ActivityController<MaAccountActivity> c = Robolectric.buildActivity(MaAccountActivity.class).setup();
		lv = (ListView) c.get().findViewById(R.id.lv_account);
		shadowOf(lv).populateItems();
		menu(lv, 1, 0);
		Intent edit = waitForStarted(MaCreateActivity.class);
		assertEquals(second, edit.getIntExtra("ACCOUNT_EDIT", 0));
		assertEquals(MaAccount.TYPE_CMS, edit.getIntExtra("ACCOUNT_TYPE", -1));
		MaCreateActivity create = start(MaCreateActivity.class, edit);
		assertEquals("8888", ((TextView) create.findViewById(R.id.edt_psw)).getText().toString());
		((TextView) create.findViewById(R.id.edt_account)).setText("Shop");
		create.findViewById(R.id.btn_save).performClick();
		// Pausing and then resuming makes the list show the saved name without restarting the
		// screen.
		c.pause().resume();
		assertEquals("Shop", name(lv, 1));

		// Delete: the row goes; deleting the picked account clears the pick.
		menu(lv, 0, 1);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Shop", name(lv, 0));
		// Deleting the account that was picked resets the saved login id to 0.
		assertEquals(0, SharedPreferencesUtil.getLoginId());
	}
}
