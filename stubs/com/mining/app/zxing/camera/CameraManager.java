// Stand-in for the QR capture camera (com.mining.app.zxing.camera): there is no camera here; every preview
// frame is the picture file named by the system property "zxing.camera.picture". Without it the camera
// cannot open (RuntimeException, as when a camera is missing).
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.IOException;

public final class CameraManager {
	private static final String PICTURE_PROPERTY = "zxing.camera.picture";

	private static CameraManager m_cameraManager;
	private Bitmap m_picture;

	public static void init(Context context) {
		if (m_cameraManager == null) {
			m_cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return m_cameraManager;
	}

	public void openDriver(SurfaceHolder holder, RelativeLayout layout) throws IOException {
		String strPath = System.getProperty(PICTURE_PROPERTY);
		if (strPath == null) {
			throw new RuntimeException("no camera");
		}
		// A stream, not decodeFile: under Robolectric on JDK 17 decodeFile's descriptor handling needs java.io opened.
		try (FileInputStream in = new FileInputStream(strPath)) {
			m_picture = BitmapFactory.decodeStream(in);
		}
		if (m_picture == null) {
			throw new IOException("cannot read " + strPath);
		}
	}

	public void closeDriver() {
		m_picture = null;
	}

	/** Sends the next preview frame (a Bitmap) to handler as message what. */
	public void requestPreviewFrame(Handler handler, int what) {
		if (m_picture != null) {
			handler.obtainMessage(what, m_picture).sendToTarget();
		}
	}
}
