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
	private ListView open() {
		putDevice("S0001", "Hall light", 6, 0, 1, 7, 30, 22, 0);
		putDevice("S0005", "Office curtain", 3, 0, 1, 8, 0, 18, 30);
		return start(MaTimerActivity.class, null).findViewById(R.id.lv_timer);
	}

	private static void flip(ListView lv, int row) {
		lv.getChildAt(row).findViewById(R.id.sbtn_enable).performClick();
	}

	@Test
	public void timeChangeIsSentAndStored() throws Exception {
		login("demo", "123456");
		ListView lv = open();
		lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
		Dialog d = ShadowDialog.getLatestDialog();
		TimePicker s = d.findViewById(R.id.tp_start), e = d.findViewById(R.id.tp_end);
		assertEquals(8, (int) s.getCurrentHour());
		assertEquals(30, (int) e.getCurrentMinute());
		s.setCurrentHour(9);
		s.setCurrentMinute(15);
		e.setCurrentHour(20);
		e.setCurrentMinute(45);
		d.findViewById(R.id.btn_dialog_positive).performClick();
		waitFor(() -> stored("S0005", MaDataBase.KEY_DEVICE_TIME_HOUR_S) == 9);
		assertEquals("9,15,20,45,1,4F6666696365206375727461696E", served("S0005", "SwitchOnHour") + "," + served("S0005", "SwitchOnMinute")
				+ "," + served("S0005", "SwitchOffHour") + "," + served("S0005", "SwitchOffMinute") + "," + served("S0005", "TimerEnable")
				+ "," + served("S0005", "DeviceName"));
		assertEquals(45, stored("S0005", MaDataBase.KEY_DEVICE_TIME_MIN_E));
	}

	@Test
	public void timerOffOfTheFlippedRowIsSentAndStored() throws Exception {
		login("demo", "123456");
		flip(open(), 1);
		waitFor(() -> stored("S0005", MaDataBase.KEY_DEVICE_TIME_ENABLE) == 0);
		assertEquals("0", served("S0005", "TimerEnable"));
		assertEquals("1", served("S0001", "TimerEnable"));
		assertEquals(1, stored("S0001", MaDataBase.KEY_DEVICE_TIME_ENABLE));
	}

	@Test
	public void refusedTimerIsNotStored() throws Exception {
		login("10002", "8888");
		flip(open(), 1);
		idle(500);
		assertEquals(1, stored("S0005", MaDataBase.KEY_DEVICE_TIME_ENABLE));
		assertEquals("1", served("S0005", "TimerEnable"));
	}
}
