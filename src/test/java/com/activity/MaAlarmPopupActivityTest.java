package com.activity;

import android.content.Intent;
import android.widget.ListView;

import com.MaApplication;
import com.pelvovik.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MaAlarmPopupActivityTest extends MainScreenTest {

	@Test
	public void pushedAlarmPopsUpAndIsAcknowledged() throws Exception {
		loginAndSelect("10001");
		startPush(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		String id = push("alarm 10001 1130").split(" ")[1];
		MaAlarmPopupActivity popup = start(MaAlarmPopupActivity.class, waitForStarted(MaAlarmPopupActivity.class));
		ListView list = popup.findViewById(R.id.lv_alarm);
		assertEquals(1, list.getCount());
		assertEquals("Office host(10001) Burglary alarm", list.getItemAtPosition(0));

		list.performItemClick(null, 0, 0);
		Intent intent = waitForStarted(MaAlarmActivity.class);
		assertEquals(id, intent.getStringExtra("ALARM_ID"));
		assertEquals("10001", MaApplication.getBackToDevId());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the alarm sound
		MaAlarmActivity alarm = start(MaAlarmActivity.class, intent);
		ListView info = alarm.findViewById(R.id.lv_info);
		assertEquals(alarm.getString(R.string.alarm_name) + "Burglary alarm(10001)", info.getItemAtPosition(0));
		assertEquals(alarm.getString(R.string.alarm_zone_name) + "Zone 1", info.getItemAtPosition(3));

		alarm.findViewById(intent.getIntExtra("ALARM_CH", 0) == -1 ? R.id.btn_alarm2 : R.id.btn_alarm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		waitFor(alarm::isFinishing);
		assertEquals("1", served("Alarm", "AlarmId", id, "IsDealWith"));
	}
}
