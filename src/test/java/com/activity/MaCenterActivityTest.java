/*
 * Tests the smart-home center screen. It covers the device list with each switch's status, the
 * menu grid that filters it, and tapping a device to open its screen or toggle a switch. It also
 * checks that a toggle after the server link drops leaves the stored status alone.
 */
package com.activity;

import android.database.Cursor;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.database.MaDataBase;
import com.pelvovik.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MaCenterActivityTest extends SmartHomeTest {
	private static void menu(MaCenterActivity a, int position) {
		AdapterView<?> gv = a.findViewById(R.id.gv_center);
		gv.performItemClick(null, position, position);
	}

	private static String names(MaCenterActivity a) {
		ListView lv = a.findViewById(R.id.lv_device);
		String s = "";
		for (int i = 0; i < lv.getCount(); i++) {
			Cursor c = (Cursor) lv.getItemAtPosition(i);
			// Each entry is the name followed by the stored status, such as Hall light0.
			s += c.getString(c.getColumnIndex(MaDataBase.KEY_DEVICE_NAME)) + c.getInt(c.getColumnIndex(MaDataBase.KEY_DEVICE_STATUS)) + ";";
		}
		return s;
	}

	private static void tap(MaCenterActivity a, int position) {
		ListView lv = a.findViewById(R.id.lv_device);
		lv.performItemClick(lv.getChildAt(position), position, lv.getItemIdAtPosition(position));
	}

	@Test
	public void hostsSwitchesShowUnderTheirMenuAndOpenTheirScreen() throws Exception {
		MaCenterActivity a = openCenter();
		assertEquals("Hall light0;Desk socket1;Air purifier0;Office TV0;Office curtain0;Dock light1;Water heater0;Colour light0;", names(a));
		ListView lv = a.findViewById(R.id.lv_device);
		// Row 5, Dock light, shows its area name.
		assertEquals("Warehouse", ((TextView) lv.getAdapter().getView(5, null, lv).findViewById(R.id.tv_area)).getText().toString());
		// Menu 2 keeps three switch rows and menu 3 another three; tapping menu 3's first row
		// opens MaDevAirActivity.
		menu(a, 2);
		assertEquals("Hall light0;Desk socket1;Dock light1;", names(a));
		menu(a, 3);
		assertEquals("Air purifier0;Office TV0;Water heater0;", names(a));
		tap(a, 0);
		waitForStarted(MaDevAirActivity.class);
	}

	@Test
	public void switchToggleChangesStandInAndTableAndKeepsTheMenu() throws Exception {
		MaCenterActivity a = openCenter();
		menu(a, 2);
		tap(a, 0);
		// Hall light goes from 0 to 1 in the local table and at the server, and the list keeps
		// menu 2's rows.
		waitFor(() -> stored("S0001", MaDataBase.KEY_DEVICE_STATUS) == 1);
		assertEquals("1", served("S0001", "Status"));
		waitFor(() -> names(a).equals("Hall light1;Desk socket1;Dock light1;"));
		tap(a, 1);
		waitFor(() -> stored("S0002", MaDataBase.KEY_DEVICE_STATUS) == 0);
		assertEquals("0", served("S0002", "Status"));
	}

	@Test
	public void switchAfterTheLinkDroppedLeavesTheTable() throws Exception {
		MaCenterActivity a = openCenter();
		// With the server stopped, the tap must not write a new status to the table.
		m_server.stop();
		idle(300);
		tap(a, 0);
		idle(500);
		assertEquals(0, stored("S0001", MaDataBase.KEY_DEVICE_STATUS));
	}
}
