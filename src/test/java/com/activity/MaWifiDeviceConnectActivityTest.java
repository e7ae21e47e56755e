/*
 * Tests the Wi-Fi pairing screen when the phone reports an empty SSID and no scan results. The
 * SSID typed by hand must be sent with the password and the target built from the DID extra.
 * Destroying the screen must stop the sending.
 */
package com.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.mediatek.elian.ElianNative;
import com.pelvovik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaWifiDeviceConnectActivityTest {
	/** Some phones report an empty SSID; this one's WifiInfo does. */
	@Test
	public void withAnEmptySsidATypedOneIsSentAndTheScreenCanBeLeft() {
		// The subclass returns an empty SSID, whatever the shadow holds.
		WifiInfo info = new WifiInfo() {
			@Override
			public String getSSID() {
				return "";
			}
		};
		ShadowWifiManager wm = shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
		wm.setConnectionInfo(info);
		// No scan results, so the screen has no network to match.
		wm.setScanResults(Collections.emptyList());
		// The DID extra is the device ID that the target is built from.
		ActivityController<MaWifiDeviceConnectActivity> c = Robolectric.buildActivity(MaWifiDeviceConnectActivity.class,
				new Intent().putExtra("DID", "PIR0007")).setup();
		MaWifiDeviceConnectActivity a = c.get();
		((EditText) a.findViewById(R.id.et_ssid)).setText("Home");
		((EditText) a.findViewById(R.id.et_psw)).setText("pw");
		a.findViewById(R.id.btn_sure).performClick();
		// The target is "mac" followed by the DID, for example "macPIR0007".
		assertEquals("Home pw macPIR0007", ElianNative.m_strSsid + " " + ElianNative.m_strPassword + " " + ElianNative.m_strTarget);
		// Leaving the screen through pause, stop and destroy must end ElianNative's sending.
		c.pause().stop().destroy();
		assertFalse(ElianNative.m_bIsSending);
	}
}
