/*
 * Runs a camera QR scanner whose result goes back to the caller through setResult. onCreate sets
 * up the views and camera manager and asks for the camera permission; once it is granted, init
 * opens the camera if the preview surface exists, or waits for surfaceCreated, and prepares the
 * beep. m_bIshasSurface tracks the surface and m_bIsOk marks finished setup, and together they
 * decide whether onResume reopens the camera and onPause closes it. The decode handler built in
 * initCamera calls handleDecode, which beeps, vibrates and returns the scanned ID in a way chosen
 * by the ACTIVITY_CLASS extra.
 */
package com.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.pelvovik.R;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;
import com.tech.custom.CustomDialog;
import com.tech.util.ViewUtil;
import com.util.LogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Scans QR codes with the camera
 */
public class MaMipcaCaptureActivity extends Activity implements SurfaceHolder.Callback, PermissionInterface {
	/**
	 * Intent extra holding one of the two type constants below; handleDecode reads it to pick how
	 * a result is returned.
	 */
	public static final String ACTIVITY_CLASS		= "ACTIVITY_CLASS";
	public static final int ACTIVITY_ADD_PERIPHERAL_DEVICE	= 1;
	public static final int ACTIVITY_CREATE_ACCOUNT			= 2;
	
	/**
	 * Created in initCamera and set to null in onPause after its thread stops, so the next camera
	 * start builds a fresh one.
	 */
	private CaptureActivityHandler m_handler;//扫描线程的

	private boolean m_bIshasSurface;//预览界面是否已创建

	private InactivityTimer m_inactivityTimer;
	private MediaPlayer m_mediaPlayer;
	private boolean m_bIsplayBeep;
	private boolean m_bIsVibrate;

	private SurfaceView m_surfaceView;
	private ViewfinderView m_viewfinderView;
	private int m_s32ActivityType;
	private RelativeLayout m_layoutCamera;
	
	public View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back returns RESULT_CANCELED with no data.
			if (v.getId() == R.id.btn_back) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}
	};

	/**
	 * Becomes true only at the end of init, after the camera permission was granted; onResume and
	 * onPause use it to decide whether the camera may be opened or must be closed.
	 */
	private boolean m_bIsOk;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_ma_capture);

		m_layoutCamera = (RelativeLayout) findViewById(R.id.layout_camera);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.qr_code);

		m_viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		m_surfaceView = (SurfaceView) findViewById(R.id.preview_view);

		ViewUtil.setViewListener(this, R.id.btn_back, m_onClickListener);

		// Defaults to 0 when the extra is missing; 0 matches neither case in handleDecode, so a
		// scan then only beeps and vibrates.
		m_s32ActivityType = getIntent().getIntExtra(ACTIVITY_CLASS, 0);

		m_bIshasSurface = false;
		m_bIsOk = false;

		// The camera manager must be initialised here before CameraManager.get() is used in
		// initCamera and onPause.
		CameraManager.init(getApplication());
		m_inactivityTimer = new InactivityTimer(this);
		
		mPermissionHelper = new PermissionHelper(this, this);
		mPermissionHelper.requestPermissions();
	}
	
	private PermissionHelper mPermissionHelper;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public String[] getPermissions() {
		return new String[] {Manifest.permission.CAMERA};
	}

	@Override
	public int getPermissionsRequestCode() {
		return 10000;
	}

	@Override
	public void requestPermissionsSuccess() {
		init();
	}

	@Override
	public void requestPermissionsFail() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Registers for surface callbacks while no surface exists; the camera is opened from
		// surfaceCreated. A surface kept through a pause opens the camera again here.
		if(m_bIshasSurface == false)
		{
			SurfaceHolder surfaceHolder = m_surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		else if(m_bIsOk)
		{
			// Reopens the camera on a surface that survived the pause, since onPause closed the
			// driver.
			initCamera(m_surfaceView.getHolder());
		}
	}

	private void init() {

		SurfaceHolder surfaceHolder = m_surfaceView.getHolder();
		// Opens the camera at once if surfaceCreated already ran; otherwise registers for the
		// callback so surfaceCreated opens it.
		if (m_bIshasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		m_bIsplayBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is turned off in silent or vibrate ringer mode; vibration stays on in every
		// mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			m_bIsplayBeep = false;
		}
		initBeepSound();
		m_bIsVibrate = true;
		
		m_bIsOk = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (m_handler != null) {
			// The decode thread is stopped before the driver is closed.
			m_handler.quitSynchronously();
			m_handler = null;
		}
		if(m_bIsOk)
		{
			CameraManager.get().closeDriver();
		}
	}

	@Override
	protected void onDestroy() {
		m_inactivityTimer.shutdown();
		// The player exists only if the beep was prepared, hence the null check.
		if (m_mediaPlayer != null) {
			m_mediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * 扫描成功后处理扫描结果
	 */
	public void handleDecode(Result rawResult, Bitmap frame) {
		//扫描成功后
		m_inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = rawResult.getText();
		LogUtil.d("resultString = " + resultString);
		// Example for ACTIVITY_CREATE_ACCOUNT: the text {"D":"abc"} returns "abc" as the "RESULT"
		// extra with RESULT_OK; text that is not JSON or lacks "D" shows qr_code_error and
		// finishes without setResult, so the caller gets RESULT_CANCELED.
		switch (m_s32ActivityType) {
		case ACTIVITY_ADD_PERIPHERAL_DEVICE:
			//扫描成功后使用
			showSureDialog(resultString, null);
			break;
		case ACTIVITY_CREATE_ACCOUNT:
		{
			String strDid;

			try {
				JSONObject json = new JSONObject(resultString);
				strDid = json.getString("D");
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.qr_code_error,
						Toast.LENGTH_SHORT).show();
				finish();
				// break leaves the switch, skipping the OK result below.
				break;
			}

			Intent resultIntent = new Intent();
			resultIntent.putExtra("RESULT", strDid);
			
			setResult(Activity.RESULT_OK, resultIntent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			finish();
		}
		}

	}

	/**
	 * 初始化摄像头和启动扫描的线程
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder, m_layoutCamera);
			m_surfaceView.setBackgroundResource(android.R.color.transparent);
			m_viewfinderView.setBackgroundResource(android.R.color.transparent);
		}
		catch (RuntimeException e) {	//相机无法打开时显示黑色背景
			e.printStackTrace();
			m_surfaceView.setBackgroundResource(R.color.black);
			m_viewfinderView.setBackgroundResource(R.color.black);
			return;
		}catch (Exception ioe) //捕捉异常
		{
			ioe.printStackTrace();
			return;
		}
		// A handler is only created once the driver opened; after either exception no decode
		// thread starts. An existing handler is reused rather than replaced.
		if (m_handler == null) {
			m_handler = new CaptureActivityHandler(this, null, null);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps a repeated callback from opening the camera a second time.
		if (!m_bIshasSurface) {
			m_bIshasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Cleared so the next onResume registers for the callback again instead of opening the
		// camera on a missing surface.
		m_bIshasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return m_viewfinderView;
	}

	public Handler getHandler() {
		return m_handler;
	}

	public void drawViewfinder() {
		if (m_viewfinderView != null) {
			m_viewfinderView.drawViewfinder();
		}

	}

	/**
	 * The beep plays at one tenth of full volume on both channels.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	//设置振动的时长
	public static final long VIBRATE_DURATION = 200L;

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
	{
		public void onCompletion(MediaPlayer mediaPlayer)
		{
			// Rewinding after each play makes the next start replay the sound from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * when scanning successfully,beep
	 */
	private void initBeepSound()
	{
		// The player is built once; if preparing fails it is set back to null, and
		// playBeepSoundAndVibrate then skips the beep.
		if (m_bIsplayBeep && m_mediaPlayer == null)
		{
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			m_mediaPlayer = new MediaPlayer();
			m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			m_mediaPlayer.setOnCompletionListener(beepListener);
			// The raw resource is read through its file descriptor, offset and length, and the
			// descriptor is closed right after the data source is set.
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try
			{
				m_mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				m_mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				m_mediaPlayer.prepare();
			} catch (IOException e)
			{
				e.printStackTrace();
				m_mediaPlayer = null;
			}
		}
	}

	
	private void playBeepSoundAndVibrate()
	{
		if (m_bIsplayBeep && m_mediaPlayer != null)
		{
			m_mediaPlayer.start();
		}
		if (m_bIsVibrate)
		{
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for VIBRATE_DURATION, 200 ms.
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * 显示确认添加的对话框
	 * @param strId
	 * @param strName
	 */
	public void showSureDialog(final String strId, String strName)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.capture_scan_sure_add);
		builder.setMessage("ID: " + strId);
		builder.setPositiveButton(R.string.all_decided,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{						
						dialog.cancel();
						
						Intent intent = new Intent();
						// Confirm returns the scanned text as the "DID" extra with RESULT_OK.
						intent.putExtra("DID", strId);
						
						//关闭该界面
						setResult(Activity.RESULT_OK, intent);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
						finish();
					}
				});

		builder.setNegativeButton(R.string.all_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// Cancel resumes preview and decoding through the decode handler, so
						// another code can be scanned.
						m_handler.restartPreviewAndDecode();
						dialog.cancel();
						
					}
				});
		builder.create().show();
	}
}
