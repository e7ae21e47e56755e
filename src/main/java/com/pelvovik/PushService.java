/*
 * Runs an Android started service that opens a PushCore handle from the IP, PORT, TYPE and ID
 * intent extras, registers itself as the callback target and starts the handle running. Each
 * received byte buffer arrives in APCallBack, which reads a StructHeader and switches on its
 * command. Alarm records become StructAlarmInfo objects handed to MaApplication, an online-list
 * update is written to MaDataBase and broadcast, and a message push is shown as a notification.
 * The handle is the state shared between starting and stopping; onDestroy stops and closes it. A
 * start intent with EXIT set to true stops the service instead.
 */
package com.pelvovik;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.MaApplication;
import com.activity.MaPushActivity;
import com.database.MaDataBase;
import com.ndk.api.PushCore;
import com.network.CmsAlarmInfoMobile;
import com.network.CmsMessagePushLogNewInfo;
import com.network.EavsAlarmStatus;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructDevOnlineInfo;
import com.tech.struct.StructGetDevOnlineList;
import com.tech.struct.StructHeader;
import com.tech.struct.StructNetInfo;
import com.tech.util.StringUtil;
import com.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class PushService  extends Service{
	/**
	 * The tag is "smart_" plus the runtime simple class name, so a subclass logs under its own
	 * name.
	 */
	private final String TAG = "smart_" + getClass().getSimpleName();
    /**
     * Handle returned by PushCore.APOpenHandle; 0 means none has been opened yet, which onStart
     * checks before opening one.
     */
    private long m_hAlivePush = 0;
    /**
     * Set from the EXIT extra on each start that passes the guard, and read only right after it is
     * set.
     */
    private boolean m_bIsExit;
    /**
     * Connection settings from the start intent, serialized into the handle; replaced only when a
     * new handle is opened.
     */
    private StructNetInfo m_stNetInfo = null;
    

	public void onCreate() {
		Log.d(TAG, "onCreate()");
	}

	/**
	 * Reads connection settings from the intent extras and starts the push handle, subject to the
	 * guard below.
	 */
	public void onStart(Intent intent, int startId) {
    	Log.d(TAG, "service start id="+startId);
    	// Only the first start with an intent opens a handle; later starts are ignored while
    	// m_hAlivePush is nonzero, except an exit, so changed IP or PORT extras take effect only
    	// after a restart.
    	if (intent != null && (m_hAlivePush == 0 || intent.getBooleanExtra("EXIT", false))) {
    		// With EXIT true the service stops itself, and onDestroy then stops and closes the
    		// handle even if none was opened.
    		m_bIsExit = intent.getBooleanExtra("EXIT", false);
    		if (m_bIsExit) {
    			System.out.println("get exit action ");
    			Log.e("get exit action", "get exit action");
    			stopSelf();
    			return;
    		}
        	String strIp = intent.getStringExtra("IP");
        	Log.d(TAG, "strIp = "+strIp);
        	// Missing extras fall back to port 8000 and type 0, while IP and ID stay null if they
        	// are absent.
        	int nPort = intent.getIntExtra("PORT", 8000);
        	int nType = intent.getIntExtra("TYPE", 0);
        	String strId = intent.getStringExtra("ID");
        	m_stNetInfo = new StructNetInfo();
        	m_stNetInfo.setDomain(strIp);
        	m_stNetInfo.setPort(nPort);
        	m_stNetInfo.setType(nType);
        	m_stNetInfo.setId(strId);
        	// The callback and then the net info are set on the handle, both before APStartRun.
        	m_hAlivePush = PushCore.APOpenHandle();//获取handle
        	PushCore.APSetCallBack(m_hAlivePush, this);
        	try {
				// If serializing fails, the stack trace is printed and APStartRun still runs
				// without net info having been set.
				ByteArrayOutputStream baoStream = m_stNetInfo.getByteArrayOutputStream();
        		PushCore.APSetNetInfo(m_hAlivePush, baoStream.toByteArray(), baoStream.size());
			} catch (IOException e) {
				e.printStackTrace();
			}
        	PushCore.APStartRun(m_hAlivePush);
    	}
	}

	/**
	 * 回调方法
	 * @param byteRecvBuff 接收到的数据
	 * CMD_ALARM_UPDATE   远程推送
	 * MSG_CLIENT_GET_NEW_TEXT_ALARM 文本类型推送 -- 包含布撤防警情 and 防盗警情 and 其他警情
	 */
	public void APCallBack(byte[] byteRecvBuff) {
		// All reads go through ReverseDataInput over the buffer; the header is read first and its
		// command selects how the rest is parsed.
		ByteArrayInputStream baiStream = new ByteArrayInputStream(byteRecvBuff);
		DataInputStream disStream = new DataInputStream(baiStream);
		DataInput dInput = new ReverseDataInput(disStream);
		StructHeader sHeader = new StructHeader();
		try {
			sHeader.readObject(dInput);
			switch(sHeader.getCommand()) {
			case 0x1098: // MSG_CLIENT_GET_NEW_TEXT_ALARM
				LogUtil.e("示例推送");
				LogUtil.e("MSG_CLIENT_GET_NEW_TEXT_ALARM");
				
				// Skips one int that comes before the alarm body.
				dInput.readInt(); // alarmLogItem_
				CmsAlarmInfoMobile message = new CmsAlarmInfoMobile();
				// A failed body read is printed and the alarm dropped.
				try {
					message.readObject(dInput);
				}catch(IOException e){
					e.printStackTrace();
					return;
				}
				
				// 不检测该警情.
				String alarmId = message.getAlarmID();
				// An alarm without an ID is dropped before any database access.
				if(TextUtils.isEmpty(alarmId)){
					return;
				}
				
		        // Processing continues only when MaDataBase.isInsertAlarmId returns true for this
		        // ID; otherwise the buffer is ignored.
		        boolean isInsertAlarmId = new MaDataBase(this).isInsertAlarmId(alarmId);
		        if(isInsertAlarmId){
					
					// Codes that fail StringUtil.isRegNumVal with bounds 1 and 9999 are dropped.
					if (!StringUtil.isRegNumVal(message.getAlarmCode(), 1, 9999)) {
						return;
					}
					StructAlarmInfo SAlarmInfo = new StructAlarmInfo();
					SAlarmInfo.setCid(message.getAlarmCode());
					
					// Streaming type 2 always gives channel -1; otherwise channels above 16 give
					// -1 and 0 through 16 are kept, so 33 maps to -1 and 5 stays 5.
					if(message.getStreamingType() == 2 ) {
						// 其他类型警情.表盗 等. channel 初始化为 -1
						SAlarmInfo.setCh(-1);
						
					} else {
						// 通道警情, 	1 数字通道 , 3 模拟通道
						
						// 有时候推送,不会给该值赋值, 所以getChannel()为0
						if(message.getChannel() > 16) {
							// 防盗, 表盗等. 回调回来的channel值 为33.
							SAlarmInfo.setCh(-1);
						} else {
							SAlarmInfo.setCh(message.getChannel());
						}
					}
					
					// Masking keeps the low 8 bits, so a value of 0x1FF is stored as 255.
					SAlarmInfo.setZone(message.getDefenceArea() & 0xff); // 状态分区号
					SAlarmInfo.setUserId(message.getUserID());
					SAlarmInfo.setUserName(message.getUserName());
					SAlarmInfo.setAlarmName(message.getAlarmCodeName());
					SAlarmInfo.setZoneName(message.getZoneName()); // 查看通道名.
					SAlarmInfo.setAlarmId(message.getAlarmID());
					
					/**
					 * 警情推送进来,分为:
					 *  上述布撤防警情： 3441 	警戒 
					 * 						3401	撤防
					 * 			and 防盗警情  1401
					 * 			and 其他警情
					 */
					if (  message.getAlarmCode().equals("3441") // 布防
							|| message.getAlarmCode().equals("1401")// 防盗报警
							|| message.getAlarmCode().equals("3401")) { //撤防
						// Codes 3441, 1401 and 3401 go straight to newNotifyFromRemote; any other
						// code is added only when MaApplication's alarm list exists, and is
						// otherwise dropped.
						MaApplication.newNotifyFromRemote(SAlarmInfo);
					} else {
						// 其他警情
						if (MaApplication.getAlarmInfoList() != null) {
							MaApplication.addAlarmInfoRemote(SAlarmInfo);
						}
					}
		        }
				break;
				
			case 0x9010: // CMD_ALARM_UPDATE
				LogUtil.e("示例推送");
				LogUtil.e("CMD_ALARM_UPDATE");
				
				// The whole command is ignored while MaApplication.isAlarm() is false, before the
				// body is read.
				if(!MaApplication.isAlarm()){
					return;
				}
				// Only header lengths 16 and 12 are parsed as EavsAlarmStatus; any other length is
				// only logged.
				if(sHeader.getLength() == 16 || sHeader.getLength() == 12) {
					EavsAlarmStatus eavsAlarm = new EavsAlarmStatus();
					eavsAlarm.readObject(dInput);

					// Same 1 to 9999 check as the text alarm path, but channel and zone are copied
					// here without remapping.
					if (!StringUtil.isRegNumVal(eavsAlarm.getAlarmStatus(), 1, 9999)) {
						return;
					}
					
					StructAlarmInfo SAlarmInfo = new StructAlarmInfo();
					SAlarmInfo.setCid(eavsAlarm.getAlarmStatus());
					SAlarmInfo.setCh(eavsAlarm.getAlarmCh());
					SAlarmInfo.setZone(eavsAlarm.getAlarmZoneNum());
					SAlarmInfo.setUserId(eavsAlarm.getAlarmUserId());
					SAlarmInfo.setAlarmName(eavsAlarm.getAlarmUserName());
					
					SAlarmInfo.setZoneName(eavsAlarm.getZoneName());
					
					// 远程报警id
					SAlarmInfo.setAlarmId(eavsAlarm.getAlarmId());

					if (  eavsAlarm.getAlarmStatus().equals("3441") // 布防
							|| eavsAlarm.getAlarmStatus().equals("1401") // 防盗报警
							|| eavsAlarm.getAlarmStatus().equals("3401")) { //撤防
						// Same split as above: the three listed codes notify at once, and other
						// codes join the alarm list only if it exists.
						MaApplication.newNotifyFromRemote(SAlarmInfo);
					} else {
						// 其他警情
						if (MaApplication.getAlarmInfoList() != null) {
							MaApplication.addAlarmInfoRemote(SAlarmInfo);
						}
					}
				} else{
					Log.e(TAG, "-----------RecvCmd 0x" + Integer.toHexString(sHeader.getCommand()));
				}
				
				break;
			// Only the first list entry is used; an empty list is ignored.
			case 0x05: // 设备在线列表

				// Skips one int that comes before the list.
				dInput.readInt(); // eventType_
				StructGetDevOnlineList onlineList = new StructGetDevOnlineList();
				onlineList.readObject(dInput);
				if (onlineList.getDevOnlineInfoList().isEmpty()) {
					break;
				}
				StructDevOnlineInfo devOnlineInfo = onlineList.getDevOnlineInfoList().get(0);
				
				// The first entry's online flag is stored against its user ID, then broadcast on
				// PUSH_ACTION_ONLINE with name, ID and status extras.
				MaDataBase maDataBase = new MaDataBase(MaApplication.getContext());
        		maDataBase.selectOnlineTable(MaDataBase.TABLE_ONLINE);
        		maDataBase.updateOnliveDataOnline(devOnlineInfo.getUserId(), devOnlineInfo.getIsOnline());
				
				Intent onlineIntent = new Intent(MaApplication.PUSH_ACTION_ONLINE);	
				onlineIntent.putExtra("ONLINE_USERNAME", devOnlineInfo.getUserName());
				onlineIntent.putExtra("ONLINE_USERID", devOnlineInfo.getUserId());
				onlineIntent.putExtra("ONLINE_STATUS", devOnlineInfo.getIsOnline());
				sendBroadcast(onlineIntent);
				
				break;
				
			case 0x08: // 手机推送.
				
				CmsMessagePushLogNewInfo messageInfo = new CmsMessagePushLogNewInfo();
				messageInfo.readObject(dInput);
				
				// Time, title and text are passed as extras to MaPushActivity, which opens when
				// the notification is tapped.
				Intent pushIntent = new Intent(MaApplication.getContext(), MaPushActivity.class); 
				pushIntent.putExtra("PUSH_TIME", messageInfo.getPushTime());
				pushIntent.putExtra("PUSH_TITLE", messageInfo.getMessageTitle());
				pushIntent.putExtra("PUSH_TEXT", messageInfo.getMessageCon());
				// FLAG_ONE_SHOT with request code 0 lets this PendingIntent be sent only once;
				// FLAG_UPDATE_CURRENT gives an unsent one the newest message.
				PendingIntent pushPendingIntent = PendingIntent.getActivity(MaApplication.getContext(), 0, pushIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				
				// Notification ID 65522 is fixed, so each new push replaces the one still shown.
				NotificationManager notificationManager = (NotificationManager)MaApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
				// Below Android O the builder runs without a channel; from O onward channel "fff2"
				// is created before notify uses it.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					notificationManager.notify(65522, new NotificationCompat.Builder(MaApplication.getContext())
			        .setContentTitle(messageInfo.getMessageTitle())
			        .setContentText(messageInfo.getMessageCon())
			        .setSmallIcon(R.drawable.ic_launcher)
			        .setTicker(messageInfo.getMessageTitle())
			        .setPriority(NotificationCompat.PRIORITY_HIGH)
			        .setAutoCancel(true)
			        .setDefaults(Notification.DEFAULT_ALL)
			        .setContentIntent(pushPendingIntent)
			        .build());
				}else{
					// The channel is created on every push with the current title as its name,
					// while its ID stays "fff2".
					NotificationChannel channel = new NotificationChannel("fff2", messageInfo.getMessageTitle(), NotificationManager.IMPORTANCE_HIGH);
	                channel.setBypassDnd(true);
	                channel.canBypassDnd();
	                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
	                channel.setLightColor(Color.RED);
	                channel.enableLights(true);
	                //必须将NotificationChannel实例传入此方法中
	                notificationManager.createNotificationChannel(channel);
	                notificationManager.notify(65522, new NotificationCompat.Builder(MaApplication.getContext(), "fff2")
	                        .setSmallIcon(R.drawable.ic_launcher)
	                        .setContentTitle(messageInfo.getMessageTitle())
	                        .setContentText(messageInfo.getMessageCon())
	                        .setPriority(NotificationCompat.PRIORITY_HIGH)
	  	                    .setContentIntent(pushPendingIntent)
	  	                    .setAutoCancel(true)
	                        .build());
				}
				
				break;
			default:
				// Unknown commands are only logged, and the rest of the buffer is ignored.
				Log.e(TAG, "-----------RecvCmd 0x" + Integer.toHexString(sHeader.getCommand()));
				break;
				
			}
		} catch (IOException e) {
		    // A read failure in any branch ends that branch, but the finish log below still runs.
		    e.printStackTrace();
		}
		Log.d(TAG, "APCallback finish");
	}

	public void onDestroy() {
		// Stops the run before closing the handle; if no handle was opened, both calls receive 0.
		PushCore.APStopRun(this.m_hAlivePush);
		PushCore.APCloseHandle(this.m_hAlivePush);
		super.onDestroy();
	}
	
	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}
}
