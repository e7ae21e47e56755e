// Stand-in for the QR capture decoding loop (com.mining.app.zxing.decoding), on zxing core: a decode thread
// reads preview frames from CameraManager; results reach the activity on the main thread through this Handler.
// The only caller asks for no particular formats or character set (null, null): all formats are tried.
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.activity.MaMipcaCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;

import java.util.Vector;

public final class CaptureActivityHandler extends Handler {
	private static final int DECODE = 1, DECODE_SUCCEEDED = 2, DECODE_FAILED = 3;

	private final MaMipcaCaptureActivity m_activity;
	private final MultiFormatReader m_reader = new MultiFormatReader();
	private final HandlerThread m_decodeThread = new HandlerThread("decode");
	private final Handler m_decodeHandler;
	private Bitmap m_frame;

	/**
	 * decodeFormats and characterSet are not used by this stub; the zxing-based handler hands them
	 * to its decode thread as decoding hints.
	 */
	public CaptureActivityHandler(MaMipcaCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		m_activity = activity;
		m_decodeThread.start();
		m_decodeHandler = new Handler(m_decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decode((Bitmap) msg.obj);
			}
		};
		restartPreviewAndDecode();
	}

	private void decode(Bitmap frame) {
		int w = frame.getWidth(), h = frame.getHeight();
		int[] pixels = new int[w * h];
		frame.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			Result result = m_reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
			m_frame = frame;
			obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
		} catch (ReaderException e) {
			obtainMessage(DECODE_FAILED).sendToTarget();
		} finally {
			m_reader.reset();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == DECODE_SUCCEEDED) {
			m_activity.handleDecode((Result) msg.obj, m_frame);
		} else if (msg.what == DECODE_FAILED) {
			CameraManager.get().requestPreviewFrame(m_decodeHandler, DECODE);
		}
	}

	public void restartPreviewAndDecode() {
		CameraManager.get().requestPreviewFrame(m_decodeHandler, DECODE);
		m_activity.drawViewfinder();
	}

	public void quitSynchronously() {
		m_decodeThread.quit();
		try {
			m_decodeThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
