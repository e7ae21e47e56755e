/*
 * Tests the peripheral-device list of host 10001 against the local server. open() logs in, starts
 * the list and waits until its rows match ALL. rows() rebuilds m_rows and returns one string
 * describing every device row, and the tests compare that string after each step. Each step is a
 * rename, a delete, an edit, a switch, an unlock, an open or close, or an add through QR scan and
 * Wi-Fi pairing. edit() and the direct row clicks use the views from the last rows() call, so
 * rows() must run before them.
 */
package com.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mediatek.elian.ElianNative;
import com.pelvovik.R;
import com.tech.struct.StructDeviceClassify;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MaPeripheralDevActivityTest extends StandInTest {
	/**
	 * Each row is its name, then one digit per channel check box (1 checked, 0 not), then ';',
	 * with rows sorted by name. For example, "Light 2-gang00" is two unchecked channels, and
	 * "Garage door" has no digits because it has no channels.
	 */
	private static final String ALL = "Door lock0;Front door0;Garage door;Hall PIR0;Kitchen smoke0;Light 2-gang00;";
	private MaPeripheralDevActivity m_list;
	/**
	 * Maps each name to the row view built by the last rows() call. The TreeMap orders the names,
	 * so the row string has a stable order, and a repeated name keeps only its last row.
	 */
	private final TreeMap<String, View> m_rows = new TreeMap<String, View>();

	private void open() throws Exception {
		loginAndSelect("10001");
		m_list = start(MaPeripheralDevActivity.class, new Intent().putExtra("IT_DEV_ID", "10001"));
		// The list fills asynchronously, so this idles until every expected row has arrived, not
		// just the first ones.
		waitFor(() -> ALL.equals(rows()));
	}

	/** The device rows, sorted by name: name and channel states. */
	private String rows() {
		ListView lv = m_list.findViewById(R.id.lv_device);
		ListAdapter adapter = lv.getAdapter();
		m_rows.clear();
		for (int i = 0; i < adapter.getCount(); i++)
			if (((StructDeviceClassify) adapter.getItem(i)).getType() == 1) {
				// A null convertView makes the adapter build a fresh view, so its check boxes show
				// the adapter's current state.
				View v = adapter.getView(i, null, lv);
				m_rows.put(((TextView) v.findViewById(R.id.tv_name)).getText().toString(), v);
			}
		String s = "";
		for (String name : m_rows.keySet()) {
			LinearLayout channels = m_rows.get(name).findViewById(R.id.ll_channels);
			s += name;
			for (int i = 0; i < channels.getChildCount(); i++)
				s += ((CheckBox) channels.getChildAt(i)).isChecked() ? 1 : 0;
			s += ";";
		}
		return s;
	}

	private void edit(String name, int action) {
		// The long click opens the row's action dialog, and action is the id of the entry clicked
		// in it.
		m_rows.get(name).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(action).performClick();
	}

	@Test
	public void listsOverPagesAndRenameDeleteAndEditChangeTheHost() throws Exception {
		open();
		edit("Front door", R.id.tv_edit_dev);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		EditText et = rename.findViewById(R.id.et_edit_name);
		assertEquals("Front door", et.getText().toString());
		// The surrounding spaces are typed on purpose: the row expected afterwards has none, so
		// the name is trimmed before it is saved.
		et.setText(" \u540e\u95e8 ");
		rename.findViewById(R.id.tv_sure).performClick();
		waitForToast(R.string.all_ctrl_success);
		// String ordering puts these non-ASCII characters after every ASCII name, so the renamed
		// row ends the string.
		waitFor(() -> ALL.replace("Front door0;", "").concat("\u540e\u95e80;").equals(rows()));

		edit("Kitchen smoke", R.id.tv_delete_dev);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Door lock0;Garage door;Hall PIR0;Light 2-gang00;\u540e\u95e80;".equals(rows()));

		// For this device the edit entry starts a field page for a result instead of opening a
		// rename dialog.
		edit("Hall PIR", R.id.tv_edit_dev);
		ShadowActivity.IntentForResult fields = shadowOf(m_list).getNextStartedActivityForResult();
		MaEditPeripheralDevInfoFishEyeActivity page = start(MaEditPeripheralDevInfoFishEyeActivity.class, fields.intent);
		((ListView) page.findViewById(R.id.lv_setting_system)).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult name = shadowOf(page).getNextStartedActivityForResult();
		assertEquals("STR|Hall PIR", name.intent.getStringExtra("PARA"));
		// The new name goes back to the field page, which sends it and then finishes with
		// RESULT_OK.
		shadowOf(page).receiveResult(name.intent, Activity.RESULT_OK, new Intent().putExtra("PARA", "STR|Porch PIR"));
		waitFor(() -> shadowOf(page).getResultCode() == Activity.RESULT_OK);
		// Only once the field page has succeeded does the list get its result and reload, showing
		// Porch PIR in place of Hall PIR.
		shadowOf(m_list).receiveResult(fields.intent, Activity.RESULT_OK, null);
		waitFor(() -> "Door lock0;Garage door;Light 2-gang00;Porch PIR0;\u540e\u95e80;".equals(rows()));
	}

	/** The command the host keeps for its sub-device without channels, the garage door (DevNo 7). */
	private String garageCmd() throws Exception {
		// data() must be read while holding m_server.
		synchronized (m_server) {
			// The garage door's command is the text of the last child of the first L6 element.
			return data().getElementsByTagName("L6").item(0).getLastChild().getTextContent();
		}
	}

	@Test
	public void aSwitchAnUnlockAndOpenCloseReachTheHost() throws Exception {
		open();
		((LinearLayout) m_rows.get("Light 2-gang").findViewById(R.id.ll_channels)).getChildAt(1).performClick();
		waitForToast(R.string.all_ctrl_success);
		assertEquals(ALL.replace("2-gang00", "2-gang01"), rows());

		// The first password is refused with a fail toast, and the second one is accepted.
		for (String pwd : new String[] { "111111", "123456" }) {
			m_rows.get("Door lock").performClick();
			AlertDialog unlock = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(unlock).getView()).setText(pwd);
			unlock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitForToast(pwd.equals("123456") ? R.string.all_ctrl_success : R.string.all_ctrl_fail);
		}

		for (int button : new int[] { R.id.btn_open, R.id.btn_close }) {
			// The success toast from the unlock would otherwise satisfy the next wait at once.
			ShadowToast.reset();
			m_rows.get("Garage door").findViewById(button).performClick();
			waitForToast(R.string.all_ctrl_success);
			// Open should leave the value 1 after the '|' and close should leave 0.
			assertEquals(button == R.id.btn_open ? "S32,0,1|1" : "S32,0,1|0", garageCmd());
		}
	}

	/**
	 * Native graphics give Bitmap real pixels, so the picture written below can be decoded as a QR
	 * code.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addsADeviceWhoseIdIsScanned() throws Exception {
		open();
		m_list.findViewById(R.id.iv_more).performClick();
		ShadowActivity.IntentForResult add = shadowOf(m_list).getNextStartedActivityForResult();
		MaAddPeripheralDevActivity adder = start(MaAddPeripheralDevActivity.class, add.intent);
		((EditText) adder.findViewById(R.id.et_name)).setText("Garage PIR");

		adder.findViewById(R.id.btn_scan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(adder).getNextStartedActivityForResult();
		// The code holds the device ID "PIR0007" and is drawn into a 200 by 200 picture, black for
		// each set module.
		BitMatrix qr = new QRCodeWriter().encode("PIR0007", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				picture.setPixel(x, y, qr.get(x, y) ? Color.BLACK : Color.WHITE);
		File file = File.createTempFile("qrcode", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The picture's path is handed to the capture screen through this property and is cleared
		// once the scan is confirmed.
		System.setProperty("zxing.camera.picture", file.getPath());
		// Camera permission is granted up front, and the ringer is set to vibrate.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		MaMipcaCaptureActivity capture = start(MaMipcaCaptureActivity.class, scan.intent);
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		// The fake surface never reports itself created, so its callbacks are called by hand to
		// start the capture.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(preview.getHolder());
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog sure = ShadowDialog.getLatestDialog();
		// The dialog shows the decoded ID, which confirms the picture was read.
		assertEquals("ID: PIR0007", ((TextView) sure.findViewById(R.id.tv_dialog_message)).getText().toString());
		sure.findViewById(R.id.btn_dialog_positive).performClick();
		System.clearProperty("zxing.camera.picture");
		// The capture screen's result is passed by hand to the add screen, which gets its ID field
		// from it.
		shadowOf(adder).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

		adder.findViewById(R.id.btn_sure).performClick();
		ShadowActivity.IntentForResult connect = shadowOf(adder).getNextStartedActivityForResult();
		// The phone seems joined to "Home", and a scan result with the same SSID supplies that
		// network's capabilities to the connect screen.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("Home");
		ScanResult home = new ScanResult();
		home.SSID = "Home";
		home.capabilities = "[WPA2-PSK-CCMP][ESS]";
		ShadowWifiManager wm = shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
		wm.setConnectionInfo(wifi);
		wm.setScanResults(Collections.singletonList(home));
		MaWifiDeviceConnectActivity connector = start(MaWifiDeviceConnectActivity.class, connect.intent);
		((EditText) connector.findViewById(R.id.et_psw)).setText("wifi-pass");
		connector.findViewById(R.id.btn_sure).performClick();
		// ElianNative's static fields record what was sent: the SSID, the password, "mac" followed
		// by the scanned ID, and the auth mode.
		assertEquals("Home wifi-pass macPIR0007 7", ElianNative.m_strSsid + " " + ElianNative.m_strPassword + " " + ElianNative.m_strTarget + " " + ElianNative.m_authMode);
		// Sending has to stop before the connect screen finishes.
		waitFor(() -> !ElianNative.m_bIsSending);
		waitFor(connector::isFinishing);
		// The results are passed back by hand in order, from the connect screen to the add screen
		// and then to the list.
		shadowOf(adder).receiveResult(connect.intent, shadowOf(connector).getResultCode(), null);
		shadowOf(m_list).receiveResult(add.intent, shadowOf(adder).getResultCode(), null);
		// "Garage PIR0" sorts before "Garage door" because uppercase 'P' orders before lowercase
		// 'd'.
		waitFor(() -> ALL.replace("Garage door;", "Garage PIR0;Garage door;").equals(rows()));
	}
}
