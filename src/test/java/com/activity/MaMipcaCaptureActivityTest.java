/*
 * Tests the QR-scan screen by writing a picture file and putting its path in the
 * zxing.camera.picture property before scanning, then clearing it after each test. A JSON text
 * with a D field fills both id and password on the create screen. A plain text gives the
 * qr_code_error toast and a cancelled result. A scan that first sees a blank page keeps going
 * across a pause and resume until a readable picture appears.
 */
package com.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.network.MaAccount;
import com.pelvovik.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes Bitmap pixels and PNG compression real, which showQr needs to produce a
 * picture a QR decoder can read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaMipcaCaptureActivityTest extends StandInTest {

	@Before
	public void silentPhone() {
		// The beep's player reads a raw file descriptor, which Robolectric's player cannot take on this JDK.
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// Camera permission is granted up front so the capture screen's camera use is not refused.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	@After
	public void noCamera() {
		// Clearing the property keeps one test's picture from reaching the next test.
		System.clearProperty("zxing.camera.picture");
	}

	/** Puts a QR code of the text (null: a blank page) in front of the camera stand-in. */
	private static void showQr(String text) throws Exception {
		// A null text gives an all-clear 240-square matrix, drawn as a white page; otherwise the
		// encoder fits the code into 240 by 240.
		BitMatrix m = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap bmp = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		// Each set bit becomes a black pixel and each clear bit a white one.
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++)
				bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
		File f = File.createTempFile("qrcode", ".png");
		// The property holds only the path, so the file must outlive this method; it is removed
		// when the JVM exits.
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("zxing.camera.picture", f.getPath());
	}

	@Test
	public void scanFillsIdAndPassword() throws Exception {
		showQr("{\"D\":\"10002\"}");
		MaCreateActivity create = start(MaCreateActivity.class, new Intent().putExtra("ACCOUNT_TYPE", MaAccount.TYPE_CMS));
		create.findViewById(R.id.btn_qr_code).performClick();
		// The same intent starts the capture screen and later identifies the result handed back to
		// the create screen.
		Intent scan = shadowOf(create).getNextStartedActivityForResult().intent;
		final MaMipcaCaptureActivity capture = start(MaMipcaCaptureActivity.class, scan);
		// The window system hands the preview its surface.
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		// Decoding does not finish within the surface callback, so the test polls until the
		// capture screen is finishing.
		waitFor(capture::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// receiveResult delivers the capture result to the create screen; the D value then shows
		// in both the id and the password field.
		shadowOf(create).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("10002", ((TextView) create.findViewById(R.id.edt_id)).getText().toString());
		assertEquals("10002", ((TextView) create.findViewById(R.id.edt_psw)).getText().toString());
	}

	@Test
	public void qrWithoutAccountGivesNoResult() throws Exception {
		// A plain text has no account field, so the scan ends in the qr_code_error toast and the
		// result stays cancelled.
		showQr("10002");
		final MaMipcaCaptureActivity capture = start(MaMipcaCaptureActivity.class,
				new Intent().putExtra(MaMipcaCaptureActivity.ACTIVITY_CLASS, MaMipcaCaptureActivity.ACTIVITY_CREATE_ACCOUNT));
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		waitForToast(R.string.qr_code_error);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
	}

	@Test
	public void scanGoesOnAfterTheScreenTurnsOffAndOn() throws Exception {
		showQr(null);
		ActivityController<MaMipcaCaptureActivity> c = Robolectric.buildActivity(MaMipcaCaptureActivity.class,
				new Intent().putExtra(MaMipcaCaptureActivity.ACTIVITY_CLASS, MaMipcaCaptureActivity.ACTIVITY_CREATE_ACCOUNT)).setup();
		c.get().surfaceCreated(((SurfaceView) c.get().findViewById(R.id.preview_view)).getHolder());
		// The blank page decodes to nothing; swapping in a readable picture while paused means the
		// toast can only come from scanning after resume.
		c.pause();
		showQr("10002");
		c.resume();
		waitForToast(R.string.qr_code_error);
	}
}
