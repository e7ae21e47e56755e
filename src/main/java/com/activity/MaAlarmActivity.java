/*
 * Shows an incoming alarm and alerts the user until it is dealt with. It builds five info lines
 * from intent extras and starts a looping sound and a repeating vibration, and a timer stops both
 * after two minutes unless they were already silenced. m_stopFlag is set by the silence,
 * acknowledge and onStop paths so the timer task does nothing. When the channel is not -1, a
 * RealView plays live video, which can be recorded or captured. Acknowledging goes through a
 * confirmation dialog to NetManage, and m_handler closes the screen when message 4120 comes back.
 */
package com.activity;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.android.MaCustomDialog;
import com.database.AlarmDefined;
import com.pelvovik.R;
import com.ndk.manage.NetManage;
import com.network.MaSingleton;
import com.tech.struct.StructNetInfo;
import com.view.RealView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MaAlarmActivity extends MaBaseActivity {

	private final String TAG = "smart_" + this.getClass().getSimpleName();
	/** 报警信息 */
	private int m_nCh = 0;
	private String m_strAlarmInformation = "";
	private String m_strUserName = "";
	String m_strUserId = "";
	private String m_strDefenseArea = "";
	private String m_strZoneName = "";
	private String m_strAlarmId = "";
	private MediaPlayer m_mediaPlay;
	private Vibrator m_vibrator;
	MaCustomDialog.Builder m_dialogBuilder;
	Dialog m_dialog;
	/** 各个信息的List */
	private ArrayList<String> m_arrayInfos;

	private ListView m_listInfo;
	private Timer m_timer;
	private TimerTask m_task;
	private boolean m_stopFlag = false;
	private LoadingDialog m_dialogWait = null;
	private boolean m_isPlayed = false;
	
	RealView m_real;
	Button m_btnRecord;
	Button m_btnAlarm;
	Button m_btnAlarm2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_alarm);
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));
		m_listInfo = (ListView) findViewById(R.id.lv_info);

		Intent intent = getIntent();
		// A channel of -1 means the alarm has no video: the video and control areas are hidden and
		// btn_alarm2 is shown instead of btn_alarm.
		m_nCh = intent.getIntExtra("ALARM_CH", 0);
		m_strDefenseArea = getString(R.string.alarm_zone)
				+ intent.getIntExtra("ALARM_ZONE", 0);
		m_strUserId = intent.getStringExtra("ALARM_USER_ID");
		// The ALARM_USER_ID extra must be present, since length() is called on it directly.
		if (m_strUserId.length() > 0) {
			m_strUserName = getString(R.string.alarm_name)
					+ intent.getStringExtra("ALARM_NAME") + "("
					+ intent.getStringExtra("ALARM_USER_ID") + ")";
		} else {
			m_strUserName = getString(R.string.alarm_name)
					+ intent.getStringExtra("ALARM_NAME");
		}
		String strAlarmStatus = intent.getStringExtra("ALARM_STATUS");
		m_strZoneName = getString(R.string.alarm_zone_name) + intent.getStringExtra("ALARM_ZONE_NAME");
		m_strAlarmId = intent.getStringExtra("ALARM_ID");
		int infoId = 0;

		try {
			// Any exception from this lookup, such as one thrown for an unknown status, falls back
			// to the alarm_wrong text.
			infoId = AlarmDefined.ALARM.get(strAlarmStatus);
		} catch (Exception e) {
			e.printStackTrace();
			infoId = R.string.alarm_wrong;
			Log.d(TAG, "No this type strAlarmNum = " + strAlarmStatus);
		}
		m_strAlarmInformation = getString(R.string.alarm_status) + getString(infoId);

		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_arrow, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_pic, m_clickListener);
		m_btnRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_clickListener);
		m_btnAlarm= ButtonUtil.setButtonListener(this, R.id.btn_alarm, m_clickListener);
		m_btnAlarm2 = ButtonUtil.setButtonListener(this, R.id.btn_alarm2, m_clickListener);

		// The list order is fixed: name, zone, status, zone name, then a video on or off line.
		m_arrayInfos = new ArrayList<String>();
		m_arrayInfos.add(m_strUserName);
		m_arrayInfos.add(m_strDefenseArea);
		m_arrayInfos.add(m_strAlarmInformation);
		m_arrayInfos.add(m_strZoneName);
		if (m_nCh != -1) {
			m_btnAlarm.setVisibility(View.VISIBLE);
			m_arrayInfos.add(getString(R.string.alarm_video_on));
		} else {
			m_btnAlarm2.setVisibility(View.VISIBLE);
			m_arrayInfos.add(getString(R.string.alarm_video_off));
		}

		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, m_arrayInfos) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position,
						convertView, parent);
				// 设置其它颜色：这里黑色
				view.setTextColor(Color.BLACK);
				return view;
			}
		};

		m_listInfo.setAdapter(listAdapter);

		m_vibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		m_mediaPlay = MediaPlayer.create(this, R.raw.arm_sound);
		m_mediaPlay.setLooping(true);
		m_mediaPlay.start();
		// The pattern waits 100 ms, vibrates 10 ms, pauses 100 ms, then vibrates 1000 ms. Repeat
		// index 1 loops from the 10 ms step until cancel() is called.
		m_vibrator.vibrate(new long[] { 100, 10, 100, 1000 }, 1);

		m_timer = new Timer();
		// The task runs on the timer's thread. It skips everything if m_stopFlag is already true.
		m_task = new TimerTask() {
			@Override
			public void run() {
				if (!m_stopFlag) {
					if (m_real.isPlay()) {
						m_real.stopPlayReal();
					}
					m_mediaPlay.stop();
					m_vibrator.cancel();
				}
			}
		};
		// 120 * 1000 = 120000 ms, so the alert stops on its own after two minutes.
		m_timer.schedule(m_task, 120 * 1000);
		m_real = new RealView(this, 255);
		StructNetInfo netInfo = new StructNetInfo();
		netInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
		netInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
		netInfo.setId(m_strUserId);
		netInfo.setType(MaSingleton.getSingleton().getAccount().getType());
		// The alarm's user id serves as both the id and the did of the stream.
		netInfo.setDid(m_strUserId);
		netInfo.setCh(m_nCh);
		m_real.setNetInfo(netInfo);
		m_real.setShowBorder(false);
		m_real.setOnClick(new RealView.ICallBack() {
			
			@Override
			public void onClickView(int viewIndex, int pageIndex) {
				// A tap toggles live playback, but only for alarms that have a channel.
				if (m_nCh != -1) {
					if (m_real.isPlay()) {
						m_real.stopPlayReal();
					} else {
						m_real.startRealPlay();
					}
				}
				
			}
		});
		LinearLayout layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
		layoutVideo.addView(m_real, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout layoutControl = (LinearLayout) findViewById(R.id.layout_bottom);
		if (m_nCh != -1) {
			// m_isPlayed is set here so the first onResume does not start playback a second time.
			m_real.startRealPlay();
			m_isPlayed = true;
		} else {
			layoutVideo.setVisibility(View.GONE);
			layoutControl.setVisibility(View.GONE);
		}
		m_handler.sendMessage(new Message());
		// When the server needs no acknowledgement, both acknowledge buttons are hidden,
		// overriding the visibility set above.
		if (!NetManage.getSingleton().isNeedResponseAlarm()) {
			m_btnAlarm.setVisibility(View.GONE);
			m_btnAlarm2.setVisibility(View.GONE);
		}
		Log.d(TAG, "onCreate() finish");
	}

	/**
	 * Confirming shows the wait dialog and sends the acknowledgement with this alarm's id.
	 * m_handler's 4120 case then closes the screen.
	 */
	public void ShowSureDialog() {
		MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.alarm_sure);
		builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				m_dialogWait.show();
				NetManage.getSingleton().sendReceivingAlarm(m_handler, m_strAlarmId);
			}
		});
		builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 按钮响应事件
	 */
	Button.OnClickListener m_clickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			Log.d(TAG, "onClick");
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);

				break;
			case R.id.btn_ctrl:
				// btn_ctrl only silences the alert and leaves the screen open. Setting the flag
				// also stops the timer task from acting later.
				m_stopFlag = true;
				m_mediaPlay.stop();
				m_vibrator.cancel();

				break;
			case R.id.btn_alarm:
				m_stopFlag = true;
				m_mediaPlay.stop();
				m_vibrator.cancel();
				ShowSureDialog();

				break;
			case R.id.btn_alarm2:
				m_stopFlag = true;
				m_mediaPlay.stop();
				m_vibrator.cancel();
				ShowSureDialog();

				break;
			case R.id.btn_record:
				if (!m_real.isRecord()) {
					// The button switches to its recording image only when startRecordVideo
					// returns 0.
					if (m_real.startRecordVideo() == 0) {
						m_btnRecord.setBackgroundResource(R.drawable.video_replay_close_sel);
					}
				} else {
					m_real.stopRecordVideo();
					m_btnRecord.setBackgroundResource(R.drawable.video_replay_close);
				}
				break;
			case R.id.btn_pic:
				Log.d(TAG, "btn_shotScreen");
				m_real.shotScreen();
				break;
			}
		}
	};

	Handler m_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "Message");
			switch (msg.what) {
			// On the 4120 reply the wait dialog is closed, the screen finishes and a success toast
			// is shown.
			case 4120: // 接警应答
				if (m_dialogWait != null) {
					m_dialogWait.dismiss();
				}
				finish();
				
				Toast.makeText(MaAlarmActivity.this,
						getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// A paused stream always resumes here. Otherwise playback starts only if it has never run;
		// for channel -1 onCreate leaves m_isPlayed false, so the first resume calls
		// continueSubVideo once.
		if (m_real.isPause()) {
			m_real.continueSubVideo();
			m_isPlayed = true;
		} else {
			if (!m_isPlayed) {
				m_real.continueSubVideo();
				m_isPlayed = true;
			}
		}
	}

	@Override
	protected void onStop() {
		if (m_real.isPlay()) {
			m_real.pauseSubVideo();
		}
		m_stopFlag = true;
		// Once stopped, the sound is not restarted on a later resume, so leaving the screen
		// silences the alarm for good.
		m_mediaPlay.stop();
		m_vibrator.cancel();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		m_real.destroy();
		// Cancelling the timer keeps the pending task from touching the player after release()
		// below.
		m_timer.cancel();
		m_mediaPlay.release();
		super.onDestroy();
	}
}
