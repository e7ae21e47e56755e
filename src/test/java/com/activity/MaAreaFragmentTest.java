/*
 * Tests the device tree on the main screen after a CMS login. It covers the rows and online count,
 * the status options under the search box, taps that race a rebuild of the tree, name search, and
 * opening a device's page and coming back. rows joins the tree's labels, areas and devices alike,
 * each followed by a semicolon.
 */
package com.activity;

import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.database.MaDataBase;
import com.network.MaAccount;
import com.pelvovik.R;
import com.view.FishViewEx;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaAreaFragmentTest extends MainScreenTest {
	private String count() {
		return ((TextView) m_main.findViewById(R.id.tv_online_number)).getText().toString();
	}

	/** Picks a status option under the empty search box and waits for the tree it gives. */
	private void filter(int option, String expected) throws Exception {
		m_main.findViewById(R.id.edt_devId).performClick();
		ListView names = m_main.findViewById(R.id.lv_names);
		names.performItemClick(null, option, option);
		// Waits rather than checking at once, since the filtered tree is built off the main
		// thread.
		waitFor(() -> rows().equals(expected));
	}

	/** Picks a status option without running what it queues on the main thread. */
	private void pick(int option) {
		m_main.findViewById(R.id.edt_devId).performClick();
		((ListView) m_main.findViewById(R.id.lv_names)).performItemClick(null, option, option);
	}

	private int firstRowId() {
		// Returns the id of the first online-table row, or -1 when the table is empty; a new value
		// shows the table was replaced.
		Cursor c = new MaDataBase(m_main).fetchOnlineAllData();
		int id = c.moveToFirst() ? c.getInt(c.getColumnIndex(MaDataBase.KEY_ID)) : -1;
		c.close();
		return id;
	}

	private void backToTree() throws Exception {
		// Back on the tree means the device page is the resumed page again and its first row is
		// the Office area.
		waitFor(() -> page() instanceof MaMyDeviceFragment && page().isResumed() && rows().startsWith("Office;"));
	}

	@Test
	public void treeShowsServedDevicesAndEachFilterNarrowsIt() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		String all = "Office;Office host(10001);Lobby fisheye(10002);Warehouse;Yard camera(10003);Gate camera(10004);";
		assertEquals(all, rows());
		// Three of the four devices are online; Gate camera (10004) is the offline one.
		assertEquals("3", count());
		filter(1, "Office;Office host(10001);Lobby fisheye(10002);Warehouse;Yard camera(10003);");
		assertEquals("3", count());
		// Option 2 leaves only the offline device; areas stay listed even when they hold none.
		filter(2, "Office;Warehouse;Gate camera(10004);");
		filter(3, "Office;Lobby fisheye(10002);Warehouse;");
		filter(4, "Office;Office host(10001);Warehouse;");
		filter(0, all);
		// The server now reports 10004 online, and option 5 refreshes, so the count reaches 4.
		m_server.command("online 10004 1");
		filter(5, all);
		waitFor(() -> count().equals("4"));
	}

	@Test
	public void rowTappedWhileTheTreeIsRebuiltIsTheShownOne() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		// the offline tree is built off the main thread; until it is shown, the shown rows answer taps
		pick(2);
		// Gives the background rebuild time while its result is still not shown.
		Thread.sleep(500);
		tapRow("Gate camera(10004)");
		waitForToast(R.string.all_offline);
		waitFor(() -> rows().equals("Office;Warehouse;Gate camera(10004);"));

		// a refresh replaces the device table, with new row ids, before the tree shows them
		int first = firstRowId();
		pick(5);
		// Polls for up to 8 seconds until the first row id changes. The tap then lands after the
		// table was replaced but before the tree is redrawn.
		for (long end = System.currentTimeMillis() + 8000; firstRowId() == first && System.currentTimeMillis() < end; )
			Thread.sleep(20);
		tapRow("Gate camera(10004)");
		shadowOf(Looper.getMainLooper()).idle();
		// The tap on the stale row must not open a device page.
		assertTrue(page() instanceof MaMyDeviceFragment);
		waitFor(() -> rows().startsWith("Office;Office host(10001);"));
	}

	@Test
	public void searchFindsDeviceByName() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		EditText edt = m_main.findViewById(R.id.edt_devId);
		ListView names = m_main.findViewById(R.id.lv_names);
		edt.setText("yard");
		assertEquals(1, names.getCount());
		names.performItemClick(null, 0, 0);
		// Yard camera is row 4, after Office, Office host, Lobby fisheye and Warehouse.
		assertEquals(4, tree().getSelectedItemPosition());
		assertTrue(tree().isShown());
		edt.setText("Nobody");
		m_main.findViewById(R.id.btn_searchId).performClick();
		waitForToast(R.string.select_account_search_unknow);
	}

	@Test
	public void tappingOnlineDeviceOpensItsPageAndBackReturns() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		tapRow("Gate camera(10004)");
		waitForToast(R.string.all_offline);
		assertTrue(page() instanceof MaMyDeviceFragment);

		MaMyVideoFragment video = open("Office host(10001)", MaMyVideoFragment.class);
		// The title keeps eight characters of the name and adds an ellipsis.
		assertEquals("Office h...", ((TextView) video.getView().findViewById(R.id.tv_title)).getText().toString());
		video.getView().findViewById(R.id.btn_back).performClick();
		backToTree();

		MaMyVideoFishEyeFragment fish = open("Lobby fisheye(10002)", MaMyVideoFishEyeFragment.class);
		FishViewEx view = (FishViewEx) ((ViewGroup) fish.getView().findViewById(R.id.layout_video)).getChildAt(0);
		assertTrue(view.isPlay());
		// The stop button toggles playback: one press stops it and the next plays again.
		fish.getView().findViewById(R.id.btn_stopVideo).performClick();
		assertFalse(view.isPlay());
		fish.getView().findViewById(R.id.btn_stopVideo).performClick();
		assertTrue(view.isPlay());
		m_main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		backToTree();
	}
}
