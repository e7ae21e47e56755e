/*
 * Follows a pushed alarm from the push service to the popup list, into the alarm screen and
 * through acknowledgement. The first alarm is a plain host alarm. The second comes from the host's
 * camera on channel 1: its video shows, and its snapshot and recording buttons each add one file.
 * Each acknowledgement is checked at the server as IsDealWith set to 1.
 */
package com.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.MaApplication;
import com.pelvovik.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MaAlarmPopupActivityTest extends MainScreenTest {
	/** Opens row i of the alarm popup as the alarm screen, and checks the alarm id it was given. */
	private MaAlarmActivity openAlarm(int i, String id) throws Exception {
		// The push starts the popup, and its recorded intent is replayed to build it.
		MaAlarmPopupActivity popup = start(MaAlarmPopupActivity.class, waitForStarted(MaAlarmPopupActivity.class));
		ListView list = popup.findViewById(R.id.lv_alarm);
		// Alarms pile up in the popup, so the second push shows two rows.
		assertEquals(i + 1, list.getCount());
		assertEquals("Office host(10001) Burglary alarm", list.getItemAtPosition(i));
		// Tapping row i opens the alarm screen for that alarm's id.
		list.performItemClick(null, i, i);
		Intent intent = waitForStarted(MaAlarmActivity.class);
		assertEquals(id, intent.getStringExtra("ALARM_ID"));
		return start(MaAlarmActivity.class, intent);
	}

	private void acknowledge(MaAlarmActivity alarm, int button, String id) throws Exception {
		alarm.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		waitFor(alarm::isFinishing);
		assertEquals("1", served("Alarm", "AlarmId", id, "IsDealWith"));
	}

	@Test
	public void pushedAlarmsPopUpAndAreAcknowledgedWithTheCamerasVideo() throws Exception {
		loginAndSelect("10001");
		// The login started the push service, and its recorded intent is handed to startPush.
		startPush(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// Every sound source gets empty media info, so the alarm sound can play under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the alarm sound
		// The second word of the push reply is the new alarm's id.
		String id = push("alarm 10001 1130").split(" ")[1];
		MaAlarmActivity alarm = openAlarm(0, id);
		assertEquals("10001", MaApplication.getBackToDevId());
		ListView info = alarm.findViewById(R.id.lv_info);
		assertEquals(alarm.getString(R.string.alarm_name) + "Burglary alarm(10001)", info.getItemAtPosition(0));
		assertEquals(alarm.getString(R.string.alarm_zone_name) + "Zone 1", info.getItemAtPosition(3));
		assertEquals(View.GONE, alarm.findViewById(R.id.layout_video).getVisibility());
		acknowledge(alarm, R.id.btn_alarm2, id);

		// An alarm of the host's camera on channel 1: its video plays, a snapshot and a recording are saved.
		String cam = push("alarm 10001 1130 1").split(" ")[1];
		alarm = openAlarm(1, cam);
		assertEquals(alarm.getString(R.string.alarm_video_on), ((ListView) alarm.findViewById(R.id.lv_info)).getItemAtPosition(4));
		assertEquals(View.VISIBLE, alarm.findViewById(R.id.layout_bottom).getVisibility());
		// Counts the files before and after, so any pictures or recordings already present don't
		// matter.
		int pictures = new File(MaApplication.getPicPath()).list().length;
		alarm.findViewById(R.id.btn_pic).performClick();
		assertEquals(pictures + 1, new File(MaApplication.getPicPath()).list().length);
		int records = new File(MaApplication.getLocalVideoPath()).list().length;
		alarm.findViewById(R.id.btn_record).performClick();
		assertEquals(records + 1, new File(MaApplication.getLocalVideoPath()).list().length);
		acknowledge(alarm, R.id.btn_alarm, cam);
	}
}
