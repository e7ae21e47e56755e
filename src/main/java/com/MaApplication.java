/*
 * Acts as the app-wide hub. onCreate sets a static context, registers for push tokens and loads
 * the alarm, P2P and video-group switches from shared preferences. In the main process only, it
 * also sets up image loading, a broadcast receiver and foreground/background tracking. Alarm and
 * status events arrive as broadcasts, are routed by action and by the SETTING_WHAT extra, and
 * mostly end in processNewAlarm, which picks a toast, a popup activity or a system notification
 * and updates the online-status table. State lives in static fields behind static getters, so
 * onCreate must run before any of them is used.
 */
package com;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.activity.MaAlarmPopupActivity;
import com.activity.MaSplashActivity;
import com.database.MaDataBase;
import com.pelvovik.Manifest;
import com.pelvovik.R;
import com.ndk.manage.NetManage;
import com.ndk.manage.NetProcess;
import com.network.CmsDevOnlineInfo;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructNetInfo;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.util.AppFrontBackHelper;
import com.util.LogUtil;
import com.util.SharedPreferencesUtil;
import com.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.webrtc.ContextUtils;

public class MaApplication extends Application {
    /**
     * Created in onCreate and handed out by reference through getAlarmInfoList; addAlarmInfo
     * appends while holding a lock on this same object, so code that iterates it needs that lock
     * too to avoid concurrent modification.
     */
    public static List<StructAlarmInfo> mAlarmInfoList;

    public static final String TAG = "smart";
    public static final String INTENT_NOTIFY_USERID = "com.pelvovik.intent.NotifyUserId";
    /**
     * Every static helper that touches m_context (isMainProcess, getAppPackageName, the toasts,
     * the broadcasting flag setters, the path getters) needs it non-null, so none of them can be
     * used before Application.onCreate has assigned it.
     */
    private static Context m_context;
    /**
     * The one toast shared by all three showToastTips overloads; keeping it lets each call cancel
     * the one shown before.
     */
    private static Toast m_toast;
    private static AppFrontBackHelper m_appFrontBackHelper;

    private static boolean m_bIsHadP2pMode;
    public static boolean m_bIsAlarm;
    private static boolean m_bIsVideoGroup;
    /**
     * No setter exists in this class for this flag or the next, so isHadWeixinFunc and
     * isHadUpdateFunc always report true.
     */
    private static boolean m_bIsHadWeixinFunc = true;
    private static boolean m_bIsHadUpdateFunc = true;
    private static boolean m_bIsNewOnlineStatus;
    /**
     * Only 0 or 1 is ever stored here; see setDevType.
     */
    private static int m_s32DevType;
    public static final int NOTIFICATION_ID = 0x8000;
    public static final int NOTIFICATION_UPDATE_ID = 0x8001;
    public static final int NOTIFICATION_ALARM_ID = 0xff10;
    public static final String NOTIFICATION_PUSH_CHANNEL_ID = "0xff10";
    public static final String PUSH_ACTION_NAME = "com.pelvovik.intent.action.SmartHomePushServer";
    public static final String PUSH_ACTION_ONLINE = "com.pelvovik.intent.action.SmartHomePushOnlineStatus";
    public static final String PUSH_ACTION_UNLOGIN = "com.pelvovik.intent.action.PUSH_ACTION_UNLOGIN";
    public static final String PUSH_ACTION_UPDATE_STATUS = "com.pelvovik.intent.action.PUSH_ACTION_UPDATE_STATUS";
    public static final String ACTION_SETTING_PARAM = "com.pelvovik.intent.action.SettingParam";
    public static final String ACTION_POPUP_ALARM = "com.pelvovik.intent.action.PopUpAlarmActivity";
    public static final String ACTION_STUTAS_UPDATE = "com.pelvovik.intent.action.StutasUpdate";
    public static final String ACTION_BUTTON = "com.pelvovik.intent.action.ButtonClick";
    private static boolean mIsNewAlarm;//判断是否收到报警消息
    private static boolean mIsNewPush;//判断是否收到报警推送
    private static String mstrAlarmDevId;//收到报警推送后，设备UserId
    private static String mstrBacktoDevId;//返回控制页面时，设备UserId
    private static StructNetInfo mStLoginNetInfo;
    private static CallBackListener m_callBackListener;
    /**
     * Notification ids keyed by device user id; the ACTION_BUTTON branch cancels an entry only
     * when the id is in both this list and mHashMapNotifyId, then removes it from both so they
     * stay paired.
     */
    private List<String> mListNotifyId;
    private HashMap<String, Integer> mHashMapNotifyId;
    private static boolean m_bIsAlarmListBackToControl;//报警列表是否返回设备控制界面
    private static int mLoginPageType;
    private static MaAccount m_Account;
    /**
     * Written by the foreground/background callbacks set up in onCreate and read by
     * processNewAlarm to choose an in-app toast or popup over a system notification.
     */
    private static boolean m_isAppOnForeground;
    private static boolean m_bIsAlarming;
    public static final String APP_NAME = "SmartHomeForLfws";
    /**
     * Command code passed to the registered CallBackListener when one of the listed status codes
     * arrives.
     */
    public static final int CMD_REFRESH = 1;

    public void onCreate() {
        super.onCreate();

        // Assigned before anything else because getAppPackageName and isMainProcess, used further
        // down, both read m_context.
        m_context = getApplicationContext();

        // Push registration runs in every process of the app, before the main-process check; on
        // success the data object is cast to String and saved as the push token.
        XGPushConfig.enableOtherPush(m_context, true);

        // 注册信鸽
        XGPushManager.registerPush(m_context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtil.e("信鸽注册 onSuccess");
                SharedPreferencesUtil.savePushToken((String) data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtil.e("信鸽注册 onFail:errCode=" + errCode + ",msg=" + msg);
            }
        });

        // The preferences file is named after the package; the defaults give a fresh install
        // alarms and P2P on and video grouping off, and each process loads its own copy of these
        // values.
        SharedPreferences sharedPreferences = getSharedPreferences(getAppPackageName(), Context.MODE_PRIVATE);
        m_bIsHadP2pMode = sharedPreferences.getBoolean("MA_P2P_SWITCH", true);
        m_bIsAlarm = sharedPreferences.getBoolean("MA_ALARM_SWITCH", true);
        m_bIsVideoGroup = sharedPreferences.getBoolean("MA_VIDEO_GROUP", false);
        m_s32DevType = 0;
        // The collections are created here, and mAlarmInfoList must exist before addAlarmInfo
        // synchronizes on it, since locking on null throws.
        mAlarmInfoList = new ArrayList<StructAlarmInfo>();
        mListNotifyId = new ArrayList<String>();
        mHashMapNotifyId = new HashMap<String, Integer>();

        // 只在主进程初始化
        if (isMainProcess()) {
            // Image loading, the broadcast receiver and foreground tracking are set up only in the
            // main process, so broadcasts sent from any other process are handled by this
            // process's receiver.
            ContextUtils.initialize(m_context);
            // 图片缓存
            initImageLoader(getApplicationContext());

            registerBoradcastReceiver();

            m_appFrontBackHelper = new AppFrontBackHelper();
            // Foreground changes drive the network layer only when auto-login is enabled, calling
            // NetProcess.setup() on entering the foreground and NetProcess.destroy() on leaving
            // it; otherwise only m_isAppOnForeground changes.
            m_appFrontBackHelper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
                @Override
                public void onFront() {
                    //app切到前台
                    m_isAppOnForeground = true;

                    if (SharedPreferencesUtil.isAutoLogin()) {
                        // 唤醒
                        NetProcess.setup();
                    }
                }

                @Override
                public void onBack() {
                    //app切到后台
                    m_isAppOnForeground = false;

                    if (SharedPreferencesUtil.isAutoLogin()) {
                        // 登出
                        NetProcess.destroy();
                    }
                }
            });
        }
    }

    @Override
    public void onTerminate() {
        // 应用终止时删除后台监听
        if (m_appFrontBackHelper != null) {
            // Removes the listener registered in onCreate; the null check covers processes where
            // it was never created.
            m_appFrontBackHelper.unRegister(this);
        }

        super.onTerminate();
    }

    // 判断是否主进程
    public static boolean isMainProcess() {
        // Returns true only when a running-process entry has both this process's pid and the bare
        // package name; a secondary process whose name adds a suffix to the package fails the name
        // test and gets false.
        ActivityManager am = ((ActivityManager) m_context
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = m_context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static String getAppPackageName() {
        return m_context.getPackageName();
    }

    public static Context getContext() {
        return m_context;
    }

    public static boolean isHadP2pMode() {
        return m_bIsHadP2pMode;
    }

    public static boolean isAlarm() {
        return m_bIsAlarm;
    }

    public static boolean isVideoGroup() {
        return m_bIsVideoGroup;
    }

    public static boolean isHadWeixinFunc() {
        return m_bIsHadWeixinFunc;
    }

    public static boolean isHadUpdateFunc() {
        return m_bIsHadUpdateFunc;
    }

    public static void saveAlarmSwitch(Context ctx, boolean bIsOpen) {
        // commit writes synchronously before the static field changes, then ACTION_SETTING_PARAM
        // is broadcast with the flag as "true" or "false"; this class's receiver has no
        // SETTING_IS_ALARM branch, so here the broadcast passes through without effect.
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(getAppPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("MA_ALARM_SWITCH", bIsOpen);
        editor.commit();
        m_bIsAlarm = bIsOpen;

        final Intent broadcastIntent = new Intent(ACTION_SETTING_PARAM);
        broadcastIntent.putExtra("SETTING_WHAT", "SETTING_IS_ALARM");
        broadcastIntent.putExtra("SETTING_IS_ALARM", m_bIsAlarm ? "true" : "false");
        ctx.sendBroadcast(broadcastIntent);
    }

    public static void saveP2pSwitch(Context ctx, boolean bIsOpen) {
        // Same store-then-assign pattern as saveAlarmSwitch but with no broadcast, so only this
        // process's field and the stored value change.
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(getAppPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("MA_P2P_SWITCH", bIsOpen);
        editor.commit();
        m_bIsHadP2pMode = bIsOpen;
    }

    /**
     * Like saveP2pSwitch, updates only the stored value and this process's field.
     */
    public static void saveVideoGroup(Context ctx, boolean bIsOpen) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(getAppPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("MA_VIDEO_GROUP", bIsOpen);
        editor.commit();
        m_bIsVideoGroup = bIsOpen;
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(PUSH_ACTION_NAME);
        myIntentFilter.addAction(ACTION_SETTING_PARAM);
        myIntentFilter.addAction(PUSH_ACTION_ONLINE);
        myIntentFilter.addAction(ACTION_BUTTON);
        myIntentFilter.addAction(ACTION_POPUP_ALARM);
        // The broadcast-permission argument means only senders holding
        // Manifest.permission.BROADCAST are delivered; with a null handler onReceive runs on the
        // main thread.
        registerReceiver(m_broadcastReceiver, myIntentFilter, Manifest.permission.BROADCAST, null);//注册广播接收
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context ctx, Intent intent) {
            // The filter admits only the five actions added in registerBoradcastReceiver, so
            // action is always one of them here.
            String action = intent.getAction();
            if (action.equals(PUSH_ACTION_NAME)) {
                // Push alarms go in with isOpen false, so processNewAlarm may toast or notify for
                // them but never opens the popup activity.
                if (m_bIsAlarm) {//设置中开启了报警功能时处理，不弹出报警窗口
                    processNewAlarm(intent, false);
                }
            } else if (action.equals(PUSH_ACTION_ONLINE)) {
                String userName = intent.getStringExtra("ONLINE_USERNAME");
                String strUserId = intent.getStringExtra("ONLINE_USERID");
                // -1 is the default when the extra is missing and the event is then dropped; 1
                // means online and any other value is shown as offline, e.g. userName "Hall", id
                // "1001", status 1 gives the tip "Hall(1001)" followed by the online string.
                final int status = intent.getIntExtra("ONLINE_STATUS", -1);

                if (status != -1) {
                    String strOnlineText = "";
                    if (status == 1) {
                        strOnlineText = getString(R.string.all_online);
                    } else {
                        strOnlineText = getString(R.string.all_offline);
                    }
                    String strTip = userName + "(" + strUserId + ")" + strOnlineText;
                    notifyMessage(strOnlineText, strOnlineText, strTip, strUserId);
                    setIsNewOnlineStatus(true);
                }
            } else if (action.equals(ACTION_SETTING_PARAM)) {
                String strWhat = intent.getStringExtra("SETTING_WHAT");
                // SETTING_WHAT selects the sub-command; a missing or empty value ends handling.
                if (TextUtils.isEmpty(strWhat)) {
                    return;
                }

                // A new alarm from addAlarmInfoRemote: the extras are copied into a
                // StructAlarmInfo, appended to the shared list, then repacked into a fresh intent
                // under the same keys so processNewAlarm reads them, with isOpen true so a popup
                // may open.
                if (strWhat.equals("SETTING_NEW_ALARM")) {
                    String strStatus = intent.getStringExtra("ALARM_STATUS");
                    int ch = intent.getIntExtra("ALARM_CH", -1);
                    int zone = intent.getIntExtra("ALARM_ZONE", -1);
                    String id = intent.getStringExtra("ALARM_USER_ID");
                    String name = intent.getStringExtra("USER_NAME");
                    String alarmName = intent.getStringExtra("ALARM_NAME");
                    String zoneName = intent.getStringExtra("ALARM_ZONE_NAME");
                    String alarmId = intent.getStringExtra("ALARM_ID");

                    StructAlarmInfo stAlarmInfo = new StructAlarmInfo();
                    stAlarmInfo.setCid(strStatus);
                    stAlarmInfo.setCh(ch);
                    stAlarmInfo.setZone(zone);
                    stAlarmInfo.setUserId(id);
                    stAlarmInfo.setUserName(name);
                    stAlarmInfo.setAlarmName(alarmName);
                    stAlarmInfo.setZoneName(zoneName);
                    stAlarmInfo.setAlarmId(alarmId);
                    addAlarmInfo(stAlarmInfo);

                    // 往手机通知栏添加通知
                    final Intent intentNity = new Intent();
                    final Bundle bundle = new Bundle();
                    bundle.putString("ALARM_STATUS", stAlarmInfo.getCid());
                    bundle.putInt("ALARM_CH", stAlarmInfo.getCh());
                    bundle.putInt("ALARM_ZONE", stAlarmInfo.getZone());
                    bundle.putString("ALARM_USER_ID", stAlarmInfo.getUserId());
                    bundle.putString("ALARM_NAME", stAlarmInfo.getAlarmName());
                    bundle.putString("USER_NAME", stAlarmInfo.getUserName());
                    bundle.putString("ALARM_ZONE_NAME", stAlarmInfo.getZoneName());
                    bundle.putString("ALARM_ID", stAlarmInfo.getAlarmId());
                    intentNity.putExtras(bundle);
                    processNewAlarm(intentNity, true);
                } else if (strWhat.equals("SETTING_IS_NEW_ALARM")) {
                    // These three branches mirror the matching setters, so a flag set in any
                    // process is copied into the main process; a missing extra leaves the flag
                    // untouched and any text other than "true" clears it.
                    String strNewAlarm = intent.getStringExtra("SETTING_IS_NEW_ALARM");
                    if (strNewAlarm != null) {
                        mIsNewAlarm = strNewAlarm.equals("true");
                    }
                } else if (strWhat.equals("SETTING_IS_NEW_PUSH")) {
                    String strNewPush = intent.getStringExtra("SETTING_IS_NEW_PUSH");
                    if (strNewPush != null) {
                        mIsNewPush = strNewPush.equals("true");
                    }
                } else if (strWhat.equals("SETTING_IS_NEW_ONLINE_STATUS")) {
                    String strNewOnlineStatus = intent.getStringExtra("SETTING_IS_NEW_ONLINE_STATUS");
                    if (strNewOnlineStatus != null) {
                        m_bIsNewOnlineStatus = strNewOnlineStatus.equals("true");
                    }
                } else if (strWhat.equals("SETTING_NEW_NOTIFY")) {
                    // With alarms enabled the notify is handled as a full alarm; with alarms off
                    // only the online-status table is refreshed from ALARM_STATUS.
                    if (m_bIsAlarm) {
                        processNewAlarm(intent, true);
                    } else {
                        processRefreshOnlineStatus(intent);
                    }
                }
            } else if (action.equals(ACTION_POPUP_ALARM)) {
                getLoginPageType();
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // Application context rather than an activity; afterwards the alarming flag is set
                // and setIsNewAlarm also broadcasts SETTING_IS_NEW_ALARM.
                Intent mIntent = new Intent(m_context, MaAlarmPopupActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
                setIsAlarming(true);
                setIsNewAlarm(true);
            } else if (action.equals(ACTION_BUTTON)) {
                String strUserId = intent.getStringExtra(INTENT_NOTIFY_USERID);
                if (strUserId != null) {
                    // When NetManage.getSingleton().checkHandle() is true the notification is left
                    // in place.
                    if (NetManage.getSingleton().checkHandle()) {
                        return;
                    }

                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (mHashMapNotifyId.containsKey(strUserId) && mListNotifyId.contains(strUserId)) {
                        // cancel takes the int id stored for this user, and removing the id from
                        // both collections keeps them paired.
                        notificationManager.cancel(mHashMapNotifyId.get(strUserId));
                        mHashMapNotifyId.remove(strUserId);
                        mListNotifyId.remove(strUserId);
                    }
                }
            }
        }
    };

    public static int getDevType() {
        return m_s32DevType;
    }

    public static void setDevType(int dev_type) {
        // Only 1 passes the range test (greater than 0 and less than 2); 0, 2 and -5 all store 0.
        if ((dev_type > 0) && (dev_type < 2)) {
            m_s32DevType = dev_type;
        } else {
            m_s32DevType = 0;
        }
    }

    public static void showToastTips(int stringId) {
        // Cancelling the previous toast first makes rapid calls replace the message instead of
        // queueing; Toast.makeText needs a thread with a Looper, in practice the UI thread.
        if (m_toast != null) {
            m_toast.cancel();
        }

        m_toast = Toast.makeText(m_context, m_context.getString(stringId), Toast.LENGTH_SHORT);
        m_toast.show();
    }

    /**
     * str is appended straight after the resource text with no separator.
     */
    public static void showToastTips(int stringId, String str) {
        if (m_toast != null) {
            m_toast.cancel();
        }

        m_toast = Toast.makeText(m_context, m_context.getString(stringId) + str, Toast.LENGTH_SHORT);
        m_toast.show();
    }

    public static void showToastTips(String strTip) {
        if (m_toast != null) {
            m_toast.cancel();
        }

        m_toast = Toast.makeText(m_context, strTip, Toast.LENGTH_SHORT);
        m_toast.show();
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache; disk file names are MD5 hashes of the
        // image URI, and LIFO means the most recently requested image is loaded first.
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        ImageLoader.getInstance().init(config.build());
    }

    public static void setIsNewAlarm(boolean isNew) {
        // Stores the value, then broadcasts it as "true"/"false" so the main-process receiver
        // writes the same field even when the setter ran elsewhere; setIsNewPush and
        // setIsNewOnlineStatus follow the same pattern.
        mIsNewAlarm = isNew;
        final Intent broadcastIntent = new Intent(ACTION_SETTING_PARAM);
        broadcastIntent.putExtra("SETTING_WHAT", "SETTING_IS_NEW_ALARM");
        broadcastIntent.putExtra("SETTING_IS_NEW_ALARM", mIsNewAlarm ? "true" : "false");
        m_context.sendBroadcast(broadcastIntent);
    }

    public static boolean getIsNewAlarm() {
        return mIsNewAlarm;
    }

    public static void setIsNewPush(boolean isNew) {
        mIsNewPush = isNew;
        final Intent broadcastIntent = new Intent(ACTION_SETTING_PARAM);
        broadcastIntent.putExtra("SETTING_WHAT", "SETTING_IS_NEW_PUSH");
        broadcastIntent.putExtra("SETTING_IS_NEW_PUSH", mIsNewPush ? "true" : "false");
        m_context.sendBroadcast(broadcastIntent);
    }

    public static boolean getIsNewPush() {
        return mIsNewPush;
    }

    public static void setAlarmDevId(String strDevId) {
        // notifyMessage sets this to the device id of the latest notification.
        mstrAlarmDevId = strDevId;
    }

    public static String getAlarmDevId() {
        return mstrAlarmDevId;
    }

    public static void setBackToDevId(String strDevId) {
        mstrBacktoDevId = strDevId;
    }

    public static String getBackToDevId() {
        return mstrBacktoDevId;
    }

    public static void setLoginPageType(int iType) {
        mLoginPageType = iType;
    }

    public static int getLoginPageType() {
        return mLoginPageType;
    }

    public static boolean getIsAlarming() {
        return m_bIsAlarming;
    }

    /**
     * Within this class it is only set to true, when the popup is started from ACTION_POPUP_ALARM.
     */
    public static void setIsAlarming(boolean bIsAlarming) {
        m_bIsAlarming = bIsAlarming;
    }

    public static boolean getIsBackToControl() {
        return m_bIsAlarmListBackToControl;
    }

    public static void setIsBackToControl(boolean bIsControl) {
        m_bIsAlarmListBackToControl = bIsControl;
    }

    public static boolean getIsNewOnlineStatus() {
        return m_bIsNewOnlineStatus;
    }

    public static void setIsNewOnlineStatus(boolean newStatus) {
        m_bIsNewOnlineStatus = newStatus;
        final Intent broadcastIntent = new Intent(ACTION_SETTING_PARAM);
        broadcastIntent.putExtra("SETTING_WHAT", "SETTING_IS_NEW_ONLINE_STATUS");
        broadcastIntent.putExtra("SETTING_IS_NEW_ONLINE_STATUS", m_bIsNewOnlineStatus ? "true" : "false");
        m_context.sendBroadcast(broadcastIntent);
    }

    public static List<StructAlarmInfo> getAlarmInfoList() {
        return mAlarmInfoList;
    }

    public static void addAlarmInfoRemote(StructAlarmInfo stAlarmInfo) {
        // Does nothing when alarms are switched off; otherwise the alarm travels as a
        // SETTING_NEW_ALARM broadcast so the main-process receiver stores it and runs
        // processNewAlarm, which is why these bundle keys must match the ones the receiver reads.
        if (!m_bIsAlarm) {
            return;
        }

        final Intent broadcastIntent = new Intent(ACTION_SETTING_PARAM);
        broadcastIntent.putExtra("SETTING_WHAT", "SETTING_NEW_ALARM");
        final Bundle bundle = new Bundle();
        bundle.putString("ALARM_STATUS", stAlarmInfo.getCid());
        bundle.putInt("ALARM_CH", stAlarmInfo.getCh());
        bundle.putInt("ALARM_ZONE", stAlarmInfo.getZone());
        bundle.putString("ALARM_USER_ID", stAlarmInfo.getUserId());
        bundle.putString("ALARM_NAME", stAlarmInfo.getAlarmName());
        bundle.putString("USER_NAME", stAlarmInfo.getUserName());
        bundle.putString("ALARM_ZONE_NAME", stAlarmInfo.getZoneName());
        bundle.putString("ALARM_ID", stAlarmInfo.getAlarmId());
        broadcastIntent.putExtras(bundle);
        m_context.sendBroadcast(broadcastIntent);
    }

    /**
     * Direct append in the calling process, also skipped when alarms are off; the lock is on the
     * list object itself.
     */
    public static void addAlarmInfo(StructAlarmInfo stAlarmInfo) {
        if (!m_bIsAlarm) {
            return;
        }

        synchronized (mAlarmInfoList) {
            if (mAlarmInfoList != null) {
                mAlarmInfoList.add(stAlarmInfo);
            }
        }
    }

    /**
     * Unlike addAlarmInfoRemote this sends whatever the alarm switch says; the receiver's
     * SETTING_NEW_NOTIFY branch checks the switch and, when it is off, only refreshes the online
     * status.
     */
    public static void newNotifyFromRemote(StructAlarmInfo stAlarmInfo) {
        LogUtil.e("newNotifyFromRemote");

        final Intent broadcastIntent = new Intent(ACTION_SETTING_PARAM);
        broadcastIntent.putExtra("SETTING_WHAT", "SETTING_NEW_NOTIFY");
        final Bundle bundle = new Bundle();
        bundle.putString("ALARM_STATUS", stAlarmInfo.getCid());
        bundle.putInt("ALARM_CH", stAlarmInfo.getCh());
        bundle.putInt("ALARM_ZONE", stAlarmInfo.getZone());
        bundle.putString("ALARM_USER_ID", stAlarmInfo.getUserId());
        bundle.putString("ALARM_NAME", stAlarmInfo.getAlarmName());
        bundle.putString("USER_NAME", stAlarmInfo.getUserName());
        bundle.putString("USER_NAME", stAlarmInfo.getUserName());
        bundle.putString("ALARM_ZONE_NAME", stAlarmInfo.getZoneName());
        bundle.putString("ALARM_ID", stAlarmInfo.getAlarmId());
        broadcastIntent.putExtras(bundle);
        m_context.sendBroadcast(broadcastIntent);
    }

    /**
     * isOpen is true only on the SETTING_NEW_ALARM and SETTING_NEW_NOTIFY paths and decides
     * whether a non-status code may open the popup activity.
     */
    private void processNewAlarm(Intent intent, boolean isOpen) {
        String strAlarmName;

        if (intent == null) {
            return;
        }

        // The screen is woken before ALARM_STATUS is validated, so even an intent with an empty or
        // malformed code lights the screen.
        lightUpScreen();

        String strStatus = intent.getStringExtra("ALARM_STATUS");
        intent.getIntExtra("ALARM_ZONE", 0);
        intent.getStringExtra("ALARM_ZONE_NAME");
        String name = intent.getStringExtra("USER_NAME");
        String alarmName = intent.getStringExtra("ALARM_NAME");
        String id = intent.getStringExtra("ALARM_USER_ID");
        // Missing ids and names fall back to "admin", so deviceName never contains "null" and the
        // id.equals call below cannot meet a null id.
        if (TextUtils.isEmpty(id)) {
            id = "admin";
        }
        if (TextUtils.isEmpty(name)) {
            name = "admin";
        }

        // Only four-character codes are handled; anything else ends here after the wake. The four
        // listed codes change device status and every other code is treated as an alarm.
        if (!(TextUtils.isEmpty(strStatus)) && (strStatus.length() == 4)) {
            if (strStatus.equals("3441") ||
                    strStatus.equals("1401") ||
                    strStatus.equals("3401") ||
                    strStatus.equals("9999")) {

                // 通知回调
                if (m_callBackListener != null) {
                    m_callBackListener.onVideoCallBack(CMD_REFRESH, 0, null);
                }

                String strTicker = null;
                String strText = null;
                int status = -1;
                // For example name "Hall" and id "1001" give "Hall(1001)".
                String deviceName = name + "(" + id + ")";
                // "3441" maps to status 1, "1401" to 0 and "3401" to 2, each with its own ticker
                // string; "9999" keeps status -1 and null texts, so it fires the callback and a
                // prompt but no status update.
                if (strStatus.equals("3441")) {
                    status = 1;
                    strTicker = getString(R.string.alarm_3441);
                    strText = getString(R.string.alarm_3441);
                    strAlarmName = deviceName + " " + getString(R.string.all_system_stay);
                } else if (strStatus.equals("1401")) {
                    status = 0;
                    strTicker = getString(R.string.alarm_1401);
                    strText = getString(R.string.alarm_1401);
                    strAlarmName = deviceName + " " + getString(R.string.all_system_disarm);
                } else if (strStatus.equals("3401")) {
                    status = 2;
                    strTicker = getString(R.string.alarm_3401);
                    strText = getString(R.string.alarm_3401);
                    strAlarmName = deviceName + " " + getString(R.string.all_system_arm);
                } else {
                    status = -1;
                    strTicker = null;
                    strText = null;
                    strAlarmName = null;
                }

                // 弹出提示
                if (!isScreenOff() && m_isAppOnForeground) {
                    // When the device is unlocked and the app is in front a toast is shown;
                    // otherwise a system notification is posted, which also records the device id
                    // and sets the new-push flag.
                    ToastUtil.showTips(strAlarmName);
                } else {
                    notifyMessage(strTicker, strText, strAlarmName, id);
                }

                // The cached main-device record is updated only when its user id matches, then the
                // online table is refreshed and the status broadcast goes out.
                if (status >= 0) {
                    //update main table default info
                    CmsDevOnlineInfo devOnlineInfo = MaSingleton.getSingleton().getCmsDevOnlineInfo();
                    if (id.equals(devOnlineInfo.getUserId())) {
                        devOnlineInfo.setDevStatus(status);
                    }
                    RefreshOnlineStatusTask(status, id);
                    sendUpdateStatusBroadcast(id, strStatus);
                }
            } else {
                // For alarm codes in the foreground the popup opens only when isOpen is true, so
                // push alarms show nothing there; in the background a notification with the device
                // and alarm names is posted.
                if (mAlarmInfoList != null) {
                    String deviceName = name + "(" + id + ")";
                    if (!isScreenOff() && m_isAppOnForeground) {
                        if (isOpen) {
                            Intent intentPopupActivity = new Intent(MaApplication.this, MaAlarmPopupActivity.class);
                            intentPopupActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentPopupActivity);
                        }
                    } else {
                        String strTitle = "设备报警请注意";
                        notifyMessage(strTitle, strTitle, deviceName + " " + alarmName, id);
                    }
                } else {
                    Log.d(TAG, "no list");
                }
            }
        }
    }

    public static boolean isScreenOff() {
        KeyguardManager keyguardManager = (KeyguardManager) MaApplication.m_context.getSystemService(Context.KEYGUARD_SERVICE);
        // Reports whether the keyguard is restricting input, that is whether the lock screen is
        // up, not the display power state.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    // 点亮屏幕
    private static void lightUpScreen() {
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; release follows at once, so
            // the 600,000 ms (10 * 60 * 1000) timeout is never reached.
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wakeLock.acquire(10 * 60 * 1000);
            wakeLock.release();
        }
    }

    private void sendUpdateStatusBroadcast(String strUserId, String strStatus) {
        // Carries the raw four-character code as a string under IT_DEV_STATUS, not the mapped int
        // status.
        Intent mIntent = new Intent(PUSH_ACTION_UPDATE_STATUS);
        mIntent.putExtra("IT_DEV_ID", strUserId);
        mIntent.putExtra("IT_DEV_STATUS", strStatus);
        sendBroadcast(mIntent);
    }

    // 进入对讲界面后回调处理
    public static void setCallBackListener(CallBackListener callBackListener) {
        // Only one listener is kept; a later call replaces it and null stops the CMD_REFRESH
        // callbacks.
        m_callBackListener = callBackListener;
    }

    public void notifyMessage(String strTicker, String strTitle, String strText, String strId) {
        // Tapping the notification opens the splash activity with the device id in DeviceID; the
        // id and the new-push flag are also stored statically, and setIsNewPush broadcasts the
        // flag.
        Intent i = new Intent(this, MaSplashActivity.class); //点击之后要安排要跳转的页面就是APP的界面
        i.putExtra("DeviceID", strId);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MaApplication.setAlarmDevId(strId);
        MaApplication.setIsNewPush(true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the latest call's
        // DeviceID replaces the extras of any earlier notification.
        PendingIntent pi = PendingIntent.getActivity(MaApplication.this, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager myNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Android8.0以上需要通知渠道
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below API 26 the builder itself carries sound, vibration, lights and priority; each
            // branch posts under one fixed id, so a new notification replaces the previous one
            // instead of stacking.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(strTitle)
                    .setContentText(strText)
                    .setTicker(strTicker)
                    .setDefaults(Notification.DEFAULT_ALL) // 设置声音、震动、LED
                    .setPriority(Notification.PRIORITY_HIGH) // 设置为重要通知
                    .setAutoCancel(true);

            builder.setContentIntent(pi);
            myNotifyManager.notify(NOTIFICATION_ALARM_ID, builder.build());
        } else {
            // From API 26 a channel is required; creating it on every call is allowed because
            // re-creating an existing id keeps its importance and settings but can update its
            // name, which here follows the latest title.
            NotificationChannel channel = new NotificationChannel("fff2", strTitle,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setBypassDnd(true);
            channel.canBypassDnd();
            // VISIBILITY_SECRET hides these notifications on the secure lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setLightColor(Color.RED);
            channel.enableLights(true);

            myNotifyManager.createNotificationChannel(channel);

            Notification noti = new NotificationCompat.Builder(MaApplication.m_context, "fff2")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(strTitle)
                    .setContentText(strText)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .build();
            // Posted under a literal id distinct from the NOTIFICATION_ALARM_ID used in the pre-26
            // branch.
            myNotifyManager.notify(65522, noti);
        }
    }

    /**
     * Stores the reference as given; getLoginNetInfo returns that same object.
     */
    public static void setLoginNetInfo(StructNetInfo stNetInfo) {
        mStLoginNetInfo = stNetInfo;
    }

    public static StructNetInfo getLoginNetInfo() {
        return mStLoginNetInfo;
    }

    private void RefreshOnlineStatusTask(int status, String strId) {
        // A new database helper is made on each call; the row update and the new-online-status
        // flag need a non-null id, but the ACTION_STUTAS_UPDATE broadcast is sent either way.
        MaDataBase mDataBase = new MaDataBase(this);
        mDataBase.selectOnlineTable(MaDataBase.TABLE_ONLINE);
        if (strId != null) {
            mDataBase.updateOnliveDevStatus(strId, status);
            setIsNewOnlineStatus(true);
        }

        final Intent broadcastIntent = new Intent(ACTION_STUTAS_UPDATE);
        broadcastIntent.putExtra("ALARM_ID", strId);
        // Here ALARM_STATUS is the mapped int (0, 1 or 2), while the other intents carry it as the
        // string code, so receivers of this action must read it with getIntExtra.
        broadcastIntent.putExtra("ALARM_STATUS", status);
        m_context.sendBroadcast(broadcastIntent);
    }

    private void processRefreshOnlineStatus(Intent intent) {
        int status;
        String alarmStatus = intent.getStringExtra("ALARM_STATUS");
        String id = intent.getStringExtra("ALARM_USER_ID");

        // Both extras and a non-empty id are required; the code-to-status mapping is the same as
        // in processNewAlarm, and any other code returns without a refresh.
        if ((alarmStatus != null) && (id != null) && !id.equals("")) {
            if (alarmStatus.equals("3441")) {
                status = 1;
            } else if (alarmStatus.equals("1401")) {
                status = 0;
            } else if (alarmStatus.equals("3401")) {
                status = 2;
            } else {
                status = -1;
            }

            if (status == -1) {
                return;
            }

            RefreshOnlineStatusTask(status, id);
        }
    }
    public static String getRootPath() {
        String strPath = "";
        // External storage is used when mounted, otherwise the app's internal files directory; the
        // path is returned whether or not mkdirs succeeds.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MaApplication.APP_NAME;
        } else {
            Log.d(MaApplication.TAG, "No sd card !");
            strPath = MaApplication.getApkDataFilePath();
        }

        File dir = new File(strPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return strPath;
    }

    public static String getApkDataFilePath() {
        return m_context.getFilesDir().toString();
    }

    public static String getPicPath() {
        // Each sub-path calls getRootPath first, so the root is created too; this path has no
        // trailing slash while getLocalVideoPath and getAlarmVideoPath end with "/", which matters
        // when callers append file names.
        String strPath = getRootPath() + "/Picture";
        File dir = new File(strPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return strPath;
    }

    public static String getLocalVideoPath() {
        String strPath = getRootPath() + "/Local/";
        File dir = new File(strPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return strPath;
    }

    public static String getAlarmVideoPath() {
        String strPath = getRootPath() + "/Alarm/";
        File dir = new File(strPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return strPath;
    }
    /**
     * Holds the account object passed in by reference; getAccount returns the same instance.
     */
    public static void setAccount(MaAccount stAccount) {
        m_Account = stAccount;
    }

    public static MaAccount getAccount() {
        return m_Account;
    }
}
