/*
 * Covers the main device screen after a server login: the settings tab and its switches, version
 * row and quit flow, the advert tab, and the older tab-based main screen. The settings helper taps
 * the settings button, runs pending main-looper work and returns the view of the visible
 * MaHelpsFragment. Tests call it again whenever the tab must be current. Switch states go to the
 * com.pelvovik shared preferences, and a freshly started main screen reads them back.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ndk.manage.NetManage;
import com.network.MaAccount;
import com.pelvovik.PushService;
import com.pelvovik.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaMainDeviceActivityTest extends MainScreenTest {
	/** Opens the settings tab and returns its view. */
	private View settings(MaMainDeviceActivity main) {
		main.findViewById(R.id.rb_settings).performClick();
		// Idling lets the fragment change started by the tap finish before the fragments are
		// searched; without it the settings fragment may not be shown yet.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MaHelpsFragment && !f.isHidden())
				return f.getView();
		// Reached when no shown MaHelpsFragment exists, failing the test instead of handing back
		// null.
		throw new AssertionError("settings tab not shown");
	}

	@Test
	public void advertTabOpensBrowserAndKeepsCurrentTab() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		settings(m_main);
		m_main.findViewById(R.id.rb_adver).performClick();
		// The advert button starts a VIEW intent rather than switching tabs, so the radio group
		// keeps settings checked and a second settings call still finds that fragment shown.
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(R.id.rb_settings, ((RadioGroup) m_main.findViewById(R.id.rg)).getCheckedRadioButtonId());
		settings(m_main);
	}

	@Test
	public void switchesAreSavedAndReadBack() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		View view = settings(m_main);
		assertEquals(View.VISIBLE, view.findViewById(R.id.layout_p2p).getVisibility());
		view.findViewById(R.id.sbtn_alarmSwitch).performClick();
		view.findViewById(R.id.sbtn_p2pSwitch).performClick();
		// The defaults passed to getBoolean are the opposite of the expected values, so a missing
		// key fails the check too.
		SharedPreferences sp = m_main.getSharedPreferences("com.pelvovik", Context.MODE_PRIVATE);
		assertFalse(sp.getBoolean("MA_ALARM_SWITCH", true));
		assertFalse(sp.getBoolean("MA_P2P_SWITCH", true));

		// A new main screen opens on the saved state, so a tap turns each switch back on.
		view = settings(start(MaMainDeviceActivity.class, null));
		view.findViewById(R.id.sbtn_alarmSwitch).performClick();
		view.findViewById(R.id.sbtn_p2pSwitch).performClick();
		assertTrue(sp.getBoolean("MA_ALARM_SWITCH", false));
		assertTrue(sp.getBoolean("MA_P2P_SWITCH", false));
	}

	@Test
	public void versionRowOpensAbout() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		View view = settings(m_main);
		assertEquals("1.0", ((TextView) view.findViewById(R.id.tv_version)).getText().toString());
		view.findViewById(R.id.layout_version).performClick();
		MaAboutActivity about = start(MaAboutActivity.class, waitForStarted(MaAboutActivity.class));
		assertEquals(about.getString(R.string.lbl_version) + " 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void olderTabScreenOpensWithAHelpTabThatCanRun() {
		// The Help tab's content is an intent, and its component must name MaAboutActivity.
		TabHost host = start(MaMainActivity.class, null).findViewById(android.R.id.tabhost);
		Intent help = shadowOf(shadowOf(host).getSpecByTag("Help")).getContentAsIntent();
		assertEquals(MaAboutActivity.class.getName(), help.getComponent().getClassName());
	}

	@Test
	public void quitLogsOutAndReturnsToSplash() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		assertTrue(SharedPreferencesUtil.isAutoLogin());
		settings(m_main).findViewById(R.id.layout_quit).performClick();
		// Quitting asks for confirmation first; pressing the positive button and idling the looper
		// runs the logout work checked below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SharedPreferencesUtil.isAutoLogin());
		assertEquals(PushService.class.getName(), shadowOf(m_main.getApplication()).getNextStoppedService().getComponent().getClassName());
		// After logout the test expects the NetManage singleton's manage value back at 0.
		assertEquals(0, NetManage.getSingleton().getManage());
		assertTrue(m_main.isFinishing());
		// The finishing main screen is driven through destroy and m_main cleared so it is not used
		// again; the splash screen that quit launched then goes on to the splash web screen.
		m_mainController.pause().stop().destroy();
		m_main = null;
		start(MaSplashActivity.class, waitForStarted(MaSplashActivity.class));
		waitForStarted(MaSplashWebActivity.class);
	}
}
