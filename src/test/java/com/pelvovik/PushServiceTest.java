/*
 * Tests how frames from the server reach the user through PushService. With the app in the
 * background, an alarm and a message each show up as a notification under id 65522. The message
 * notification's intent opens MaPushActivity with that title and text. An online frame that lists
 * no devices is accepted without failing. With the main screen open, an alarm carrying an arm code
 * changes the host's status in the tree.
 */
package com.pelvovik;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MaPushActivity;
import com.activity.MainScreenTest;
import com.network.MaAccount;
import com.tech.struct.StructHeader;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushServiceTest extends MainScreenTest {

	/** The app in the background (a screen shown, then left) and PushService started as PushUtil starts it. */
	private ShadowNotificationManager inBackground() {
		Robolectric.buildActivity(MaPushActivity.class).setup().stop();
		SharedPreferencesUtil.saveRegAddress("127.0.0.1");
		SharedPreferencesUtil.saveRegPort(m_server.getPort());
		SharedPreferencesUtil.saveUserType(MaAccount.TYPE_CMS);
		SharedPreferencesUtil.saveUserId("demo");
		PushUtil.setupPushService(RuntimeEnvironment.getApplication());
		// Robolectric only records the service start that PushUtil asked for, so the recorded
		// intent is handed to startPush to run it.
		startPush(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void alarmInBackgroundIsNotified() throws Exception {
		ShadowNotificationManager nm = inBackground();
		push("alarm 10001 1130");
		waitFor(() -> nm.getNotification(65522) != null);
		assertEquals("Office host(10001) Burglary alarm", nm.getNotification(65522).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void messageNotificationOpensMessage() throws Exception {
		ShadowNotificationManager nm = inBackground();
		push("message Old Earlier");
		waitFor(() -> nm.getNotification(65522) != null);
		push("message Notice Service at 9:00");
		// The second message reuses id 65522, so the wait is for the title to become Notice, not
		// for a notification to appear.
		waitFor(() -> "Notice".equals(nm.getNotification(65522).extras.getString(Notification.EXTRA_TITLE)));
		Intent intent = shadowOf(nm.getNotification(65522).contentIntent).getSavedIntent();
		MaPushActivity page = Robolectric.buildActivity(MaPushActivity.class, intent).setup().get();
		assertEquals("Notice", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Service at 9:00", ((TextView) page.findViewById(R.id.tv_text)).getText().toString());
	}

	@Test
	public void onlinePushWithoutDevicesIsIgnored() {
		// Mirrors the head of CmsServer's 0x05 body, whose second int is 1 before one host's id,
		// name and state; here it is 0 and nothing follows.
		byte[] body = ByteBuffer.allocate(8).putInt(0).putInt(0).array();
		Robolectric.buildService(PushService.class).create().get().APCallBack(StructHeader.frame(0x05, body));
	}

	@Test
	public void armCodeUpdatesStatusInTree() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		startPush(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(m_main.getString(R.string.all_system_disarm), status("Office host(10001)"));
		// 3401 is also the code CmsServer's SetAlarmStatus pushes for Cmd 0; the row must switch
		// to armed with no reload of the tree.
		push("alarm 10001 3401");
		waitFor(() -> m_main.getString(R.string.all_system_arm).equals(status("Office host(10001)")));
	}

	/**
	 * Matches by position: the i-th ';'-separated entry of rows() is taken as the name of list row
	 * i; gives null when no name matches.
	 */
	private String status(String name) {
		ListView lv = tree();
		for (int i = 0; i < lv.getCount(); i++)
			if (rows().split(";")[i].equals(name))
				return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_status)).getText().toString();
		return null;
	}
}
