/*
 * Tests the splash screen. With a saved auto-login and a pending alarm, it logs in again, starts
 * PushService and opens the device screen. Without an auto-login it shows the advert page and then
 * the login screen. The advert page must not keep a wake lock held once it is left.
 */
package com.activity;

import android.content.Intent;
import android.os.PowerManager;

import com.MaApplication;
import com.database.MaDataBase;
import com.network.MaAccount;
import com.pelvovik.PushService;
import com.pelvovik.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaSplashActivityTest extends StandInTest {

	@Test
	public void autoLoginLogsInAgainAndOpensDevices() throws Exception {
		// What the last good login saved.
		SharedPreferencesUtil.saveUserId("demo");
		// These settings point the saved login at the local server's port.
		SharedPreferencesUtil.savePassword("123456");
		SharedPreferencesUtil.saveUserType(MaAccount.TYPE_CMS);
		SharedPreferencesUtil.saveRegAddress("127.0.0.1");
		SharedPreferencesUtil.saveRegPort(m_server.getPort());
		SharedPreferencesUtil.saveAutoLogin(true);
		// A tapped alarm notice.
		MaApplication.setAlarmDevId("10001");
		MaApplication.setIsNewPush(true);

		// The DeviceID extra and the pending push stand for a tapped alarm notice.
		MaSplashActivity splash = start(MaSplashActivity.class, new Intent().putExtra("DeviceID", "10001"));
		// The splash finishes at once and hands over to the device screen.
		assertTrue(splash.isFinishing());
		waitForStarted(MaMainDeviceActivity.class);
		assertEquals(PushService.class.getName(), shadowOf(splash.getApplication()).getNextStartedService().getComponent().getClassName());
		final MaDataBase db = new MaDataBase(RuntimeEnvironment.getApplication());
		// Online device data appears in the database only after the new login has succeeded.
		waitFor(() -> db.fetchOnlineAllData().getCount() > 0);
		// The pending alarm becomes a return to the control page of 10001, and the new-push flag
		// is cleared.
		assertTrue(MaApplication.getIsBackToControl());
		assertEquals("10001", MaApplication.getBackToDevId());
		assertFalse(MaApplication.getIsNewPush());
	}

	@Test
	public void withoutAutoLoginShowsAdvertThenLogin() throws Exception {
		// Without saved login data, the splash also finishes immediately.
		assertTrue(start(MaSplashActivity.class, null).isFinishing());
		// The advert page is started with the intent the splash sent to it.
		MaSplashWebActivity web = start(MaSplashWebActivity.class, waitForStarted(MaSplashWebActivity.class));
		web.findViewById(R.id.layout_skip).performClick();
		waitForStarted(MaLoginActivity.class);
		assertTrue(web.isFinishing());
	}

	@Test
	public void advertKeepsNoScreenLockWhenLeftAfterAPause() {
		ActivityController<MaSplashWebActivity> c = Robolectric.buildActivity(MaSplashWebActivity.class).setup();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// Pausing, resuming, pausing again and stopping must leave the lock released.
		c.pause().resume().pause().stop();
		assertFalse(lock.isHeld());
	}
}
