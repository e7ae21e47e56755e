/*
 * Hosts the live-video page for one device. It builds one RealViewEx per channel and places them
 * in either a multi-view or a single-view child fragment. Playback, audio, snapshot, record, PTZ,
 * talkback and zoom actions go to whichever child m_bIsMultiMode selects. Alarm state is requested
 * through NetManage or read from the CMS online info, comes back as messages on m_HandlerArm or as
 * a status broadcast, and is drawn by showStatus. A network date fetched on a background thread is
 * compared with the device's service end time, and once the service has expired, mIsEndTimeNow
 * blocks most buttons. onResume builds the video views and onStop tears them down; between those
 * callbacks run a per-second traffic thread, a screen wake lock and a timer that hides the mode
 * bar after five seconds.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.activity.settings.MainGridViewSettingActivity;
import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.pelvovik.Manifest;
import com.pelvovik.R;
import com.ndk.manage.NetManage;
import com.ndk.manage.NetManageAll;
import com.network.EavsAlarmStatus;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.tech.custom.CallBackResultListener;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructComUserBasicInfoEx1;
import com.tech.struct.StructDeviceHostStatus;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSingleDev;
import com.tech.util.ViewUtil;
import com.util.ToastUtil;
import com.view.RealViewEx;
import com.view.TalkBack;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 直播主页
public class MaMyVideoFragment extends Fragment {
    /**
     * Used both as the log tag and as the wake lock's tag in onResume.
     */
    private final String TAG = "smart_" + getClass().getSimpleName();
    // 设备状态提示控件
    private TextView m_tvVideoStatus;
    // 流量与状态控件
    private TextView m_tvNetFlow, m_tvStatus, m_tvMode;
    // 多画面/单画面
    private MaMySingleRealFragMent m_realIndexSingleFragment;
    /**
     * createVideoView creates both child fragments together and onStop sets both to null. Only the
     * one chosen by m_bIsMultiMode is attached to R.id.layout_video at a time. Most handlers below
     * call into the current one directly, so they expect it to exist between onResume and onStop.
     */
    private MaMyMultiRealFragMent m_realIndexMutilFragment;
    // 设备数量、当前模式、音量
    private int m_s32Chs, mPlayType, m_nVolumeNum = -1;
    /**
     * Loop condition of ThreadNetFlow. onStop clears it, and so does the thread itself once
     * getActivity() returns null.
     */
    private boolean m_bIsNetFlow = false;
    // 视频显示插件数组
    private RealViewEx[] m_RealView = null;
    private LinearLayout m_layoutHead, m_layoutVideoBlock, m_layoutTalkback, m_layoutCtrlBlock, m_layoutModuleBlockOne, m_layoutModuleBlockTwo;
    private FrameLayout m_layoutArrow;
    private ScrollView m_layoutMainCtrl;
    private RelativeLayout m_layoutMode;
    private Button m_btnModeFullScreen, m_btnModeAudio, m_btnModeShotScreen, m_btnModeRecord, m_btnModePtz, m_btnModeZoom, mBtnTalkBack;
    private Button m_btn_leaveDefense, m_btn_stayDefense, m_btn_cancelDefense;
    private CustomDialog.Builder m_dialogBuilder;
    public String m_strTechPhone;
    // 对讲实例与控件
    private TalkBack m_TalkBack;
    private ImageView m_ivTalkback;
    private ThreadNetFlow m_ThreadNetFlow;
    private List<StructSingleDev> m_listStructSingleDev;
    /**
     * m_bIsMultiMode starts true. createVideoView sets it from the channel count, and
     * changeFragment flips it on every swap. m_isViewCreated gates the handler, the network-time
     * post and the info dialog.
     */
    private boolean m_isFullScreen, m_isViewCreated, m_bIsMultiMode = true;
    /**
     * m_tapChannel and m_tapCount are shared by onDoublePressed and onTenthPressed. m_nSetStatus
     * keeps the last requested alarm action (0 leave, 1 stay, 2 cancel, 3 clear), which the
     * set-status reply handler reads to decide the new state.
     */
    private int m_tapChannel, m_tapCount, m_nSetStatus = 0;
    /**
     * Start of the current tap window in epoch milliseconds. It is 0 until the first tap, so the
     * first tap always opens a new window.
     */
    private long m_tapPressedTime = 0;
    private MediaPlayer m_mediaPlayRecord;
    /**
     * Selectors for SendToServer: GET reads the current alarm state, SET sends the action held in
     * nStatus.
     */
    private final int CMD_GET_STATUS = 0, CMD_SET_STATUS = 1;
    /**
     * Holds one of the STUTAS_* values below, or -1 after a status broadcast with an unrecognised
     * value.
     */
    private int m_s32DevStatus; // 设备状态
    /**
     * These local codes are not the numbers the server uses. Server and broadcast values 0, 1 and
     * 2 map to STUTAS_DISARM, STUTAS_STAY_ARM and STUTAS_ARM respectively, so a server value of 2
     * is stored as 0 here.
     */
    private static int STUTAS_ARM = 0; // 布防状态
    private static int STUTAS_DISARM = 1; // 撤防状态
    private static int STUTAS_STAY_ARM = 2; // 留守状态
    private static int STUTAS_CLEAR_ALARM = 3; // 清除状态
    /**
     * m_timer and m_task are always replaced together by setHiddenTime and cleared together by
     * cancelHiddenTask, under the fragment's monitor.
     */
    private Timer m_timer;
    private HiddenTask m_task;
    /**
     * Set by the cast in onAttach. The fragment therefore only attaches to MaMainDeviceActivity,
     * whose showTab and dismissTab are called on orientation changes.
     */
    private MaMainDeviceActivity m_context;
    private TextView m_devTitle;
    private PowerManager.WakeLock m_wakeLock;
    /**
     * m_winDialog is the most recent device-info or expiry dialog created by displayDeviceInfo.
     * m_dialog is the support-call dialog from showUserDialog.
     */
    private Dialog m_winDialog, m_dialog;
    /**
     * mIsEndTimeNow is set by compareTime once the network time passes the service end time, and
     * is reset only in onActivityCreated. mIsVideoViewCreated tells onResume whether
     * createVideoView must run again after onStop destroyed the views.
     */
    private boolean mIsP2PWork, mIsEndTimeNow, mIsVideoViewCreated, mIsGetDevInfo;

    /**
     * Filled from the device basic-info reply. mEndTime is expected as "yyyy-MM-dd HH:mm:ss" for
     * compareTime to use it.
     */
    private String mAreaName, mDevName, mEndTime;
    private LoadingDialog m_dialogWait;

    /**
     * PTZ panel toggle read and flipped by displayPtzView. It starts false in onActivityCreated,
     * so the first press shows the arrow pad.
     */
    private boolean mIsPtzCtrl;
    /**
     * Whole days left before the service ends, truncated toward zero by compareTime and shown in
     * the expiry dialog.
     */
    private int mEffectDays;
    private String mStrDevName;
    // 网络时间
    private long mCurrentNetworkTime;
    /**
     * Device user id taken from the CMS online info in onActivityCreated. Basic-info replies,
     * network-time posts and status broadcasts for any other id are ignored.
     */
    private String mDevId;
    /**
     * Fallback support number returned by getSupportPhoneWithOriginStr whenever no number can be
     * parsed.
     */
    private static final String mStrTelNum = "0000-0000000";
    /**
     * Receives onCallBack(0, null) when the back button is pressed. A null listener makes the back
     * button do nothing.
     */
    private VideoCallBackListener m_callBackListener;

    // Fragment加载
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is of any other type, so this
        // fragment only works inside MaMainDeviceActivity.
        m_context = (MaMainDeviceActivity) context;
    }

    // Fragment创建视图
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Field initialisers such as m_clickListener, m_listener and the handlers run when the
        // fragment is constructed, so they already exist when passed to the views here.
        View view = inflater.inflate(R.layout.fragment_ma_my_video, container, false);
        m_layoutHead = (LinearLayout) view.findViewById(R.id.layout_head);
        m_layoutVideoBlock = (LinearLayout) view.findViewById(R.id.layout_video_block);
        m_layoutCtrlBlock = (LinearLayout) view.findViewById(R.id.layout_ctrl_block);
        m_layoutArrow = (FrameLayout) view.findViewById(R.id.layout_arrow2);
        m_layoutMainCtrl = (ScrollView) view.findViewById(R.id.layout_main_ctrl);
        m_layoutModuleBlockOne = (LinearLayout) view.findViewById(R.id.layout_module_block_one);
        m_layoutModuleBlockTwo = (LinearLayout) view.findViewById(R.id.layout_module_block_two);
        // 菜单栏控件
        m_layoutMode = (RelativeLayout) view.findViewById(R.id.layout_mode);
        m_tvNetFlow = (TextView) view.findViewById(R.id.tv_flow);
        m_devTitle = (TextView) view.findViewById(R.id.tv_title);
        m_tvVideoStatus = (TextView) view.findViewById(R.id.tv_video_status);
        // The video status hint stays invisible; nothing in this class makes it visible again.
        m_tvVideoStatus.setVisibility(View.INVISIBLE);
        // 设备状态提示控件
        m_tvStatus = (TextView) view.findViewById(R.id.tv_status);
        m_tvMode = (TextView) view.findViewById(R.id.tv_mode);
        // 视频效果按钮
        m_btnModeFullScreen = (Button) ViewUtil.setViewListener(view, R.id.btn_fullscreen, m_clickListener);
        // 停止播放
        ViewUtil.setViewListener(view, R.id.btn_stopVideo, m_clickListener);
        // Each ViewUtil.setViewListener call returns the view it wired, which is kept only where
        // the button's background or visibility is changed later.
        mBtnTalkBack = (Button) ViewUtil.setViewListener(view, R.id.btn_talkback, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_take_pic, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_see_pictures, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_video_records, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_device_ctrl, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_device, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_support, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_alarmlog, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_device_setting, m_clickListener);
        m_btnModeAudio = (Button) ViewUtil.setViewListener(view, R.id.btn_audio, m_clickListener);
        m_btnModeShotScreen = (Button) ViewUtil.setViewListener(view, R.id.btn_mode_shotscreen, m_clickListener);
        m_btnModeRecord = (Button) ViewUtil.setViewListener(view, R.id.btn_mode_record, m_clickListener);
        m_btnModePtz = (Button) ViewUtil.setViewListener(view, R.id.btn_mode_ptz, m_clickListener);
        m_btnModeZoom = (Button) ViewUtil.setViewListener(view, R.id.btn_mode_zoom, m_clickListener);
        // 控制按钮
        m_btn_leaveDefense = (Button) ViewUtil.setViewListener(view, R.id.btn_leaveDefense, m_listener);
        m_btn_stayDefense = (Button) ViewUtil.setViewListener(view, R.id.btn_stayDefense, m_listener);
        m_btn_cancelDefense = (Button) ViewUtil.setViewListener(view, R.id.btn_cancelDefense, m_listener);
        // The three defense buttons above go to m_listener, which sends a set-status request.
        // btn_clearAlarm goes to m_clickListener, which opens a browser page instead.
        ViewUtil.setViewListener(view, R.id.btn_clearAlarm, m_clickListener);
        ViewUtil.setViewListener(view, R.id.ibtn_close_talk, m_clickListener);
        // 对讲控件
        m_layoutTalkback = (LinearLayout) view.findViewById(R.id.layout_talkback);
        m_ivTalkback = (ImageView) view.findViewById(R.id.iv_talkback);
        // Every touch on the talkback image goes to the current child fragment. Returning true
        // consumes ACTION_DOWN, which is what lets the same view receive the MOVE and UP events of
        // that gesture.
        m_ivTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (m_bIsMultiMode)
                    m_realIndexMutilFragment.TouchTalkBack(event);
                else
                    m_realIndexSingleFragment.TouchTalkBack(event);
                return true;
            }
        });
        // Back is delegated to the host through the callback listener with type 0 and no message.
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_callBackListener != null)
                    m_callBackListener.onCallBack(0, null);
            }
        });

        // 客服电话
        m_strTechPhone = mStrTelNum;
        // Registered here and unregistered in onDestroyView, so the receiver's lifetime matches
        // the fragment's view.
        registerBoradcastReceiver();
        return view;
    }

    /**
     * Updates the alarm state from an ACTION_STUTAS_UPDATE broadcast, but only when its ALARM_ID
     * equals mDevId.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MaApplication.ACTION_STUTAS_UPDATE)) {
                int s32NewStatus = -1;
                String strDevId = intent.getStringExtra("ALARM_ID");
                // A missing extra gives -1. Example: ALARM_STATUS 1 becomes STUTAS_STAY_ARM (2),
                // while 5 leaves s32NewStatus at -1.
                int s32AlarmStatus = intent.getIntExtra("ALARM_STATUS", -1);
                // mDevId is assigned in onActivityCreated.
                if (mDevId.equals(strDevId)) {
                    if (s32AlarmStatus == 0)
                        s32NewStatus = STUTAS_DISARM;
                    else if (s32AlarmStatus == 1)
                        s32NewStatus = STUTAS_STAY_ARM;
                    else if (s32AlarmStatus == 2)
                        s32NewStatus = STUTAS_ARM;
                    // Redraws only on change. A -1 is stored, but showStatus matches none of its
                    // branches for it, so the screen keeps the previous state.
                    if (m_s32DevStatus != s32NewStatus) {
                        m_s32DevStatus = s32NewStatus;
                        showStatus(m_s32DevStatus);
                    }
                }
            }
        }
    };

    // 广播接收者被注册
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(MaApplication.ACTION_STUTAS_UPDATE); //注册广播
        // The permission argument limits delivery to senders that hold the app's BROADCAST
        // permission.
        getContext().registerReceiver(m_broadcastReceiver, myIntentFilter, Manifest.permission.BROADCAST, null);
    }

    // 视图创建初始化
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here. Listeners and play type come first, then the device list and traffic
        // thread, then orientation. m_isViewCreated and mDevId are set before the info and
        // network-time requests, because their replies are dropped or mismatched otherwise.
        super.onActivityCreated(savedInstanceState);
        mIsEndTimeNow = false; // 服务端结束时间
        mIsPtzCtrl = false; // 控制布局隐藏
        // 监听事件初始化
        InitListener();
        // P2P is used only if both NetManage and the application allow it and NetManageAll is
        // connected; otherwise the play type is the server connection type.
        if (NetManage.getSingleton().isHadP2p() && MaApplication.isHadP2pMode()) {
            if (NetManageAll.getSingleton().isConnected()) {// P2P
                // A play type of 2 is what this class passes to the child fragments for P2P
                // playback, alongside the P2P mode label.
                mPlayType = 2;
                mIsP2PWork = true;
                m_tvMode.setText(getString(R.string.index_p2p_mode));
            } else { // 服务器
                mPlayType = NetManage.getSingleton().getConnectType();
                mIsP2PWork = false;
            }
        } else {
            mIsP2PWork = false;
            mPlayType = NetManage.getSingleton().getConnectType();
        }
        // Titles longer than eight characters are cut. For example "FrontDoorCam" is shown as
        // "FrontDoo...".
        String str = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserName();
        if (str.length() > 8)
            m_devTitle.setText(str.substring(0, 8) + "...");
        else
            m_devTitle.setText(str);
        m_listStructSingleDev = NetManage.getSingleton().getStructSingleDevList();
        m_s32Chs = m_listStructSingleDev.size();
        // The traffic thread starts only when channels exist. onStop likewise stops it only when
        // m_s32Chs > 0.
        if (m_s32Chs > 0) { // 创建流量统计线程
            m_ThreadNetFlow = new ThreadNetFlow();
            m_bIsNetFlow = true;
            m_ThreadNetFlow.start();
        } else { // 如无设备，则隐藏视频显示模块
            m_layoutVideoBlock.setVisibility(View.GONE);
            m_layoutModuleBlockOne.setVisibility(View.GONE);
            m_layoutModuleBlockTwo.setVisibility(View.GONE);
        }
        // Applies the layout for the current orientation, since the activity may already be in
        // landscape when the view is created.
        changeOrientation(getResources().getConfiguration().orientation);
        // 状态设置
        m_isViewCreated = true;
        mIsVideoViewCreated = false;
        mDevId = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();
        // m_HandlerArm is passed so the reply arrives as a message there. Registering it with
        // NetManageAll also lets unsolicited status messages reach it.
        NetManage.getSingleton().getComUserBasicInfo(m_HandlerArm, mDevId);
        NetManageAll.getSingleton().registerHandler(m_HandlerArm);
        mIsGetDevInfo = false;
        // The wait dialog is created but not shown here; the basic-info reply dismisses it if it
        // is showing.
        m_dialogWait = new LoadingDialog(getActivity());
        m_dialogWait.setText(getString(R.string.all_please_wait));
        // 0 means "no network time yet", which makes compareTime skip its check until getNetTime
        // succeeds.
        mCurrentNetworkTime = 0;
        getNetTime();
    }

    /**
     * The name is copied into every RealViewEx by createVideoView, so it must be set before the
     * next onResume to take effect.
     */
    public void setDeviceName(String name) {
        mStrDevName = name;
    }

    public String getDeviceName() {
        return mStrDevName;
    }

    /**
     * The PTZ button is offered only in single-view mode.
     */
    private void displayPtz() {
        if (m_bIsMultiMode)
            m_btnModePtz.setVisibility(View.GONE);
        else
            m_btnModePtz.setVisibility(View.VISIBLE);
    }

    // 切换Fragment
    void changeFragment() {
        // Swaps between the multi-view and single-view child fragments while keeping playback
        // context. The current child is stopped first, and its selected index and talkback volume
        // are handed to the other, together with the shared RealView array, device list and
        // TalkBack.
        int s32Select;
        if (!m_bIsMultiMode) {
            // 如果是单画面模式则切换至多画面
            m_nVolumeNum = m_realIndexSingleFragment.getVolumeNum();// 播放停止播放
            // setStop both stops playback and returns the selected index, so the same channel
            // stays selected after the swap.
            s32Select = m_realIndexSingleFragment.setStop();
            m_realIndexMutilFragment.setReal(m_RealView, mPlayType);
            m_realIndexMutilFragment.setStuctSingleDevList(m_listStructSingleDev);
            m_realIndexMutilFragment.setSelect(s32Select);
            m_realIndexMutilFragment.setTalkBack(m_TalkBack, m_nVolumeNum);
            // replace removes the current child from R.id.layout_video; because the stop ran
            // first, no channel keeps playing in a detached fragment.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realIndexMutilFragment).commit();
        } else { // 如果是多画面模式则切换至单画面
            m_nVolumeNum = m_realIndexMutilFragment.getVolumeNum();// 播放停止播放
            s32Select = m_realIndexMutilFragment.setStop();
            m_realIndexSingleFragment.setReal(m_RealView, mPlayType);
            m_realIndexSingleFragment.setStuctSingleDevList(m_listStructSingleDev);
            m_realIndexSingleFragment.setSelect(s32Select);
            m_realIndexSingleFragment.setTalkBack(m_TalkBack, m_nVolumeNum);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realIndexSingleFragment).commit();
        }
        // 切换画面模式
        m_bIsMultiMode = m_bIsMultiMode ? false : true;
        // Zoom applies only to the single view. Entering single view resets the zoom icon and
        // disables zoom, so each single-view session starts unzoomed.
        if (m_bIsMultiMode) {
            m_btnModeZoom.setVisibility(View.GONE);
        } else {
            m_btnModeZoom.setVisibility(View.VISIBLE);
            m_btnModeZoom.setBackgroundResource(R.drawable.ic_zoom);
            m_realIndexSingleFragment.setZoomEn(false);
        }
        // An open info dialog is closed because it belongs to the previous view mode.
        if (m_winDialog != null && m_winDialog.isShowing())
            m_winDialog.dismiss();
    }

    // 视图状态获取
    public boolean isViewCreated() {
        return m_isViewCreated;
    }

    // 获取网络时间
    public void getNetTime() {
        // The id is captured before the thread starts, so the handler can discard the result if
        // mDevId has changed by the time it arrives.
        final String strDevId = mDevId;
        new Thread() {
            @Override
            public void run() {
                try {
                    // Only the Date header of the HTTP response is used as the current time; the
                    // page body is never read.
                    URL url = new URL("http://www.tencent.com/zh-cn/index.shtml");
                    URLConnection uc = url.openConnection();
                    uc.connect(); // 发出连接
                    long ld = uc.getDate(); // 取得网站日期时间
                    Date date = new Date(ld);
                    Log.e("baidu time", "" + date.toString());
                    Calendar ca = Calendar.getInstance();
                    ca.setTime(date);
                    // The Calendar round trip yields the same milliseconds as the header date. A
                    // response without a Date header gives 0, which compareTime treats as "not
                    // fetched".
                    mCurrentNetworkTime = ca.getTimeInMillis();
                    // Message 8738 carries the device id to m_HandlerArm, which calls compareTime
                    // on the UI thread.
                    if (m_isViewCreated)
                        m_HandlerArm.obtainMessage(8738, strDevId).sendToTarget();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Builds one RealViewEx per device channel, gives each its network address and click handling,
     * then attaches the child fragment that suits the channel count. With zero channels nothing is
     * created and mIsVideoViewCreated stays false, so onResume tries again next time.
     */
    private void createVideoView() {
        m_listStructSingleDev = NetManage.getSingleton().getStructSingleDevList();
        m_s32Chs = m_listStructSingleDev.size();
        if (m_s32Chs > 0) {
            m_RealView = new RealViewEx[m_s32Chs];
            // 设置每个播放控件的网络信息
            for (int i = 0; i < m_s32Chs; ++i) {
                // Each view gets its list index, which comes back as idx in onClickView.
                m_RealView[i] = new RealViewEx(getActivity(), i);
                StructNetInfo netInfo = new StructNetInfo();
                // Domain, port and type come from the logged-in account. The id and did fields
                // both take the channel's device user id.
                netInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
                netInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
                netInfo.setId(m_listStructSingleDev.get(i).getUserId());
                netInfo.setType(MaSingleton.getSingleton().getAccount().getType());
                netInfo.setDid(m_listStructSingleDev.get(i).getUserId());
                netInfo.setCh(m_listStructSingleDev.get(i).getCh());
                m_RealView[i].setNetInfo(netInfo);
                m_RealView[i].setDeviceName(getDeviceName());
            }
            // Every tap on a video view goes through this handler. Once the service has expired,
            // only the expiry dialog is shown.
            for (int i = 0; i < m_s32Chs; i++) {
                m_RealView[i].setOnClick(new RealViewEx.ICallBack() {
                    @Override
                    public void onClickView(int idx, int ch) {
                        if (!mIsEndTimeNow) {
                            // A second tap on the same channel within 800 ms toggles the view mode
                            // and is not treated as a play request.
                            if (onDoublePressed(ch)) // 双击切换画面模式
                                return;
                            // Each tap recomputes the play type, so a connection that changed
                            // since onActivityCreated takes effect on the next tap.
                            if ((mIsP2PWork && NetManage.getSingleton().isHadP2p() && MaApplication.isHadP2pMode()) || NetManageAll.getSingleton().isConnected()) {
                                mPlayType = 2;
                                m_tvMode.setText(getString(R.string.index_p2p_mode));
                            } else {
                                mPlayType = NetManage.getSingleton().getConnectType();
                                m_tvMode.setText(getString(R.string.index_server_mode));
                            }
                            // Tapping shows the mode bar again and restarts its five-second hide
                            // timer.
                            showModeBar();
                            // Permission index 0 gates live playback; without it only a toast
                            // appears.
                            if (NetManage.getSingleton().isPermiss(0)) {// 添加权限判断
                                if (m_bIsMultiMode) // 多画面则直接执行
                                    m_realIndexMutilFragment.onClickView(idx, ch, mPlayType);
                                else
                                    m_realIndexSingleFragment.onClickView(idx, ch, mPlayType); // 单画面执行
                            } else
                                MaApplication.showToastTips(R.string.all_no_permiss); // 权限提示
                        } else
                            displayDeviceInfo(1);
                    }
                });
            }
            // One TalkBack instance is shared by both children and handed across in
            // changeFragment.
            m_TalkBack = new TalkBack(getActivity());
            m_realIndexMutilFragment = new MaMyMultiRealFragMent();
            m_realIndexSingleFragment = new MaMySingleRealFragMent();
            m_realIndexSingleFragment.setCallBackListener(m_viewModeListener);
            m_realIndexMutilFragment.setCallBackListener(m_viewModeListener);
            // 根据视频流的数量，动态切换视频显示的模式
            if (m_s32Chs > 1) {
                // More than one channel starts in multi view with channel 0 selected; exactly one
                // channel starts in single view.
                m_realIndexMutilFragment.setReal(m_RealView, mPlayType);
                m_realIndexMutilFragment.setSelect(0);
                m_realIndexMutilFragment.setStuctSingleDevList(m_listStructSingleDev);
                m_realIndexMutilFragment.setTalkBack(m_TalkBack, m_nVolumeNum);
                m_realIndexMutilFragment.setTalkBackNetInfo();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realIndexMutilFragment).commit();
                m_bIsMultiMode = true;
            } else if (m_s32Chs == 1) {
                m_realIndexSingleFragment.setReal(m_RealView, mPlayType);
                m_realIndexSingleFragment.setStuctSingleDevList(m_listStructSingleDev);
                m_realIndexSingleFragment.setSelect(0);
                m_realIndexSingleFragment.setTalkBack(m_TalkBack, m_nVolumeNum);
                m_realIndexSingleFragment.setTalkBackNetInfo();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realIndexSingleFragment).commit();
                m_bIsMultiMode = false;
            }
            // The mode bar starts visible and hides itself after 5000 ms unless a tap restarts the
            // timer.
            m_layoutMode.setVisibility(View.VISIBLE);
            setHiddenTime(5000);
            mIsVideoViewCreated = true;
        }
    }

    /**
     * onStop destroys the video views, so they are rebuilt here on every resume that follows a
     * stop. The device list is also re-read, because its size decides whether the video and module
     * blocks are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mIsVideoViewCreated)
            createVideoView();
        // 标题设置和设备显示
        String str = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserName();
        if (str.length() > 8)
            m_devTitle.setText(str.substring(0, 8) + "...");
        else
            m_devTitle.setText(str);
        m_listStructSingleDev = NetManage.getSingleton().getStructSingleDevList();
        m_s32Chs = m_listStructSingleDev.size();
        if (m_s32Chs > 0) {
            m_layoutVideoBlock.setVisibility(View.VISIBLE);
            m_layoutModuleBlockOne.setVisibility(View.VISIBLE);
            m_layoutModuleBlockTwo.setVisibility(View.VISIBLE);
        } else {
            m_layoutVideoBlock.setVisibility(View.GONE);
            m_layoutModuleBlockOne.setVisibility(View.GONE);
            m_layoutModuleBlockTwo.setVisibility(View.GONE);
        }
        GetCurrentStatus();
        // A new screen-bright wake lock is created on every resume. ON_AFTER_RELEASE keeps the
        // screen lit briefly after onStop releases it.
        m_wakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        if (m_wakeLock != null && !m_wakeLock.isHeld())
            m_wakeLock.acquire();
    }

    /**
     * Lets the host react to this page. The only event raised here is type 0 with a null message
     * from the back button.
     */
    public interface VideoCallBackListener {
        void onCallBack(int type, String msg);
    }

    public void setCallBackListener(VideoCallBackListener callBackListener) {
        m_callBackListener = callBackListener;
    }

    // 从原始字符串中解析客服电话
    public String getSupportPhoneWithOriginStr(String originStr) {
        // Cuts the string at the first NUL character and keeps the part after the last '/'.
        // Examples: "Support/400123\0xx" gives "400123". "abc" has no slash and gives the default.
        // "abc/" splits to one element because trailing empty parts are dropped, so it also gives
        // the default.
        if (originStr.contains("\0"))
            originStr = originStr.split("[\0]")[0]; // char 0 跟字符串结束有冲突，必须先满足这个字面上没有 0
        String strPhone;
        if (originStr.contains("/")) {
            String str[] = originStr.split("[/]");
            if (str.length < 2)
                strPhone = mStrTelNum;
            else {
                // A leading slash still works: "/123" splits into "" and "123" and yields "123".
                strPhone = str[str.length - 1];
                if (strPhone.isEmpty() || strPhone.equals(""))
                    strPhone = mStrTelNum;
            }
        } else
            strPhone = mStrTelNum;
        return strPhone;
    }

    // 画面模式回调
    CallBackResultListener m_viewModeListener = new CallBackResultListener() {
        // Answers the children's query about the view mode: 1 for multi view, 0 for single view.
        // The key, selection and result arguments are ignored.
        @Override
        public int onResultCallBack(int key, int selected, String result) {
            if (m_bIsMultiMode)
                return 1;
            else
                return 0;
        }
    };

    // 控件停止
    @Override
    public void onStop() {
        // Releases everything that onResume and createVideoView acquired, so the next onResume
        // rebuilds from scratch.
        Log.d(TAG, "onStop()");
        if (m_wakeLock != null && m_wakeLock.isHeld())
            m_wakeLock.release();
        if (m_dialogWait != null && m_dialogWait.isShowing())
            m_dialogWait.dismiss();
        mIsVideoViewCreated = false;
        // The guard matches onActivityCreated, which starts the traffic thread only when channels
        // exist.
        if (m_s32Chs > 0) { // 停止流量线程
            m_bIsNetFlow = false;
            // interrupt wakes the thread from its one-second sleep, so join returns quickly
            // instead of waiting out the interval.
            m_ThreadNetFlow.interrupt();
            try {
                m_ThreadNetFlow.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // All channels are stopped before any is destroyed.
            for (int i = 0; i < m_s32Chs; i++) {
                if (m_RealView[i].isPlay())
                    m_RealView[i].stopPlayReal();
            }
            for (int i = 0; i < m_s32Chs; i++) {
                m_RealView[i].destroy();
                m_RealView[i] = null;
            }
            if (m_RealView != null)
                m_RealView = null;
            if (m_TalkBack != null && m_TalkBack.isPlay())
                m_TalkBack.stop();
        }
        if (m_mediaPlayRecord != null && m_mediaPlayRecord.isPlaying())
            m_mediaPlayRecord.stop();
        // The children are released here, and createVideoView makes new ones on the next resume.
        if (m_realIndexMutilFragment != null)
            m_realIndexMutilFragment = null;
        if (m_realIndexSingleFragment != null)
            m_realIndexSingleFragment = null;
        // Cleared so that onResume and the next tap determine P2P use again.
        mIsP2PWork = false;
        super.onStop();
    }

    // 设置云台控制
    public void setPtzCtrl(int lCmd) {
        // PTZ commands go to whichever child is current. The touch listener set up in InitListener
        // sends a command on press and 0 on release.
        if (!m_bIsMultiMode)
            m_realIndexSingleFragment.setPtzCtrl(lCmd);
        else
            m_realIndexMutilFragment.setPtzCtrl(lCmd);
    }

    // 销毁控件
    @Override
    public void onDestroyView() {
        // Clears the view flags first so that any handler message or network-time post arriving
        // later is ignored. It also resets the end time and network time, so no expiry check can
        // fire on a dead view.
        mIsVideoViewCreated = false;
        m_isViewCreated = false;
        if (m_winDialog != null && m_winDialog.isShowing())
            m_winDialog.dismiss();
        if (m_wakeLock != null && m_wakeLock.isHeld())
            m_wakeLock.release();
        if (m_dialogWait != null && m_dialogWait.isShowing())
            m_dialogWait.dismiss();
        mCurrentNetworkTime = 0l;
        mEndTime = null;
        m_winDialog = null;
        mIsGetDevInfo = false;
        // Pairs with registerBoradcastReceiver in onCreateView.
        if (m_broadcastReceiver != null)
            getContext().unregisterReceiver(m_broadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() { // 销毁
        // Only TalkBack needs an explicit destroy here; onStop already destroyed the video views.
        if (m_s32Chs > 0) {
            // 对讲预览销毁
            if (m_RealView != null)
                m_RealView = null;
            if (m_TalkBack != null)
                m_TalkBack.destroy();
        }
        if (m_winDialog != null && m_winDialog.isShowing())
            m_winDialog.dismiss();
        m_isViewCreated = false;
        super.onDestroy();
    }

    // 显示模式栏
    void showModeBar() {
        // Shows the mode bar and restarts the hide countdown.
        m_layoutMode.setVisibility(View.VISIBLE);
        setHiddenTime(5000);
    }

    /**
     * Any pending hide is cancelled before a new daemon Timer schedules one HiddenTask. For
     * example, a tap at 3 s into the countdown pushes the hide to 5 s after that tap. Being
     * synchronized keeps this from interleaving with HiddenTask's own cleanup.
     */
    private synchronized void setHiddenTime(int lHiddenTime) {
        cancelHiddenTask();
        m_task = new HiddenTask();
        m_timer = new Timer(true);
        m_timer.schedule(m_task, lHiddenTime);
    }

    // Callers hold the fragment's lock.
    private void cancelHiddenTask() {
        // Cancelling both the task and its timer ends the timer thread, because each timer only
        // ever runs one task.
        if (m_task != null) {
            m_task.cancel(); // 将原任务从队列中移除
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel(); // 将原任务从队列中移除
            m_timer = null;
        }
    }

    // 在浏览器中打开链接
    public static void openUrlInBrowser(Context context, String strURL) {
        // Static helper for opening strURL with ACTION_VIEW.
        Uri uri = Uri.parse(strURL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // EXTRA_APPLICATION_ID lets a browser reuse one window for links coming from this package.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) { // No compatible browser was found.
            Log.w("error", "Activity was not found for intent, " + intent.toString());
        }
    }

    // 页面跳转
    public void gotoClass(Class<?> cls, int ch) {
        // The channel argument travels as the IT_DEV_CH extra; the replay button passes the
        // channel count here.
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.putExtra("IT_DEV_CH", ch);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    // 监听事件初始化
    private void InitListener() {
        // One touch listener serves the six PTZ buttons. A press sends the code for the pressed
        // button, and a release sends 0 to stop.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // cmd is overwritten on every press; the default branch sends 0 for any view id
                // not listed.
                int cmd = 1;
                if (action == MotionEvent.ACTION_DOWN) { // 方向控制
                    Log.d(TAG, "MotionEvent.ACTION_DOWN");
                    switch (v.getId()) {
                        case R.id.btn_circleCenter2:
                            cmd = 19;
                            break;
                        case R.id.btn_circleDown2:
                            cmd = 4;
                            break;
                        case R.id.btn_circleLeft2:
                            cmd = 1;
                            break;
                        case R.id.btn_circleRight2:
                            cmd = 2;
                            break;
                        case R.id.btn_circleUp2:
                            cmd = 3;
                            break;
                        case R.id.btn_zoomBig2:
                            cmd = 39;
                            break;
                        case R.id.btn_zoomSmall2:
                            cmd = 40;
                            break;
                        default:
                            cmd = 0;
                            break;
                    }
                    setPtzCtrl(cmd);
                } else if (event.getAction() == MotionEvent.ACTION_UP)
                    setPtzCtrl(0); // 停止
                // Returning false leaves the event unconsumed, so the button still handles it
                // normally, for example its pressed state.
                return false;
            }
        };
        // Runs from onActivityCreated, after the activity's view hierarchy exists.
        ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleUp2, listener);
        ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleDown2, listener);
        ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleLeft2, listener);
        ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleRight2, listener);
        ButtonUtil.setButtonListener(getActivity(), R.id.btn_zoomBig2, listener);
        ButtonUtil.setButtonListener(getActivity(), R.id.btn_zoomSmall2, listener);
    }

    // 服务器发送命令
    @SuppressLint({"NewApi", "StaticFieldLeak"})
    @SuppressWarnings({"unchecked"})
    private void SendToServer(final int CMD, final int nStatus) {
        // Runs the request on an AsyncTask. A GET for a non-CMS login and every SET send their
        // result as a message to m_HandlerArm. A GET for a CMS login returns the stored device
        // status directly, and onPostExecute then shows it.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... arg0) {
                int ret = 0;
                switch (CMD) {
                    case CMD_GET_STATUS:
                        // For a CMS login the status already held in the online info is returned
                        // directly, with no network request.
                        if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_CMS)
                            ret = NetManage.getSingleton().getAlarmStatus(m_HandlerArm);
                        else
                            ret = MaSingleton.getSingleton().getCmsDevOnlineInfo().getDevStatus();
                        break;
                    case CMD_SET_STATUS:
                        // nStatus is the m_nSetStatus action code; the reply handler reads
                        // m_nSetStatus again to set the displayed state.
                        ret = NetManage.getSingleton().setAlarmStatus(m_HandlerArm, nStatus);
                        break;
                    default:
                        break;
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Object result) {
                int ret = (Integer) result;
                // Only a CMS status read is shown from the return value, and only while the view
                // exists. Results of every other call arrive as handler messages.
                if (!m_isViewCreated || MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_CMS || CMD != CMD_GET_STATUS) {
                    super.onPostExecute(result);
                    return;
                }
                // CMS status codes map like the broadcast: 0 to disarmed, 1 to stay, 2 to armed,
                // -1 to unknown. Any other value leaves the display unchanged.
                if (ret == -1) // 未知
                    m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_unknow));
                else if (ret == 0) {
                    showStatus(STUTAS_DISARM);
                    m_s32DevStatus = STUTAS_DISARM;
                } else if (ret == 1) {
                    showStatus(STUTAS_STAY_ARM);
                    m_s32DevStatus = STUTAS_STAY_ARM;
                } else if (ret == 2) {
                    showStatus(STUTAS_ARM);
                    m_s32DevStatus = STUTAS_ARM;
                }
                super.onPostExecute(result);
            }
        }.execute(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 当前状态显示
    private void GetCurrentStatus() {
        // Called from every onResume, so the displayed status is refreshed whenever the page
        // returns.
        SendToServer(CMD_GET_STATUS, 0);
    }

    // 切换全屏
    public void setOrientation(boolean flag) {// true为当前全屏
        // flag is the current full-screen state, and the click handler passes m_isFullScreen, so
        // each press toggles. true leaves full screen and requests portrait; false hides the
        // header and control block and requests landscape.
        if (flag) {
            m_layoutHead.setVisibility(View.VISIBLE);
            m_layoutCtrlBlock.setVisibility(View.VISIBLE);
            m_btnModeShotScreen.setVisibility(View.GONE);
            m_btnModeRecord.setVisibility(View.GONE);
            m_btnModeFullScreen.setBackgroundResource(R.drawable.video_mode_fullscreen);
            // This requests the orientation, whereas changeOrientation only adjusts the layout for
            // the configuration the system reports.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            m_isFullScreen = false;
            m_context.showTab();
        } else {
            m_layoutHead.setVisibility(View.GONE);
            m_layoutCtrlBlock.setVisibility(View.GONE);
            m_btnModeShotScreen.setVisibility(View.VISIBLE);
            m_btnModeRecord.setVisibility(View.VISIBLE);
            m_btnModeFullScreen.setBackgroundResource(R.drawable.video_mode_default_srceen);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            m_isFullScreen = true;
            m_context.dismissTab();
        }
    }

    // 服务器消息处理
    @SuppressLint("HandlerLeak")
    private Handler m_HandlerArm = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message is dropped once the view is gone. The callback returns false for every
            // message it receives.
            if (!m_isViewCreated)
                return false;
            switch (msg.what) {
                // Switches the mode label and play type according to whether the application
                // allows P2P.
                case 12288:
                    if (MaApplication.isHadP2pMode()) {
                        m_tvMode.setText(getString(R.string.index_p2p_mode));
                        mPlayType = 2;
                        mIsP2PWork = true;
                    } else {
                        m_tvMode.setText(getString(R.string.index_server_mode));
                        mPlayType = NetManage.getSingleton().getConnectType();
                        mIsP2PWork = false;
                    }
                    break;
                case 4175: // 读取设备信息
                    // The wait dialog is dismissed even when the reply belongs to another device.
                    if (m_dialogWait != null)
                        m_dialogWait.dismiss();
                    StructComUserBasicInfoEx1 structComDevBasicInfo = (StructComUserBasicInfoEx1) msg.obj;
                    // Only a reply whose user id matches mDevId is stored; a null id on either
                    // side skips it.
                    if (structComDevBasicInfo.getUserID() != null && mDevId != null && structComDevBasicInfo.getUserID().equals(mDevId)) {
                        mDevName = structComDevBasicInfo.getUserName();
                        mAreaName = structComDevBasicInfo.getAreaName();
                        mEndTime = structComDevBasicInfo.getEndTime();
                        String strSupportPhone = structComDevBasicInfo.getAddress2();
                        // The support number is parsed from the address2 field by
                        // getSupportPhoneWithOriginStr.
                        m_strTechPhone = getSupportPhoneWithOriginStr(strSupportPhone);
                        // compareTime runs when both the end time and the network time are known.
                        // Whichever of this reply and the network-time post arrives second
                        // triggers the check.
                        if (m_isViewCreated)
                            compareTime();
                        // A pending info request is consumed once, and a dialog already on screen
                        // is left in place.
                        if (mIsGetDevInfo) {
                            mIsGetDevInfo = false;
                            if (m_winDialog == null || !m_winDialog.isShowing())
                                displayDeviceInfo(0);
                        }
                    }
                    break;
                case 43008:
                    // A negative arg1 means the set failed. Otherwise the requested action in
                    // m_nSetStatus decides the new state: 0 armed, 1 stay, 2 disarmed.
                    if (msg.arg1 < 0)
                        Toast.makeText(getActivity(), getString(R.string.all_ctrl_fail), Toast.LENGTH_SHORT).show();
                    else {
                        if (m_nSetStatus == 0)
                            m_s32DevStatus = STUTAS_ARM;
                        else if (m_nSetStatus == 1)
                            m_s32DevStatus = STUTAS_STAY_ARM;
                        else if (m_nSetStatus == 2)
                            m_s32DevStatus = STUTAS_DISARM;
                        else if (m_nSetStatus == 3)
                            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_clear_arm));
                        showStatus(m_s32DevStatus);
                    }
                    break;
                case 38928:
                    if (msg.arg1 < 0) {
                        MaApplication.showToastTips(R.string.all_ctrl_fail);
                        m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_unknow));
                    } else {
                        // Only the low two bits of arg1 count. For example arg1 6 gives 6 & 3 = 2,
                        // stay armed; 3 means armed, 1 disarmed, and 0 shows the cleared text.
                        if ((msg.arg1 & 3) == 2)
                            showStatus(m_s32DevStatus = STUTAS_STAY_ARM);
                        else if ((msg.arg1 & 3) == 3)
                            showStatus(m_s32DevStatus = STUTAS_ARM);
                        else if ((msg.arg1 & 3) == 1)
                            showStatus(m_s32DevStatus = STUTAS_DISARM);
                        else
                            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_clear_arm));
                    }
                    break;
                case 36880:
                    EavsAlarmStatus cmsAlarmStatus = (EavsAlarmStatus) msg.obj;
                    // The status string "1401" maps to disarmed and "3441" to stay armed. Every
                    // other string, including unexpected ones, is treated as armed.
                    if (cmsAlarmStatus.getAlarmStatus().equals("1401"))
                        m_s32DevStatus = STUTAS_DISARM;
                    else if (cmsAlarmStatus.getAlarmStatus().equals("3441"))
                        m_s32DevStatus = STUTAS_STAY_ARM;
                    else
                        m_s32DevStatus = STUTAS_ARM;
                    showStatus(m_s32DevStatus);
                    break;
                case 11: // 主机状态
                    StructDeviceHostStatus hostStatus = (StructDeviceHostStatus) msg.obj;
                    // Applied only when the host status is for the logged-in account's id. Values
                    // other than 0, 1 and 2 keep the previous state but still redraw it.
                    if (MaSingleton.getSingleton().getAccount().getId().equals(hostStatus.getUserId())) {
                        if (hostStatus.getUserStatus() == 0)
                            m_s32DevStatus = STUTAS_DISARM;
                        else if (hostStatus.getUserStatus() == 1)
                            m_s32DevStatus = STUTAS_STAY_ARM;
                        else if (hostStatus.getUserStatus() == 2)
                            m_s32DevStatus = STUTAS_ARM;
                        showStatus(m_s32DevStatus);
                    }
                    break;
                case 8738: // 网络时间已获取
                    String devId = (String) msg.obj;
                    // Posted by getNetTime with the id it captured. After this check the case
                    // falls through into default and is logged as well.
                    if (mDevId != null && devId != null && devId.equals(mDevId))
                        compareTime();
                    // 继续记录日志
                default:
                    Log.e(TAG, "CMD = " + msg.what);
                    break;
            }
            return false;
        }
    });

    public boolean onDoublePressed(int ch) { // 单击连续双击
        // Double-tap detector with an 800 ms window. A first tap at t=1000 records the time and
        // channel. A tap on the same channel at t=1500 toggles the view and returns true. A tap on
        // another channel inside the window returns false and keeps the window's start.
        if (System.currentTimeMillis() > m_tapPressedTime + 800) { // 第一次按
            m_tapPressedTime = System.currentTimeMillis();
            m_tapChannel = ch;
        } else if (System.currentTimeMillis() <= m_tapPressedTime + 800 && m_tapChannel == ch) { // 连续双击
            changeFragment();
            return true;
        }
        return false;
    }

    /**
     * Returns true on the tenth tap within 8000 ms of the first. The first tap opens the window
     * with the count at 0, and the ninth increment returns true and restarts the window. This
     * shares the timestamp and channel fields with onDoublePressed, so taps on the video views and on
     * this button affect each other's windows.
     */
    public boolean onTenthPressed(int ch) { // 连续多次点击
        if (System.currentTimeMillis() > m_tapPressedTime + 8000) { // 第一次按
            m_tapPressedTime = System.currentTimeMillis();
            m_tapChannel = ch;
            m_tapCount = 0;
        } else {
            m_tapCount++;
            // m_tapCount is incremented before the channel check, so taps on another channel
            // inside the window still count.
            if (System.currentTimeMillis() <= m_tapPressedTime + 8000 && m_tapChannel == ch) {
                if (m_tapCount >= 9) {
                    m_tapCount = 0;
                    m_tapPressedTime = System.currentTimeMillis();
                    return true;
                }
            }
        }
        return false;
    }

    public void showUserDialog(int lType, final String strPhone) {
        // Builds a fresh dialog on every call. With lType 0 it asks to call m_strTechPhone; any
        // other lType gives a dialog with only the title. The strPhone argument is not read.
        m_dialogBuilder = new CustomDialog.Builder(getActivity());
        m_dialogBuilder.setTitle(R.string.all_tips);
        if (lType == 0) {
            m_dialogBuilder.setMessage(getString(R.string.title_support_call) + " " + m_strTechPhone + "?");
            m_dialogBuilder.setPositiveButton(R.string.all_decided, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + m_strTechPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            m_dialogBuilder.setNegativeButton(R.string.all_cancel, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        m_dialog = m_dialogBuilder.create();
        m_dialog.show();
    }

    /**
     * Shows a dialog built from dialog_ma_device_info. Flag 0 shows the device name, area and end
     * time. Flag 1 shows the expiry notice with mEffectDays. Any other flag shows the layout as
     * inflated.
     */
    private void displayDeviceInfo(int nFlag) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_ma_device_info, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDevName = (TextView) view.findViewById(R.id.tv_dev_name);
        TextView tvAreaName = (TextView) view.findViewById(R.id.tv_area_name);
        TextView tvEndTime = (TextView) view.findViewById(R.id.tv_endtime);
        TextView tvEffectDays = (TextView) view.findViewById(R.id.tv_effectdays);
        if (nFlag == 0) {
            tvTitle.setText(getString(R.string.title_device_info));
            tvDevName.setText(getString(R.string.dev_info_name) + mDevName);
            tvAreaName.setText(getString(R.string.dev_info_area) + mAreaName);
            tvEndTime.setText(getString(R.string.dev_info_endtime) + mEndTime);
            tvEffectDays.setVisibility(View.GONE);
        } else if (nFlag == 1) {
            tvTitle.setText(getString(R.string.dev_info_endtime_tips));
            // mEffectDays fills the format argument of dev_info_effecttime; it is 0 once the
            // service has already ended.
            tvEffectDays.setText(String.format(getString(R.string.dev_info_effecttime), mEffectDays));
            tvEffectDays.setVisibility(View.VISIBLE);
            tvDevName.setVisibility(View.GONE);
            tvAreaName.setVisibility(View.GONE);
            tvEndTime.setVisibility(View.GONE);
        }
        // The dialog is built only while the view exists, and it replaces any previous m_winDialog
        // reference without dismissing it; compareTime dismisses the old one itself.
        if (m_isViewCreated) {
            m_winDialog = new Dialog(getActivity(), R.style.DialogBase);
            m_winDialog.setContentView(view);
            if (m_winDialog.getWindow() != null && m_winDialog.getWindow().getDecorView() != null) {
                // Any touch on the dialog's window dismisses it. Returning false lets the touch
                // continue to the dialog's own views.
                m_winDialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        m_winDialog.dismiss();
                        return false;
                    }
                });
            }
            m_winDialog.show();
        }
    }

    private void showStatus(int nStatus) {
        // Enlarges the button of the current state and greys the other active mode with a GRAY
        // MULTIPLY filter. Only STUTAS_ARM, STUTAS_DISARM and STUTAS_STAY_ARM change anything; -1
        // and STUTAS_CLEAR_ALARM leave the screen as it is.
        if (nStatus == STUTAS_ARM) {
            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense_big);
            m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay);
            // Setting the background again applies the filtered drawable to the view. The disarm
            // branch below clears the filters so they do not persist.
            m_btn_stayDefense.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            m_btn_stayDefense.setBackgroundDrawable(m_btn_stayDefense.getBackground());
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
        } else if (nStatus == STUTAS_DISARM) {
            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
            m_btn_leaveDefense.getBackground().clearColorFilter();
            m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay);
            m_btn_stayDefense.getBackground().clearColorFilter();
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel_big);
        } else if (nStatus == STUTAS_STAY_ARM) {
            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
            m_btn_leaveDefense.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            m_btn_leaveDefense.setBackgroundDrawable(m_btn_leaveDefense.getBackground());
            m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay_big);
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
        }
    }

    // 比较网络时间与服务到期时间
    private void compareTime() {
        // Needs both a network time and an end time. It runs from the basic-info reply and from
        // the network-time post, and whichever comes last does the work.
        if (mCurrentNetworkTime != 0 && mEndTime != null) {
            mEndTime = mEndTime.trim();
            // The end time is parsed only if it contains both a '-' and a space, which is the
            // minimum form of "yyyy-MM-dd HH:mm:ss".
            if (mEndTime.indexOf("-") > -1 && mEndTime.indexOf(" ") > -1) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ParsePosition pos = new ParsePosition(0);
                Date strtodate = formatter.parse(mEndTime, pos);
                Calendar cd = Calendar.getInstance();
                cd.setTime(strtodate);
                long lTime = cd.getTimeInMillis();
                // When the end time is already past, the expiry dialog is shown, days are set to 0
                // and mIsEndTimeNow is set, which blocks most buttons until the next
                // onActivityCreated.
                if (mCurrentNetworkTime > lTime) {
                    if (m_winDialog != null && m_winDialog.isShowing())
                        m_winDialog.dismiss();
                    displayDeviceInfo(1);
                    mEffectDays = 0;
                    mIsEndTimeNow = true;
                } else if (lTime - mCurrentNetworkTime < 604800000) {
                    mEffectDays = (int) ((lTime - mCurrentNetworkTime) / (24 * 60 * 60 * 1000));
                    if (m_winDialog != null && m_winDialog.isShowing())
                        m_winDialog.dismiss();
                    displayDeviceInfo(1);
                }
            }
        }
    }

    private void displayPtzView() {
        // Does nothing in full screen. Otherwise it swaps between the arrow pad and the main
        // control scroll view and flips mIsPtzCtrl.
        if (m_isFullScreen)
            return;
        if (mIsPtzCtrl) {
            m_layoutArrow.setVisibility(View.GONE);
            m_layoutMainCtrl.setVisibility(View.VISIBLE);
            m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz);
        } else {
            setAnimation(m_layoutArrow, R.anim.fade_into);
            m_layoutArrow.setVisibility(View.VISIBLE);
            m_layoutMainCtrl.setVisibility(View.GONE);
            m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz_desel);
        }
        // The flag flips after the branch, so it records which panel the next press shows.
        mIsPtzCtrl = mIsPtzCtrl ? false : true;
    }

    private void setAnimation(View view, int animId) {
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), animId));
    }

    View.OnClickListener m_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The action code is recorded before the expiry, online and permission checks, so the
            // reply handler can later read which action was requested.
            switch (v.getId()) {
                case R.id.btn_leaveDefense:
                    m_nSetStatus = 0;
                    break;
                case R.id.btn_stayDefense:
                    m_nSetStatus = 1;
                    break;
                case R.id.btn_cancelDefense:
                    m_nSetStatus = 2;
                    break;
                case R.id.btn_clearAlarm:
                    m_nSetStatus = 3;
                    break;
                default:
                    break;
            }
            // Once the service has expired, only the expiry dialog appears and nothing is sent.
            if (mIsEndTimeNow) {
                displayDeviceInfo(1);
                return;
            }
            if (MaSingleton.getSingleton().isOnline()) {
                // Permission index 17 gates alarm control. While the request is pending, the
                // status line shows a "changing" text for every action except clearing.
                if (NetManage.getSingleton().isPermiss(17)) {
                    if (m_nSetStatus != 3)
                        m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_status_change));
                    SendToServer(CMD_SET_STATUS, m_nSetStatus);
                } else // 添加权限提示
                    MaApplication.showToastTips(R.string.all_no_permiss);
            } else
                MaApplication.showToastTips(R.string.all_offline);
        }
    };

    public boolean isFullScreen() {
        return m_isFullScreen;
    }

    public void changeOrientation(int orientation) {
        // Does nothing before onCreateView has set the views. It matches setOrientation's layouts
        // but never requests an orientation, only following the configuration it is given.
        if (m_layoutHead == null)
            return;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_layoutHead.setVisibility(View.GONE);
            m_layoutCtrlBlock.setVisibility(View.GONE);
            m_btnModeShotScreen.setVisibility(View.VISIBLE);
            m_btnModeRecord.setVisibility(View.VISIBLE);
            m_btnModeFullScreen.setBackgroundResource(R.drawable.video_mode_default_srceen);
            m_isFullScreen = true;
            m_context.dismissTab();
        } else {
            m_layoutHead.setVisibility(View.VISIBLE);
            m_layoutCtrlBlock.setVisibility(View.VISIBLE);
            m_btnModeShotScreen.setVisibility(View.GONE);
            m_btnModeRecord.setVisibility(View.GONE);
            m_btnModeFullScreen.setBackgroundResource(R.drawable.video_mode_fullscreen);
            m_isFullScreen = false;
            m_context.showTab();
        }
    }

    public final View.OnClickListener m_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Most cases first check mIsEndTimeNow and show the expiry dialog instead of acting.
            // Stop video, PTZ, zoom, support, device password, clear alarm and close talkback skip
            // that check.
            switch (v.getId()) {
                case R.id.btn_alarmlog:
                    if (mIsEndTimeNow) { // 服务已到期
                        displayDeviceInfo(1);
                        return;
                    }
                    Intent intentAlarmLog = new Intent(getActivity(), MaAlarmAllInfoActivity.class);
                    startActivity(intentAlarmLog);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                case R.id.btn_fullscreen: // 全屏
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    // Passing the current full-screen flag makes setOrientation switch to the
                    // other mode.
                    setOrientation(m_isFullScreen);
                    break;
                case R.id.btn_stopVideo: // 停止播放
                    if (m_bIsMultiMode)
                        m_realIndexMutilFragment.stopVideo();
                    else
                        m_realIndexSingleFragment.stopVideo();
                    break;
                case R.id.btn_audio: // 声音
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    if (m_bIsMultiMode)
                        m_realIndexMutilFragment.setAudio(v);
                    else
                        m_realIndexSingleFragment.setAudio(v);
                    break;
                case R.id.btn_take_pic: // 截屏
                case R.id.btn_mode_shotscreen:
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    if (m_bIsMultiMode)
                        m_realIndexMutilFragment.shotSreen();
                    else
                        m_realIndexSingleFragment.shotSreen();
                    break;
                case R.id.btn_mode_record: // 录像
                    if (mIsEndTimeNow) { // 服务已到期
                        displayDeviceInfo(1);
                        return;
                    }
                    // The record tone plays only when the current child's recordVideo returns
                    // true. Any earlier player is released first so that only one MediaPlayer
                    // exists.
                    if ((m_bIsMultiMode && m_realIndexMutilFragment.recordVideo(v)) || (!m_bIsMultiMode && m_realIndexSingleFragment.recordVideo(v))) { // 录像提示音
                        if (m_mediaPlayRecord != null)
                            m_mediaPlayRecord.release();
                        m_mediaPlayRecord = MediaPlayer.create(getActivity(), R.raw.record_voice);
                        m_mediaPlayRecord.start();
                    }
                    break;
                case R.id.btn_mode_ptz: // 云台控制
                    displayPtzView();
                    break;
                case R.id.btn_mode_zoom: // 缩放
                    // The zoom button is visible only in single view, so this case uses the
                    // single-view child directly.
                    if (m_realIndexSingleFragment.getZoomEn()) {
                        m_btnModeZoom.setBackgroundResource(R.drawable.ic_zoom);
                        m_realIndexSingleFragment.setZoomEn(false);
                    } else {
                        m_btnModeZoom.setBackgroundResource(R.drawable.ic_zoom_sel);
                        m_realIndexSingleFragment.setZoomEn(true);
                    }
                    break;
                case R.id.btn_see_pictures: // 查看图片
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    Intent intentPictures = new Intent(getActivity(), MaImageActivity.class);
                    startActivity(intentPictures);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                case R.id.btn_talkback: // 对讲
                    if (NetManage.getSingleton().isPermiss(12)) {
                        // The control area is replaced by the talkback panel before the expiry
                        // check, so the panel stays visible even when the expiry dialog appears.
                        m_layoutMainCtrl.setVisibility(View.GONE);
                        m_layoutTalkback.setVisibility(View.VISIBLE);
                        if (mIsEndTimeNow) {
                            displayDeviceInfo(1);
                            return;
                        }
                        if (m_bIsMultiMode)
                            m_realIndexMutilFragment.toggleTalkBack();
                        else
                            m_realIndexSingleFragment.toggleTalkBack();
                    } else
                        ToastUtil.showTips(R.string.all_no_permiss);
                    break;
                case R.id.btn_video_records: // 录像回放
                    if (!mIsEndTimeNow) {
                        // The channel count, not a specific channel, goes to the replay screen as
                        // IT_DEV_CH.
                        gotoClass(MaVideoReplayActivity.class, m_s32Chs);
                    } else
                        displayDeviceInfo(1);
                    break;
                case R.id.btn_support: // 技术支持（拨打客服电话）
                    showUserDialog(0, null);
                    break;
                case R.id.btn_device:
                    Intent intent = new Intent(getActivity(), MaModifyTwoPswActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_device_ctrl: // 设备控制
                    if (mIsEndTimeNow) { // 服务已到期
                        displayDeviceInfo(1);
                        return;
                    }
                    Intent intentCtrl;
                    // Bit 18 of the device type selects the screen. For example, type 0x40000
                    // gives (0x40000 >> 18) & 1 = 1 and opens MaCenterActivity. Otherwise
                    // MaPeripheralDevActivity opens with mDevId.
                    if ((MaSingleton.getSingleton().getDevType() >> 18 & 1) == 1)
                        intentCtrl = new Intent(getActivity(), MaCenterActivity.class);
                    else {
                        intentCtrl = new Intent(getActivity(), MaPeripheralDevActivity.class);
                        intentCtrl.putExtra("IT_DEV_ID", mDevId);
                    }
                    startActivity(intentCtrl);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break; // 专业设置（连续点击后进入）
                case R.id.btn_device_setting:
                    if (mIsEndTimeNow) { // 服务已到期
                        displayDeviceInfo(1);
                        return;
                    }
                    // Channel 255 is used only by this button, so video taps on channels 0 and up
                    // do not count toward the ten taps; they do move the shared window start.
                    if (onTenthPressed(255)) {
                        Intent intentSettings = new Intent(getActivity(), MainGridViewSettingActivity.class);
                        startActivity(intentSettings);
                        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                    break;
                case R.id.btn_clearAlarm:
                    // Opens a web page in the browser with mDevId as the strUserID query value.
                    openUrlInBrowser(getActivity(), "https://alarm-portal.example/map/admin/bd.php?strUserID=" + mDevId);
                    break;
                case R.id.ibtn_close_talk:
                    m_layoutMainCtrl.setVisibility(View.VISIBLE);
                    m_layoutTalkback.setVisibility(View.GONE);
                    // Restores the control area and toggles talkback on the current child, undoing
                    // the talkback button's change.
                    if (m_bIsMultiMode)
                        m_realIndexMutilFragment.toggleTalkBack();
                    else
                        m_realIndexSingleFragment.toggleTalkBack();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the Timer's thread, so it only posts a message; m_handler hides the bar on the
     * thread that owns that handler.
     */
    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            // The message is sent before the ownership check, so the bar is hidden even if a newer
            // countdown has just started.
            m_handler.sendMessage(new Message());
            synchronized (MaMyVideoFragment.this) {
                // A newer setHiddenTime has installed its own task and timer; they stay.
                if (m_task != this)
                    return;
                cancelHiddenTask();
            }
        }
    }

    // 模式栏隐藏
    Handler m_handler = new Handler() {
        // Created with the no-argument constructor, this handler is bound to the looper of the
        // thread that constructed the fragment, where the mode bar is set to GONE.
        @Override
        public void handleMessage(Message msg) {
            m_layoutMode.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };

    // 网络流量统计线程
    class ThreadNetFlow extends Thread {
        /**
         * lOldTotal is the previous RX+TX byte count for the app's UID, with 0 meaning no sample
         * yet. fTotalFlow accumulates bytes since the thread started.
         */
        long lOldTotal = 0;
        float fTotalFlow = 0;
        long lAverage = 0;

        @Override
        public void run() {
            // Checked at the top and again after the sleep, so a flag cleared during the sleep
            // ends the loop without another sample.
            while (m_bIsNetFlow) {
                if (m_ThreadNetFlow.interrupted())
                    break;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
                if (m_bIsNetFlow) {
                    if (getActivity() != null && getActivity().getApplicationInfo() != null) {
                        int UID = getActivity().getApplicationInfo().uid;
                        long RX = TrafficStats.getUidRxBytes(UID);
                        long TX = TrafficStats.getUidTxBytes(UID);
                        // The first sample only records a baseline, so the first message is sent
                        // about two seconds after start.
                        if (lOldTotal != 0) {
                            lAverage = RX + TX - lOldTotal;
                            fTotalFlow += lAverage;
                            Message message = new Message();
                            // what carries the kilobytes moved in the last second, truncated. For
                            // example, 204800 bytes gives 200.
                            message.what = (int) (lAverage / 1024);
                            // obj carries the running total in megabytes rounded half-up to two
                            // places. For example, 5767168 bytes gives 5.5.
                            message.obj = new BigDecimal(fTotalFlow / (1024.0f * 1024.0f)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                            m_handlerNetFlow.sendMessage(message);
                        }
                        lOldTotal = RX + TX;
                    } else {
                        // Without an activity the thread clears its own flag and exits; nothing
                        // restarts it.
                        m_bIsNetFlow = false;
                        break;
                    }
                } else
                    break;
            }
        }
    }

    // 流量显示
    @SuppressLint("HandlerLeak")
    private Handler m_handlerNetFlow = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The traffic line is updated for every login type except P2P.
            if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_P2P) {
                m_tvNetFlow.setText(msg.what + " KB/s " + msg.obj + " MB"); // 流量显示
            }
            return false;
        }
    });
}
