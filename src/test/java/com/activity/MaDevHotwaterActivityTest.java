/*
 * Opens the device list from the center screen, picks the entry at position 6 and taps the single
 * device listed on the next screen. The test waits for the stored status of S0007 to become 1,
 * checks the served status, and checks that S0001 stays 0.
 */
package com.activity;

import android.widget.ListView;

import com.database.MaDataBase;
import com.pelvovik.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MaDevHotwaterActivityTest extends SmartHomeTest {
	@Test
	public void listsItsTypeAndSwitchesOne() throws Exception {
		ListView center = openCenter().findViewById(R.id.lv_device);
		center.performItemClick(center.getChildAt(6), 6, center.getItemIdAtPosition(6));
		MaDevHotwaterActivity a = start(MaDevHotwaterActivity.class, waitForStarted(MaDevHotwaterActivity.class));
		ListView lv = a.findViewById(R.id.lv_device);
		assertEquals(1, lv.getCount());
		lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		waitFor(() -> stored("S0007", MaDataBase.KEY_DEVICE_STATUS) == 1);
		assertEquals("1", served("S0007", "Status"));
		assertEquals(0, stored("S0001", MaDataBase.KEY_DEVICE_STATUS));
	}
}
