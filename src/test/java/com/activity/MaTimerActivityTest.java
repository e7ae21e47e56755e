/*
 * Tests the timer list of the smart-home switches. A timer is changed through its dialog, or
 * turned off with its switch, and the test then checks the value the server holds and the column
 * stored in the device table. Row 4 is the fifth switch, S0005. When the link has dropped, the
 * tests check that a flip changes neither the server nor the table.
 */
package com.activity;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TimePicker;

import com.database.MaDataBase;
import com.pelvovik.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class MaTimerActivityTest extends SmartHomeTest {
	/** The timer list of the switches the smart-home screen stored (the fifth is the curtain, S0005). */
	private ListView open() throws Exception {
		// openCenter() logs in and waits until the server's switches are stored, and the timer
		// screen reads them.
		openCenter();
		return start(MaTimerActivity.class, null).findViewById(R.id.lv_timer);
	}

	private static void flip(ListView lv, int row) {
		// Clicking the row's enable switch turns its timer on or off.
		lv.getChildAt(row).findViewById(R.id.sbtn_enable).performClick();
	}

	@Test
	public void timeChangeIsSentAndStored() throws Exception {
		ListView lv = open();
		// Row 4 holds S0005, and clicking it opens the time dialog.
		lv.performItemClick(lv.getChildAt(4), 4, lv.getItemIdAtPosition(4));
		Dialog d = ShadowDialog.getLatestDialog();
		TimePicker s = d.findViewById(R.id.tp_start), e = d.findViewById(R.id.tp_end);
		// The dialog opens with the stored start hour of 8 and end minute of 30.
		assertEquals(8, (int) s.getCurrentHour());
		assertEquals(30, (int) e.getCurrentMinute());
		s.setCurrentHour(9);
		s.setCurrentMinute(15);
		e.setCurrentHour(20);
		e.setCurrentMinute(45);
		d.findViewById(R.id.btn_dialog_positive).performClick();
		// The table is updated only after the host's reply, so the test waits for the new start
		// hour.
		waitFor(() -> stored("S0005", MaDataBase.KEY_DEVICE_TIME_HOUR_S) == 9);
		// The server should hold 9:15 to 20:45 with the timer still enabled, and an unchanged
		// device name as the hex text it keeps.
		assertEquals("9,15,20,45,1,4F6666696365206375727461696E", served("S0005", "SwitchOnHour") + "," + served("S0005", "SwitchOnMinute")
				+ "," + served("S0005", "SwitchOffHour") + "," + served("S0005", "SwitchOffMinute") + "," + served("S0005", "TimerEnable")
				+ "," + served("S0005", "DeviceName"));
		assertEquals(45, stored("S0005", MaDataBase.KEY_DEVICE_TIME_MIN_E));
	}

	@Test
	public void timerOffOfTheFlippedRowIsSentAndStored() throws Exception {
		flip(open(), 4);
		waitFor(() -> stored("S0005", MaDataBase.KEY_DEVICE_TIME_ENABLE) == 0);
		assertEquals("0", served("S0005", "TimerEnable"));
		// The other switches keep their timers enabled.
		assertEquals("1", served("S0001", "TimerEnable"));
		assertEquals(1, stored("S0001", MaDataBase.KEY_DEVICE_TIME_ENABLE));
	}

	@Test
	public void timerAfterTheLinkDroppedIsNotStored() throws Exception {
		ListView lv = open();
		// The server is stopped and the looper run for a while, so the screen sees the link go
		// down before the flip.
		m_server.stop();
		idle(300);
		flip(lv, 4);
		// No reply can come, so the test idles for a fixed time and then checks that nothing
		// changed.
		idle(500);
		assertEquals(1, stored("S0005", MaDataBase.KEY_DEVICE_TIME_ENABLE));
		assertEquals("1", served("S0005", "TimerEnable"));
	}
}
