/*
 * Drives the screen for one fisheye camera paired with an alarm host. It shows live video,
 * talkback, recording and snapshots, arm and disarm buttons, a network traffic readout and a
 * service-expiry warning. onCreateView and onActivityCreated bind views and start requests,
 * onResume creates the video and talkback objects, and onPause tears them down again. Alarm state
 * reaches the screen through a broadcast, the m_HandlerArm cases and an async query, and most of
 * these paths end in showStatus plus an update of m_s32DevStatus. The expiry check needs the
 * device end time and a network clock reading, both fetched asynchronously, and compareTime runs
 * when the later of the two arrives.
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
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.activity.settings.MainGridViewSettingActivity;
import com.android.LoadingDialog;
import com.pelvovik.Manifest;
import com.pelvovik.R;
import com.ndk.manage.NetManage;
import com.ndk.manage.NetManageAll;
import com.network.EavsAlarmStatus;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructComUserBasicInfoEx1;
import com.tech.struct.StructDeviceHostStatus;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSingleDev;
import com.tech.util.ViewUtil;
import com.util.LogUtil;
import com.util.ToastUtil;
import com.view.FishViewEx;
import com.view.SquareLinearLayout;
import com.view.TalkBack;
import com.view.TalkBackDialog;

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

/**
 * 鱼眼设备Fragment
 */
public class MaMyVideoFishEyeFragment extends Fragment {
    /**
     * Log tag built from the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = "smart_" + getClass().getSimpleName();
    /**
     * Default support number: m_strTechPhone starts with it, and getSupportPhoneWithOriginStr
     * falls back to it when no number can be extracted.
     */
    private final static String mStrTelNum = "0000-0000000";// 客服电话
    private TalkBackDialog m_TalkBackdialog;
    private Button m_btnRecordVideo; // 录制视频按钮
    /**
     * Mirrors whether the head and control blocks are hidden for landscape; onActivityCreated,
     * setOrientation and changeOrientation keep it in sync and isFullScreen exposes it.
     */
    public boolean m_isFullScreen; //  全屏参数
    /**
     * Blink phase of the record button, flipped by m_handler every 500 ms while recording.
     */
    private boolean m_bIsRed;
    /**
     * Loop condition of ThreadNetFlow; clearing it in onDestroyView makes the thread leave after
     * its current one-second sleep.
     */
    private boolean m_bIsNetFlow; // 流量线程标识
    /**
     * True between createVideoAndTalk and destroyVideoAndTalk; onResume and onPause test it so the
     * video and talkback objects are built and released once per pair.
     */
    private boolean m_bIsCreateVideo; // 视频标识
    /**
     * Set at the end of onActivityCreated and cleared in onDestroyView and onDestroy; handlers,
     * the async task, the time thread and displayDeviceInfo test it before touching views.
     */
    private boolean m_isViewCreated;
    /**
     * Channel count, equal to the size of the device list; zero hides the video and module blocks
     * and skips creating video and talkback.
     */
    private int m_s32Chs; // 通道数
    public String m_strTechPhone; // 技术人员电话
    /**
     * Network clock in epoch milliseconds from getNetTime; 0 means not yet known and makes
     * compareTime return early.
     */
    private long mCurrentNetworkTime;
    private VideoCallBackListener m_callBackListener;
    /**
     * Host activity set in onAttach; its tab bar is shown or hidden on orientation changes.
     */
    private MaMainDeviceActivity m_context; // 主设备Activity
    private TextView m_tvVideoStatus;
    private TextView m_tvStatus;
    private TextView m_devTitle;
    private TextView m_tvMode;
    private TextView m_tvNetFlow; // 流量
    private LinearLayout m_layoutHead; // 主设备标题
    private LinearLayout m_layoutVideoBlock; // 视频消息块
    private LinearLayout m_layoutCtrlBlock; // 功能操作块
    private LinearLayout m_layoutTalkback; // 语音对讲
    private LinearLayout m_layoutRecordAndPic; // 录像和图片
    private LinearLayout m_layoutModuleBlockOne;
    private LinearLayout m_layoutModuleBlockTwo;
    private ScrollView m_layoutMainCtrl; // 主功能
    private FishViewEx m_fishView; // 鱼眼控件
    private PowerManager.WakeLock m_wakeLock; // 电源管理，保持屏幕常亮
    private Dialog m_dialog;
    private List<StructSingleDev> m_listStructSingleDev; // 设备
    private TalkBack m_TalkBack; // 对讲
    private SquareLinearLayout m_layoutVideo; // 视频块
    private CustomDialog.Builder m_dialogBuilder;
    private ThreadNetFlow m_ThreadNetFlow;
    private Button m_btn_leaveDefense; // 离家设防
    private Button m_btn_stayDefense;// 在家设防
    private Button m_btn_cancelDefense; // 取消设防
    /**
     * Command code of the last arm button pressed (0 arm, 1 stay, 2 disarm, 3 clear alarm). It is
     * kept until the reply to the set request arrives, so case 43008 knows which state to draw.
     * These codes differ from the STUTAS_ display values; for example disarm is 2 here but
     * STUTAS_DISARM is 1.
     */
    private int m_nSetStatus = 0; // 当前模式
    private Dialog m_winDialog; // 设备信息对话框Dialog
    private String mDevName;
    private String mAreaName;
    private String mEndTime;
    private String mDevId;
    /**
     * Once compareTime finds the service expired, the alarm log, recording, pictures, replay and
     * arm buttons open the expiry dialog instead; onActivityCreated resets it to false.
     */
    private boolean mIsEndTimeNow; // 设备过期判断
    /**
     * Whole days left. compareTime sets it when fewer than seven days remain, and the expiry
     * dialog prints it.
     */
    private int mEffectDays; // 有效期天数
    /**
     * When true, the next device info reply for this device opens the info dialog; the flag is
     * cleared once used and when the view is destroyed.
     */
    private boolean mIsGetDevInfo; // 是否获取到设备信息
    private LoadingDialog m_dialogWait; // 等待对话框

    /**
     * Last state drawn, in STUTAS_ terms; the broadcast receiver compares against it to skip
     * redrawing a state that has not changed.
     */
    private int m_s32DevStatus; // 设备,防区状态

    /**
     * Display states passed to showStatus. Each handler translates the incoming device values into
     * these; for example a host status of 0 becomes STUTAS_DISARM, which is 1.
     */
    private static int STUTAS_DISARM = 1;// 撤防
    private static int STUTAS_STAY_ARM = 2;// 留守、在家
    private static int STUTAS_ARM = 0;// 布防 
    private static int STUTAS_CLEAR_ALARM = 3;// 清除报警 

    /**
     * Request types understood by SendToServer.
     */
    private final int CMD_GET_STATUS = 0;// 获取当前状态
    private final int CMD_SET_STATUS = 1;// 设置状态

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only status broadcasts whose ALARM_ID equals the current mDevId are applied.
            final String action = intent.getAction();
            if (action.equals(MaApplication.ACTION_STUTAS_UPDATE)) {
                String strDevId = intent.getStringExtra("ALARM_ID");
                int nGetDevStatus = intent.getIntExtra("ALARM_STATUS", -1);
                if (mDevId.equals(strDevId)) {
                    // Broadcast values 0, 1 and 2 map to disarm, stay and arm. Any other value
                    // leaves -1, which is still stored but matches no branch in showStatus, so the
                    // buttons keep their look.
                    int nDestStatus = -1;
                    if (nGetDevStatus == 0) {
                        nDestStatus = STUTAS_DISARM;
                    } else if (nGetDevStatus == 1) {
                        nDestStatus = STUTAS_STAY_ARM;
                    } else if (nGetDevStatus == 2) {
                        nDestStatus = STUTAS_ARM;
                    }
                    // Redraws only on change; a repeated value 0 while STUTAS_DISARM is already
                    // shown does nothing.
                    if (m_s32DevStatus != nDestStatus) {
                        m_s32DevStatus = nDestStatus;
                        showStatus(nDestStatus);
                    }
                }
            }
        }
    };

    /**
     * 鱼眼模式
     */
    private View.OnClickListener m_clickModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Button 1 and any unrecognised id give mode 0; buttons 2 to 5 give modes 1 to 4.
            int mode = 0;
            switch (view.getId()) {
                case R.id.btn_mode2:
                    mode = 1;
                    break;
                case R.id.btn_mode3:
                    mode = 2;
                    break;
                case R.id.btn_mode4:
                    mode = 3;
                    break;
                case R.id.btn_mode5:
                    mode = 4;
                    break;
                case R.id.btn_mode1:
                default:
                    break;
            }
            // m_fishView is null whenever no video is created (no channels, or after onPause), so
            // mode clicks are dropped then.
            if (m_fishView != null) {
                m_fishView.changeMode(mode);
            }
        }
    };

    /**
     * 监听当前的网络流量情况
     */
    private Handler m_handlerNetFlow = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // ThreadNetFlow posts what as KB/s and obj as cumulative MB; for P2P logins the label
            // is left untouched. Returning false lets the Handler's own handleMessage run as well.
            if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_P2P) {
                m_tvNetFlow.setText(msg.what + " KB/s " + msg.obj + " MB");
            }
            return false;
        }
    });

    /**
     * 获取当前布防状态
     */
    private Handler m_HandlerArm = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Replies that arrive after onDestroyView are ignored, so no destroyed view is
            // touched.
            if (!m_isViewCreated) {
                return false;
            }
            switch (msg.what) {
                // Applied only when the reply's user id matches the logged-in account's id. Host
                // status 0, 1 and 2 become disarm, stay and arm; other values change nothing.
                case 11: {
                    StructDeviceHostStatus structDevicehost = (StructDeviceHostStatus) msg.obj;
                    String userId = MaSingleton.getSingleton().getAccount().getId();
                    if (userId.equals(structDevicehost.getUserId())) {
                        if (structDevicehost.getUserStatus() == 0) { // 主机状态(0-撤防；1-在家；2-离家)
                            showStatus(STUTAS_DISARM);
                            m_s32DevStatus = STUTAS_DISARM;
                        } else if (structDevicehost.getUserStatus() == 1) {
                            showStatus(STUTAS_STAY_ARM);
                            m_s32DevStatus = STUTAS_STAY_ARM;
                        } else if (structDevicehost.getUserStatus() == 2) {
                            showStatus(STUTAS_ARM);
                            m_s32DevStatus = STUTAS_ARM;
                        }
                    }
                    break;
                }
                case 4175:
                    // The wait dialog closes on any device info reply, before the device id is
                    // checked.
                    if (m_dialogWait != null) {
                        m_dialogWait.dismiss();
                    }
                    StructComUserBasicInfoEx1 structCom = (StructComUserBasicInfoEx1) msg.obj;
                    // Only the current device's info is kept. The support number comes from the
                    // second address field through getSupportPhoneWithOriginStr.
                    if (structCom.getUserID() != null && structCom.getUserID().equals(mDevId)) {
                        mDevName = structCom.getUserName();
                        mAreaName = structCom.getAreaName();
                        mEndTime = structCom.getEndTime();
                        String strTel = structCom.getAddress2();
                        m_strTechPhone = getSupportPhoneWithOriginStr(strTel);
                        // compareTime also needs the network time; if that has not arrived yet it
                        // returns, and case 8738 runs it again later.
                        if (m_isViewCreated) {
                            compareTime();
                        }
                        // Shows the info dialog only when requested, and never on top of a dialog
                        // that is already visible.
                        if (mIsGetDevInfo) { // 显示设备信息
                            mIsGetDevInfo = false;
                            if (m_winDialog == null || !m_winDialog.isShowing()) {
                                displayDeviceInfo(0);
                            }
                        }
                    }
                    break;
                case 38928: {
                    // Negative means the query failed and shows unknown. Otherwise only the low
                    // two bits matter: 2 is stay, 3 is arm, 1 is disarm and 0 shows the
                    // clear-alarm text. For example 7 & 3 = 3 shows arm. The unknown and clear
                    // branches leave m_s32DevStatus as it was.
                    int status = msg.arg1;
                    if (status < 0) { // 未知
                        MaApplication.showToastTips(R.string.all_ctrl_fail);
                        m_tvStatus.setText(getString(R.string.index_status)
                                + getString(R.string.all_system_unknow));
                    } else if ((status & 3) == 2) {
                        showStatus(STUTAS_STAY_ARM);
                        m_s32DevStatus = STUTAS_STAY_ARM;
                    } else if ((status & 3) == 3) {
                        m_s32DevStatus = STUTAS_ARM;
                        showStatus(STUTAS_ARM);
                    } else if ((status & 3) == 1) {
                        showStatus(STUTAS_DISARM);
                        m_s32DevStatus = STUTAS_DISARM;
                    } else {
                        m_tvStatus.setText(getString(R.string.index_status)
                                + getString(R.string.all_clear_arm));
                    }
                    break;
                }
                case 8738: { // 刷新设置到期时间
                    // getNetTime posts this with the device id captured when it started, so a time
                    // reading for another device does not trigger the check.
                    String devId = (String) msg.obj;
                    if (devId != null && devId.equals(mDevId)) {
                        compareTime();
                    }
                    Log.e(TAG, "CMD = " + msg.what);
                    break;
                }
                case 43008: {
                    // A negative arg1 is a failed set. Otherwise the screen shows the state that
                    // was requested in m_nSetStatus rather than one read back from the device.
                    int nResult = msg.arg1;
                    if (nResult < 0) {
                        Toast.makeText(getActivity(), getString(R.string.all_ctrl_fail), Toast.LENGTH_SHORT).show();
                    } else if (m_nSetStatus == 0) {// 布防
                        showStatus(STUTAS_ARM);
                        m_s32DevStatus = STUTAS_ARM;
                    } else if (m_nSetStatus == 1) {// 警戒状态
                        showStatus(STUTAS_STAY_ARM);
                        m_s32DevStatus = STUTAS_STAY_ARM;
                    } else if (m_nSetStatus == 2) { // 撤防
                        showStatus(STUTAS_DISARM);
                        m_s32DevStatus = STUTAS_DISARM;
                    } else if (m_nSetStatus == 3) { // 清除报警
                        m_tvStatus.setText(getString(R.string.index_status)
                                + getString(R.string.all_clear_arm));
                    }
                    break;
                }
                case 36880: {
                    // Two specific code strings select disarm and stay; every other code,
                    // including unknown ones, shows arm.
                    EavsAlarmStatus eavsAlarmStatus = (EavsAlarmStatus) msg.obj;
                    if (eavsAlarmStatus.getAlarmStatus().equals("1401")) {
                        showStatus(STUTAS_DISARM);
                        m_s32DevStatus = STUTAS_DISARM;
                    } else if (eavsAlarmStatus.getAlarmStatus().equals("3441")) {
                        showStatus(STUTAS_STAY_ARM);
                        m_s32DevStatus = STUTAS_STAY_ARM;
                    } else {
                        showStatus(STUTAS_ARM);
                        m_s32DevStatus = STUTAS_ARM;
                    }
                    break;
                }
                // Refreshes the mode label from the current P2P setting.
                case 12288:
                    if (MaApplication.isHadP2pMode()) {
                        m_tvMode.setText(getString(R.string.index_p2p_mode));
                    } else {
                        m_tvMode.setText(getString(R.string.index_server_mode));
                    }
                    break;
                default:
                    Log.e(TAG, "CMD = " + msg.what);
                    break;
            }
            return false;
        }
    });

    /**
     * 功能按钮
     */
    public final View.OnClickListener m_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_alarmlog: { // 报警记录
                    // With an expired service the expiry dialog opens instead of the log.
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), MaAlarmAllInfoActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                }
                case R.id.btn_clearAlarm:
                    // Opens a web page with the device id as the strUserID query value.
                    openUrlInBrowser(getActivity(), "https://vendor.example/map/admin/bd.php?strUserID=" + mDevId);
                    break;
                case R.id.btn_device: {
                    Intent intent = new Intent(getActivity(), MaModifyTwoPswActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.btn_device_ctrl: { // 设备控制
                    Intent intent = new Intent(getActivity(), MaPeripheralDevActivity.class);
                    // The target screen receives the device id under the IT_DEV_ID extra.
                    intent.putExtra("IT_DEV_ID", mDevId);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                }
                case R.id.btn_device_setting: {
                    Intent intent = new Intent(getActivity(), MainGridViewSettingActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                }
                case R.id.btn_mode_record:
                    // Only the expiry check is done for this button.
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    break;
                case R.id.btn_record_or_pic: // 打开录像和图片
                    // The control area and the record and picture panel are swapped, never shown
                    // together; ibtn_close_record_and_pic swaps them back.
                    m_layoutMainCtrl.setVisibility(View.GONE);
                    m_layoutRecordAndPic.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_record_video:
                    videoRecord();
                    break;
                case R.id.btn_see_pictures: { // 查看照片
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), MaImageActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                }
                case R.id.btn_stopVideo:
                    // Toggles live play; ignored while no video view exists.
                    if (m_fishView == null) {
                        break;
                    }
                    if (m_fishView.isPlay()) {
                        m_fishView.stopPlayReal();
                    } else {
                        m_fishView.startRealPlayMain();
                    }
                    break;
                case R.id.btn_support:
                    showUserDialog(0, null);
                    break;
                case R.id.btn_take_pic: // 抓拍照片
                    if (m_fishView != null) {
                        m_fishView.shotScreen();
                    }
                    break;
                case R.id.btn_talkback: // 语音对讲
                    // Needs permission 12. Talkback starts unmuted when the panel opens, and only
                    // if it is not already playing.
                    if (NetManage.getSingleton().isPermiss(12)) {
                        m_layoutMainCtrl.setVisibility(View.GONE);
                        m_layoutTalkback.setVisibility(View.VISIBLE);
                        if (m_TalkBack != null && !m_TalkBack.isPlay()) {
                            m_TalkBack.play();
                            m_TalkBack.setSilent(false);
                        }
                    } else {
                        ToastUtil.showTips(R.string.all_no_permiss);
                    }
                    break;
                case R.id.btn_video_records: // 录像回放
                    if (!mIsEndTimeNow) {
                        // Passes the channel count m_s32Chs as the IT_DEV_CH extra.
                        gotoClass(MaVideoReplayActivity.class, m_s32Chs);
                    } else {
                        displayDeviceInfo(1);
                    }
                    break;
                case R.id.ibtn_close_record_and_pic:
                    m_layoutRecordAndPic.setVisibility(View.GONE);
                    m_layoutMainCtrl.setVisibility(View.VISIBLE);
                    break;
                case R.id.ibtn_close_talk: // 关闭语音对讲
                    m_layoutMainCtrl.setVisibility(View.VISIBLE);
                    m_layoutTalkback.setVisibility(View.GONE);
                    // Closing the panel stops talkback so audio does not keep running behind the
                    // hidden panel.
                    if (m_TalkBack != null && m_TalkBack.isPlay()) {
                        m_TalkBack.stop();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 录像时按钮闪烁
     */
    @SuppressLint("HandlerLeak")
    private Handler m_handler = new Handler() {
        // Reschedules itself: each message flips the colour and queues the next one 500 ms later,
        // giving a one-second blink cycle. Only removeMessages(0) stops it, which videoRecord and
        // removeVideoView do.
        @Override
        public void handleMessage(Message msg) {
            if (m_bIsRed) {
                m_btnRecordVideo.setBackgroundResource(R.drawable.video_replay_close_sel);
            } else {
                m_btnRecordVideo.setBackgroundResource(R.drawable.video_replay_close_or);
            }
            m_bIsRed = !m_bIsRed;
            m_handler.sendEmptyMessageDelayed(0, 500);
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a MaMainDeviceActivity; any other host makes this cast throw
        // ClassCastException.
        m_context = (MaMainDeviceActivity) activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds views and listeners only; data loading waits for onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_ma_my_video_fish_eye, container, false);

        m_layoutHead = (LinearLayout) view.findViewById(R.id.layout_head); // 头部标题栏
        m_layoutVideoBlock = (LinearLayout) view.findViewById(R.id.layout_video_block); // 视频块
        m_layoutCtrlBlock = (LinearLayout) view.findViewById(R.id.layout_ctrl_block); // 功能操作块
        m_layoutMainCtrl = (ScrollView) view.findViewById(R.id.layout_main_ctrl); // 功能整体区块
        m_layoutModuleBlockOne = (LinearLayout) view.findViewById(R.id.layout_module_block_one);
        m_layoutModuleBlockTwo = (LinearLayout) view.findViewById(R.id.layout_module_block_two);

        m_tvNetFlow = (TextView) view.findViewById(R.id.tv_flow);
        m_devTitle = (TextView) view.findViewById(R.id.tv_title); // 标题
        m_tvVideoStatus = (TextView) view.findViewById(R.id.tv_video_status);
        m_tvVideoStatus.setVisibility(View.INVISIBLE);
        m_tvStatus = (TextView) view.findViewById(R.id.tv_status);
        m_tvMode = (TextView) view.findViewById(R.id.tv_mode);

        ViewUtil.setViewListener(view, R.id.btn_talkback, m_clickListener); // 语音对讲
        ViewUtil.setViewListener(view, R.id.btn_stopVideo, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_take_pic, m_clickListener); // 抓拍照片
        ViewUtil.setViewListener(view, R.id.btn_see_pictures, m_clickListener); // 查看照片
        ViewUtil.setViewListener(view, R.id.btn_video_records, m_clickListener); // 录像回放
        ViewUtil.setViewListener(view, R.id.btn_device_ctrl, m_clickListener); // 设备控制
        ViewUtil.setViewListener(view, R.id.btn_device, m_clickListener); // 设备
        ViewUtil.setViewListener(view, R.id.btn_support, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_alarmlog, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_device_setting, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_clearAlarm, m_clickListener);

        // setViewListener returns the view it wired, and these three are kept so showStatus can
        // restyle them.
        m_btn_leaveDefense = (Button) ViewUtil.setViewListener(view, R.id.btn_leaveDefense, m_listener); // 离家设防模式，布防
        m_btn_stayDefense = (Button) ViewUtil.setViewListener(view, R.id.btn_stayDefense, m_listener); // 在家设防
        m_btn_cancelDefense = (Button) ViewUtil.setViewListener(view, R.id.btn_cancelDefense, m_listener); // 取消设防

        m_TalkBackdialog = new TalkBackDialog(getActivity());
        m_TalkBackdialog.setText(R.string.talkback_open_success);

        ViewUtil.setViewListener(view, R.id.ibtn_close_talk, m_clickListener); // 语音对话关闭界面

        m_layoutTalkback = (LinearLayout) view.findViewById(R.id.layout_talkback); // 语音对话
        // Press-and-hold control: finger down shows the talk dialog and sets silent on, finger up
        // hides it and sets silent off. Returning true for every event keeps the gesture, which
        // Android needs in order to deliver ACTION_UP after ACTION_DOWN.
        m_layoutTalkback.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // No talkback object exists before onResume creates it or after onPause; touches
                // are still consumed.
                if (m_TalkBack == null) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m_TalkBackdialog.show();
                        m_TalkBack.setSilent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        m_TalkBackdialog.dismiss();
                        m_TalkBack.setSilent(false);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is left to the host through the callback, with command 0 and no parameter.
                if (m_callBackListener != null) {
                    m_callBackListener.onCallBack(0, null);
                }
            }
        });

        m_layoutVideo = (SquareLinearLayout) view.findViewById(R.id.layout_video);

        ViewUtil.setViewListener(view, R.id.btn_record_or_pic, m_clickListener);
        ViewUtil.setViewListener(view, R.id.ibtn_close_record_and_pic, m_clickListener);
        m_btnRecordVideo = (Button) view.findViewById(R.id.btn_record_video);
        m_btnRecordVideo.setOnClickListener(m_clickListener);

        m_layoutRecordAndPic = (LinearLayout) view.findViewById(R.id.layout_record_and_pic); // 图片和录像

        ViewUtil.setViewListener(view, R.id.btn_mode1, m_clickModeListener); // 鱼眼模式切换
        ViewUtil.setViewListener(view, R.id.btn_mode2, m_clickModeListener);
        ViewUtil.setViewListener(view, R.id.btn_mode3, m_clickModeListener);
        ViewUtil.setViewListener(view, R.id.btn_mode4, m_clickModeListener);
        ViewUtil.setViewListener(view, R.id.btn_mode5, m_clickModeListener);
        // The settings button is fetched here as well so it can be made visible and relabelled.
        Button btnSetting = (Button) ViewUtil.setViewListener(view, R.id.btn_device_setting, m_clickListener);
        btnSetting.setVisibility(View.VISIBLE);
        btnSetting.setText(R.string.login_setting);

        // Default number, kept until a device info reply supplies one.
        m_strTechPhone = mStrTelNum;

        // Paired with unregisterReceiver in onDestroyView.
        registerBoradcastReceiver();
        return view;
    }

    /**
     * 报警状态广播注册
     */
    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MaApplication.ACTION_STUTAS_UPDATE);
        // Only senders that hold the app's BROADCAST permission can deliver to this receiver.
        getContext().registerReceiver(m_broadcastReceiver, intentFilter, Manifest.permission.BROADCAST, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        // Expiry is judged again each time the view is created.
        mIsEndTimeNow = false;

        if (NetManage.getSingleton().isHadP2p() && MaApplication.isHadP2pMode()
                && NetManageAll.getSingleton().isConnected()) {
            m_tvMode.setText(getString(R.string.index_p2p_mode)); // P2P模式
        }

        String Name = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserName();
        // Titles longer than 8 characters are cut: a 12-character name shows its first 8
        // characters plus "...".
        if (Name.length() > 8) {
            m_devTitle.setText(Name.substring(0, 8) + "...");
        } else {
            m_devTitle.setText(Name);
        }

        m_listStructSingleDev = NetManage.getSingleton().getStructSingleDevList();
        // With channels present the traffic thread starts; without them the video-related blocks
        // are hidden. The thread is only started here, so onResume does not start another.
        m_s32Chs = m_listStructSingleDev.size();
        if (m_s32Chs > 0) {
            m_ThreadNetFlow = new ThreadNetFlow();
            m_bIsNetFlow = true;
            m_ThreadNetFlow.start();
        } else {// 没有通道，直接隐藏对应的界面
            m_layoutVideoBlock.setVisibility(View.GONE);
            m_layoutModuleBlockOne.setVisibility(View.GONE);
            m_layoutModuleBlockTwo.setVisibility(View.GONE);
        }

        // The first layout follows the current orientation: landscape hides the head and controls
        // and counts as full screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged() orientation_landscape");
            m_layoutHead.setVisibility(View.GONE);
            m_layoutCtrlBlock.setVisibility(View.GONE);
            m_isFullScreen = true;
        } else {
            Log.d(TAG, "onConfigurationChanged() orientation_portrait");
            m_layoutHead.setVisibility(View.VISIBLE);
            m_layoutCtrlBlock.setVisibility(View.VISIBLE);
            m_isFullScreen = false;
        }

        m_isViewCreated = true;
        // The device id must be set before the info request and getNetTime, because both use it.
        mDevId = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();
        NetManage.getSingleton().getComUserBasicInfo(m_HandlerArm, mDevId); // 获取设备基本信息
        // Registers m_HandlerArm with NetManageAll; messages that reach it go through the switch
        // above.
        NetManageAll.getSingleton().registerHandler(m_HandlerArm);
        mIsGetDevInfo = false;

        // 初始化等待窗口
        m_dialogWait = new LoadingDialog(getActivity());
        m_dialogWait.setText(getString(R.string.all_please_wait));

        // Reset so compareTime waits for a fresh clock reading.
        mCurrentNetworkTime = 0;
        getNetTime(); // 获取网络时间
    }

    @Override
    public void onResume() {
        super.onResume();
        // Video and talkback are created only with permission 0, with at least one channel, and
        // when they do not exist yet.
        if (NetManage.getSingleton().isPermiss(0)) {
            if (!m_bIsCreateVideo && m_s32Chs > 0) {
                createVideoAndTalk();
            }
        } else {
            ToastUtil.showTips(R.string.all_no_permiss);
        }

        String Name = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserName();
        if (Name.length() > 8) {
            m_devTitle.setText(Name.substring(0, 8) + "...");
        } else {
            m_devTitle.setText(Name);
        }

        // The device list is read again so the block visibility matches its current size.
        m_listStructSingleDev = NetManage.getSingleton().getStructSingleDevList();
        m_s32Chs = m_listStructSingleDev.size();
        if (m_s32Chs > 0) {
            m_layoutVideoBlock.setVisibility(View.VISIBLE);
            m_layoutModuleBlockOne.setVisibility(View.VISIBLE);
            m_layoutModuleBlockTwo.setVisibility(View.VISIBLE);
        } else {// 没有通道，直接隐藏对应的界面
            m_layoutVideoBlock.setVisibility(View.GONE);
            m_layoutModuleBlockOne.setVisibility(View.GONE);
            m_layoutModuleBlockTwo.setVisibility(View.GONE);
        }

        // Status is queried on every resume.
        GetCurrentStatus(); // 获取当前防区状态
        if (m_wakeLock == null) { // 复用同一个锁，避免旧锁一直被持有
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            m_wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        }
        // The lock is acquired without a timeout, so onPause and onDestroyView must release it.
        // ON_AFTER_RELEASE keeps the screen on a little longer after release.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        // Video and talkback exist only while the fragment is resumed.
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        super.onPause();
    }

    /**
     * 创建视频和对讲
     */
    private void createVideoAndTalk() {
        // Video first, then talkback; the flag is set last.
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    /**
     * 销毁视频和对讲
     */
    private void destroyVideoAndTalk() {
        removeVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    /**
     * 移除视频控件
     */
    private void removeVideoView() {
        // Stops play and blinking and restores the button, then destroys, detaches and nulls the
        // view so click paths see no video.
        if (m_fishView != null) {
            if (m_fishView.isPlay()) {
                m_fishView.stopPlayReal();
            }
            m_handler.removeMessages(0);
            m_btnRecordVideo.setBackgroundResource(R.drawable.video_replay_close_sel);
            m_fishView.destroy();
            m_layoutVideo.removeView(m_fishView);
            m_fishView = null;
        }
    }

    /**
     * 销毁对讲
     */
    private void destroyTalkBack() {
        // Expects a talkback object. destroyVideoAndTalk reaches this only while m_bIsCreateVideo
        // is true, and that flag is set only after createTalkBack has run.
        m_TalkBack.stop();
        m_TalkBack.destroy();
        m_TalkBack = null;
    }

    /**
     * 语音对讲
     */
    private void createTalkBack() {
        // Talkback targets the first device in the list, using the account's server address, port
        // and account name; onResume calls this only when the list is not empty.
        m_TalkBack = new TalkBack(getActivity());

        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
        structNetInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
        structNetInfo.setName(MaSingleton.getSingleton().getAccount().getAccount());
        structNetInfo.setId(m_listStructSingleDev.get(0).getUserId());

        m_TalkBack.setNetInfo(structNetInfo); // 设置参数
    }

    /**
     * 创建视频View
     */
    private void createVideoView() {
        // Always shows channel 0 of the first device. The DID and the NetManageAll manager are
        // attached only when that device has a non-empty DID; otherwise only the NetManage manager
        // is set.
        m_fishView = new FishViewEx(getActivity());

        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp()); // 设置域名
        structNetInfo.setPort(MaSingleton.getSingleton().getAccount().getPort()); // 设置端口
        String strDid = m_listStructSingleDev.get(0).getDid();
        if (!TextUtils.isEmpty(strDid)) {
            structNetInfo.setDid(strDid);
        }
        structNetInfo.setId(m_listStructSingleDev.get(0).getUserId());
        structNetInfo.setCh(0); // 当前通道
        structNetInfo.setType(MaSingleton.getSingleton().getAccount().getType()); // 账号类型
        m_fishView.setNetInfo(structNetInfo);

        m_fishView.setNetManage(NetManage.getSingleton().getManage());
        if (!TextUtils.isEmpty(strDid)) {
            m_fishView.setNetManageAll(NetManageAll.getSingleton().getManageAll());
        }
        m_fishView.setShowBorder(false);

        // The video view fills the square container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        m_layoutVideo.addView(m_fishView, layoutParams);
    }

    /**
     * Host callback; the back button sends command 0 with a null parameter.
     */
    public interface VideoCallBackListener {
        void onCallBack(int command, String param);
    }

    public void setCallBackListener(VideoCallBackListener callBackListener) {
        this.m_callBackListener = callBackListener;
    }

    /**
     * 提取手机号从原始地址中，如果没有，就返回默认
     */
    public String getSupportPhoneWithOriginStr(String oriStr) {
        // Drops everything from the first NUL, then takes the text after the last '/'. For example
        // "abc/12345\0zz" gives "12345". No slash, or nothing after the last slash, gives the
        // default; split drops trailing empty strings, so "a/" yields one piece and the default.
        // oriStr must not be null, since contains is called on it.
        LogUtil.e("拨打电话:*" + oriStr + "*");
        if (oriStr.contains("\0")) { // 去掉"\0"之后的内容
            oriStr = oriStr.split("[\0]")[0];
        }
        String result = mStrTelNum;
        if (oriStr.contains("/")) {
            String[] str = oriStr.split("[/]");

            if (str.length >= 2) {
                result = str[str.length - 1];
                if (result.isEmpty()) {
                    result = mStrTelNum;
                }
            }
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView.
        if (m_broadcastReceiver != null) {
            getContext().unregisterReceiver(m_broadcastReceiver);
        }
        // Clearing these flags stops handler replies, async results and the traffic thread from
        // touching views that are gone.
        m_isViewCreated = false;
        m_bIsNetFlow = false;
        if (m_winDialog != null && m_winDialog.isShowing()) {
            m_winDialog.dismiss();
        }
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        if (m_dialogWait != null && m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        // Expiry inputs are cleared so a recreated view starts from fresh data.
        mCurrentNetworkTime = 0;
        mEndTime = null;
        m_winDialog = null;
        mIsGetDevInfo = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases a talkback object if one is still held.
        if (m_s32Chs > 0 && m_TalkBack != null) {
            m_TalkBack.destroy();
        }
        if (m_winDialog != null && m_winDialog.isShowing()) {
            m_winDialog.dismiss();
        }
        m_isViewCreated = false;
        super.onDestroy();
    }

    public static void openUrlInBrowser(Context context, String uRl) {
        // Setting EXTRA_APPLICATION_ID to the package name lets the browser reuse one window for
        // this app. If no app can open the link, only a warning is logged.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(uRl));
        browser.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
            context.startActivity(browser);
        } catch (ActivityNotFoundException anfe) {
            Log.w("error", "Activity was not found for intent, " + browser.toString());
        }
    }

    /**
     * 录制当前视频
     */
    public void videoRecord() {
        // Start and stop toggle. Starting also starts the blinking; stopping ends it and restores
        // the normal button.
        if (m_fishView == null) {
            return;
        }
        if (m_fishView.isRecord()) { // 如果正在录制
            m_fishView.stopRecordVideo();
            m_handler.removeMessages(0);
            m_btnRecordVideo.setBackgroundResource(R.drawable.video_replay_close_sel);
        } else {
            m_fishView.startRecordVideo();
            m_handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * 跳转到相关的Activity
     *
     * @param cls     Class
     * @param channel 通道号
     */
    public void gotoClass(Class<?> cls, int channel) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.putExtra("IT_DEV_CH", channel);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Runs the request off the main thread. For CMD_GET_STATUS, non-CMS logins call getAlarmStatus
     * with m_HandlerArm and CMS logins read the cached device status; CMD_SET_STATUS sends
     * nCurrentStatus with m_HandlerArm. Only the CMS get path uses the returned value when the
     * task completes.
     */
    @SuppressLint({"NewApi", "StaticFieldLeak"})
    private void SendToServer(final int type, final int nCurrentStatus) {
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() { // 将要开始
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object... params) {
                int nRet = 0;
                switch (type) {
                    case CMD_GET_STATUS:
                        if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_CMS) {
                            nRet = NetManage.getSingleton().getAlarmStatus(m_HandlerArm);
                        } else {
                            nRet = MaSingleton.getSingleton().getCmsDevOnlineInfo().getDevStatus();
                        }
                        break;
                    case CMD_SET_STATUS:
                        nRet = NetManage.getSingleton().setAlarmStatus(m_HandlerArm, nCurrentStatus);
                        break;
                    default:
                        break;
                }
                return nRet;
            }

            @Override
            protected void onPostExecute(Object o) {
                // CMS status values: -1 unknown, 0 disarm, 1 stay, 2 arm; any other value leaves
                // the screen as it is.
                int nRet = (Integer) o;
                // A page left before the answer shows nothing.
                if (m_isViewCreated && MaSingleton.getSingleton().getLoginType() == MaAccount.TYPE_CMS && type == CMD_GET_STATUS) {
                    if (nRet == -1) {// 未知状态
                        m_tvStatus.setText(getString(R.string.index_status)
                                + getString(R.string.all_system_unknow));
                    } else if (nRet == 0) {
                        showStatus(STUTAS_DISARM);
                        m_s32DevStatus = STUTAS_DISARM;
                    } else if (nRet == 1) {
                        showStatus(STUTAS_STAY_ARM);
                        m_s32DevStatus = STUTAS_STAY_ARM;
                    } else if (nRet == 2) {
                        showStatus(STUTAS_ARM);
                        m_s32DevStatus = STUTAS_ARM;
                    }
                }
                super.onPostExecute(o);

            }
        }.execute(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取当前的防区状态
     */
    private void GetCurrentStatus() {
        // CMD_GET_STATUS ignores the second argument.
        SendToServer(CMD_GET_STATUS, 0);
    }

    /**
     * 防区状态
     */
    View.OnClickListener m_listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Each arm button stores its command code; stay sets 1 and leave sets STUTAS_ARM,
            // which is 0.
            switch (view.getId()) {
                case R.id.btn_stayDefense:
                    m_nSetStatus = 1;// 警戒状态
                    break;
                case R.id.btn_clearAlarm:
                    m_nSetStatus = 3;// 清除报警
                    break;
                case R.id.btn_leaveDefense: // 布防
                    m_nSetStatus = STUTAS_ARM;
                    break;
                case R.id.btn_cancelDefense: // 取消设防
                    m_nSetStatus = 2;
                    break;
                default:
                    break;
            }
            // Checks run in order: expiry, then online state, then permission 17. The "changing"
            // text is skipped for clear alarm, and case 43008 replaces it when the reply comes.
            if (mIsEndTimeNow) { // 过期
                displayDeviceInfo(1);
            } else {
                if (MaSingleton.getSingleton().isOnline()) { // 在线
                    if (NetManage.getSingleton().isPermiss(17)) { // 防区权限
                        if (m_nSetStatus != 3) {
                            m_tvStatus.setText(getString(R.string.index_status)
                                    + getString(R.string.all_status_change));
                        }
                        SendToServer(CMD_SET_STATUS, m_nSetStatus);
                    } else {
                        MaApplication.showToastTips(R.string.all_no_permiss);
                    }
                } else {
                    MaApplication.showToastTips(R.string.all_offline);
                }
            }
        }
    };

    /**
     * 创建线程，检测当前的网络流量
     */
    class ThreadNetFlow extends Thread {
        /**
         * lOldTotal of 0 means there is no baseline yet, so the first sample only records one.
         * fTotalFlow adds up the bytes counted since then.
         */
        long lOldTotal = 0, lAverage;
        float fTotalFlow = 0;

        @Override
        public void run() {
            while (m_bIsNetFlow) {
                // The loop ends on interrupt, when the flag is cleared, when a newer thread
                // replaces m_ThreadNetFlow, or when the fragment has lost its activity, which also
                // clears the flag.
                if (interrupted()) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                    if (!m_bIsNetFlow || m_ThreadNetFlow != this) {
                        break;
                    }
                    if (getActivity() == null || getActivity().getApplicationInfo() == null) {
                        m_bIsNetFlow = false;
                        break;
                    }
                    int uid = getActivity().getApplicationInfo().uid;
                    long rx = TrafficStats.getUidRxBytes(uid);
                    long tx = TrafficStats.getUidTxBytes(uid);
                    // Each figure covers about one second. A rise from 1,000,000 to 1,204,800
                    // bytes gives 204800 / 1024 = 200 KB/s, with integer division, so 1500 bytes
                    // shows 1. A running total of 3,145,728 bytes shows 3.0 MB after rounding
                    // half-up to two places.
                    if (lOldTotal != 0) {
                        lAverage = rx + tx - lOldTotal;
                        fTotalFlow += (float) lAverage;
                        Message msg = new Message();
                        msg.what = (int) (lAverage / 1024);
                        msg.obj = new BigDecimal(fTotalFlow / 1048576).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        m_handlerNetFlow.sendMessage(msg);
                    }
                    lOldTotal = rx + tx;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置,切换屏幕方向
     *
     * @param isPortrait true - 竖屏；false - 横屏
     */
    public void setOrientation(boolean isPortrait) {
        // Requests the orientation and updates the layout and tab bar at once; the sensor variants
        // still allow flipping within the chosen orientation.
        if (isPortrait) { // 竖屏
            m_layoutHead.setVisibility(View.VISIBLE);
            m_layoutCtrlBlock.setVisibility(View.VISIBLE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);// 竖屏
            m_isFullScreen = false;
            m_context.showTab();
        } else { // 横屏
            m_layoutHead.setVisibility(View.GONE);
            m_layoutCtrlBlock.setVisibility(View.GONE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);// 横屏
            m_isFullScreen = true;
            m_context.dismissTab();
        }
    }

    /**
     * Reacts to an orientation already applied, whereas setOrientation requests one. Does nothing
     * before onCreateView has bound the head layout.
     */
    public void changeOrientation(int orientation) {
        if (m_layoutHead == null) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 切到横屏
            m_layoutHead.setVisibility(View.GONE);
            m_layoutCtrlBlock.setVisibility(View.GONE);
            m_isFullScreen = true;
            m_context.dismissTab();
        } else {// 切到竖屏幕
            m_layoutHead.setVisibility(View.VISIBLE);
            m_layoutCtrlBlock.setVisibility(View.VISIBLE);
            m_isFullScreen = false;
            m_context.showTab();
        }
    }

    /**
     * 显示用户弹出框提示
     *
     * @param type 构建添加的类型
     */
    public void showUserDialog(int type, String strTel) {
        // Type 0 builds a confirmation for dialing m_strTechPhone; any other type gives a dialog
        // with only the title.
        m_dialogBuilder = new CustomDialog.Builder(getActivity());
        m_dialogBuilder.setTitle(R.string.all_tips);
        if (type == 0) {
            m_dialogBuilder.setMessage(getString(R.string.title_support_call) + " " + m_strTechPhone + "?");
            m_dialogBuilder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + m_strTechPhone);
                    intent.setData(data);
                    startActivity(intent);
                }
            });
            m_dialogBuilder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        m_dialog = m_dialogBuilder.create();
        m_dialog.show();
    }

    /**
     * Status 0 fills in name, area and end time. Status 1 hides those and prints mEffectDays in
     * the expiry text. Other values leave the layout as inflated.
     */
    private void displayDeviceInfo(int status) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_ma_device_info, null);
        TextView tvTitle = (TextView) customView.findViewById(R.id.tv_title);
        TextView tvDevName = (TextView) customView.findViewById(R.id.tv_dev_name);
        TextView tvArea = (TextView) customView.findViewById(R.id.tv_area_name);
        TextView tvEndTime = (TextView) customView.findViewById(R.id.tv_endtime);
        TextView tvEffectDays = (TextView) customView.findViewById(R.id.tv_effectdays);

        if (status == 0) {
            tvTitle.setText(getString(R.string.title_device_info));
            tvDevName.setText(getString(R.string.dev_info_name) + mDevName);
            tvArea.setText(getString(R.string.dev_info_area) + mAreaName);
            tvEndTime.setText(getString(R.string.dev_info_endtime) + mEndTime);
            tvEffectDays.setVisibility(View.GONE);
        } else if (status == 1) { // 过期提示
            tvTitle.setText(getString(R.string.dev_info_endtime_tips));
            tvEffectDays.setText(String.format(getString(R.string.dev_info_effecttime), mEffectDays));
            tvEffectDays.setVisibility(View.VISIBLE);
            tvDevName.setVisibility(View.GONE);
            tvArea.setVisibility(View.GONE);
            tvEndTime.setVisibility(View.GONE);
        }

        // No dialog is shown once the view is gone, even though the layout is inflated above.
        if (!m_isViewCreated) {
            return;
        }
        m_winDialog = new Dialog(getActivity(), R.style.DialogBase);
        m_winDialog.setContentView(customView);
        if (m_winDialog.getWindow() != null) {
            // Any touch on the dialog window dismisses it; returning false lets the touch go on as
            // usual.
            m_winDialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    m_winDialog.dismiss();
                    return false;
                }
            });
        }
        m_winDialog.show();
    }

    /**
     * 显示布防状态
     *
     * @param status 当前状态
     */
    private void showStatus(int status) {
        // The current mode's button gets its larger drawable and the opposing mode button is
        // greyed with a MULTIPLY filter; setBackgroundDrawable applies the filtered drawable
        // again. Disarm clears the filters on both mode buttons. Values other than the three
        // states, such as -1, change nothing.
        if (status == STUTAS_ARM) { // 布防
            m_tvStatus.setText(getString(R.string.index_status)
                    + getString(R.string.all_system_arm));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense_big);
            m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay);
            m_btn_stayDefense.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            m_btn_stayDefense.setBackgroundDrawable(m_btn_stayDefense.getBackground());
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
        } else if (status == STUTAS_DISARM) {  // 撤销
            m_tvStatus.setText(getString(R.string.index_status)
                    + getString(R.string.all_system_disarm));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
            m_btn_leaveDefense.getBackground().clearColorFilter();
            m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay);
            m_btn_stayDefense.getBackground().clearColorFilter();
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel_big);
        } else if (status == STUTAS_STAY_ARM) { // 在家
            m_tvStatus.setText(getString(R.string.index_status)
                    + getString(R.string.all_system_stay));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
            m_btn_leaveDefense.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            m_btn_leaveDefense.setBackgroundDrawable(m_btn_leaveDefense.getBackground());
            m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay_big);
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
        }
    }

    /**
     * 获取网络时间
     */
    public void getNetTime() {
        // The device id is captured now, so the result is tied to the device the request was made
        // for.
        final String strDevId = mDevId;
        new Thread() {
            @Override
            public void run() {
                URL url;
                try {
                    // Only the HTTP Date header is used, as a clock that does not depend on the
                    // phone's settings. URLConnection.getDate returns 0 when the header is
                    // missing, which leaves the time unknown.
                    url = new URL("http://www.tencent.com/zh-cn/index.shtml");
                    URLConnection uc = url.openConnection();
                    uc.connect();
                    long ld = uc.getDate();
                    Date date = new Date(ld);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    mCurrentNetworkTime = calendar.getTimeInMillis();
                    // The time is stored even when the view is gone, but the handler is told only
                    // while the view exists.
                    if (!m_isViewCreated) {
                        return;
                    }
                    m_HandlerArm.obtainMessage(8738, strDevId).sendToTarget();
                } catch (MalformedURLException e) {
                    // Failures are only logged; mCurrentNetworkTime stays 0, so no expiry check
                    // runs for this view.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void compareTime() {
        // Runs only when both inputs are known. It is reached from case 4175 and case 8738, so
        // whichever arrives second does the check.
        if (mCurrentNetworkTime == 0 || mEndTime == null) {
            return;
        }
        mEndTime = mEndTime.trim();
        // The end time must look like "yyyy-MM-dd HH:mm:ss"; text without a dash or a space is
        // skipped.
        if (mEndTime.indexOf("-") <= -1 || mEndTime.indexOf(" ") <= -1) {
            return;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(mEndTime, pos);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(strtodate);
        long endTime = calendar.getTimeInMillis(); // 毫秒
        // If expired, the dialog opens and the features are locked. If under seven days (604800000
        // ms) remain, the whole days are counted: 302,400,000 ms, which is 3.5 days, gives 3, and
        // the dialog shows without locking. Seven days or more shows nothing.
        if (mCurrentNetworkTime > endTime) { // 过期
            // Any open dialog is closed first so only one is shown.
            if ((m_winDialog != null) && m_winDialog.isShowing()) {
                m_winDialog.dismiss();
            }
            displayDeviceInfo(1);
            mEffectDays = 0;
            mIsEndTimeNow = true;
        } else {
            long remainTime = endTime - mCurrentNetworkTime;
            if (remainTime < 604800000) { // 不足7天
                mEffectDays = (int) (remainTime / 86400000);
                // Closes an open dialog so the warning replaces it instead of stacking on top.
                if ((m_winDialog != null) && m_winDialog.isShowing()) {
                    m_winDialog.dismiss();
                }
                displayDeviceInfo(1);
            }
        }
    }

    public boolean isFullScreen() {
        return m_isFullScreen;
    }
}
