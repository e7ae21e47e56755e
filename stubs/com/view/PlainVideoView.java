// Stand-in for the camera video renderer behind RealView, RealViewEx and FishViewEx (native player, not
// rebuilt): keeps the play / pause / record / audio / PTZ state, draws a plain frame naming the device and channel
// while playing, saves snapshots as PNG into MaApplication.getPicPath() and writes a recording file (the
// frame as PNG, ".rec") into MaApplication.getLocalVideoPath().
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.MaApplication;
import com.tech.struct.StructNetInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class PlainVideoView extends View {
	public interface ICallBack {
		void onClickView(int index, int ch);
	}

	private final int m_s32Index;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	StructNetInfo m_netInfo;
	private String m_strDeviceName;
	private boolean m_bShowBorder = true;
	private boolean m_bIsAudio;
	private ICallBack m_callBack;
	private volatile boolean m_bIsPlay, m_bIsPause, m_bIsRecord;
	private volatile int m_s32Ptz;

	PlainVideoView(Context context, int index) {
		super(context);
		m_s32Index = index;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_callBack != null) {
					m_callBack.onClickView(m_s32Index, m_netInfo.getCh());
				}
			}
		});
	}

	public void setNetInfo(StructNetInfo netInfo) {
		m_netInfo = netInfo;
	}

	public void setDeviceName(String strName) {
		m_strDeviceName = strName;
	}

	public void setShowBorder(boolean bShow) {
		m_bShowBorder = bShow;
		postInvalidate();
	}

	public void setOnClick(ICallBack callBack) {
		m_callBack = callBack;
	}

	public boolean isPlay() {
		return m_bIsPlay;
	}

	public boolean isPause() {
		return m_bIsPause;
	}

	public boolean isRecord() {
		return m_bIsRecord;
	}

	public boolean isAudio() {
		return m_bIsAudio;
	}

	public void setAudio(boolean bOpen) {
		m_bIsAudio = bOpen;
	}

	public void startRealPlay() {
		m_bIsPlay = true;
		m_bIsPause = false;
		postInvalidate();
	}

	public void stopPlayReal() {
		stopRecordVideo();
		m_bIsPlay = false;
		m_bIsPause = false;
		postInvalidate();
	}

	public void pauseSubVideo() {
		m_bIsPlay = false;
		m_bIsPause = true;
		postInvalidate();
	}

	/** Resumes (or starts) play; a view without a valid channel (-1) stays idle. */
	public void continueSubVideo() {
		if (m_netInfo.getCh() >= 0) {
			startRealPlay();
		}
	}

	/** @return 0 when recording started, -1 when not playing or the file cannot be written */
	public int startRecordVideo() {
		if (!m_bIsPlay) {
			return -1;
		}
		m_bIsRecord = saveFrame(MaApplication.getLocalVideoPath() + fileName() + ".rec");
		return m_bIsRecord ? 0 : -1;
	}

	public void stopRecordVideo() {
		m_bIsRecord = false;
	}

	/** The camera's pan, tilt or zoom command (0 stop), named in the frame while it runs. */
	public void setPtzCtrl(int cmd) {
		m_s32Ptz = cmd;
		postInvalidate();
	}

	/** @return 0 when the snapshot was saved */
	public int shotScreen() {
		return m_bIsPlay && saveFrame(MaApplication.getPicPath() + "/" + fileName() + ".png") ? 0 : -1;
	}

	public void destroy() {
		stopPlayReal();
		m_callBack = null;
	}

	String frameText() {
		return (m_strDeviceName != null ? m_strDeviceName : m_netInfo.getId()) + " CH" + m_netInfo.getCh()
				+ (m_s32Ptz != 0 ? " PTZ " + m_s32Ptz : "");
	}

	private String fileName() {
		return m_netInfo.getId() + "_" + m_netInfo.getCh() + "_"
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	private boolean saveFrame(String strPath) {
		int w = getWidth() > 0 ? getWidth() : 640, h = getHeight() > 0 ? getHeight() : 360;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawFrame(new Canvas(bitmap), w, h);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(strPath);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			bitmap.recycle();
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void drawFrame(Canvas canvas, int w, int h) {
		canvas.drawColor(m_bIsPlay ? 0xFF1E3A5F : Color.BLACK);
		if (m_bIsPlay) {
			m_paint.setStyle(Paint.Style.FILL);
			m_paint.setColor(Color.WHITE);
			m_paint.setTextSize(h / 10f);
			m_paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(frameText(), w / 2f, h / 2f, m_paint);
		}
		if (m_bShowBorder) {
			m_paint.setStyle(Paint.Style.STROKE);
			m_paint.setColor(Color.GRAY);
			canvas.drawRect(1, 1, w - 1, h - 1, m_paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawFrame(canvas, getWidth(), getHeight());
	}
}
