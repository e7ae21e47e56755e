/*
 * Hosts the device list and the live video page of one device inside MaMainDeviceActivity,
 * swapping them in the same container. Device rows come from the online table of MaDataBase, and
 * areas come from a network reply that is also saved there. initTreeData merges both into a tree
 * on a background AsyncTask, and m_Handler hands the built adapter back to the list fragment.
 * m_Handler is registered with NetManageAll and receives network replies, online-status changes
 * and its own delayed area request. Picking an online device copies its row into the shared
 * CmsDevOnlineInfo, marks it selected in the table, points NetManage at it and flips mIsDevicePage
 * through changeFragment.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.MaApplication;
import com.adapter.AdapterMyDeviceIndex;
import com.database.MaDataBase;
import com.pelvovik.Manifest;
import com.pelvovik.R;
import com.ndk.manage.NetManage;
import com.ndk.manage.NetManageAll;
import com.network.CmsDevOnlineInfo;
import com.network.MaSingleton;
import com.tech.custom.CallBackListener;
import com.tech.custom.TreeListView.TreeListFileBean;
import com.tech.struct.StructAreaInfo;
import com.tech.struct.StructAreaInfoList;
import com.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class MaAreaFragment extends Fragment {
    private final String TAG = "smart_" + this.getClass().getSimpleName();;

    /**
     * bool
     */
    private boolean mIsDevicePage = true;
    /**
     * Set by refreshOnlineStatus so the next RefreshDataTask skips the load dialog;
     * RefreshDataTask clears it again on that call.
     */
    private boolean mIsRefreshOnlineStatus;
    /**
     * Keeps the online-device request from the list's refresh status 5 to one at a time; case 4099
     * of m_Handler clears it when the reply arrives.
     */
    private boolean mIsGetingOnlineDev;

    /**
     * data
     */
    private int onlineNume;
    /**
     * Flat tree rebuilt by initTreeData: first one node per area with its area ID and parent area
     * ID, then one node per device row with m_areaIndex + 1 and m_areaIndex in those slots and its
     * row id where areas carry Integer.MAX_VALUE.
     */
    private List<TreeListFileBean> m_AreaData = new ArrayList<TreeListFileBean>();
    private List<StructAreaInfo> mlistMainArea;
    /**
     * KEY_ID of the selected row: the old value is passed to updateOnliveData with 0 and the new
     * one with 1. It starts at 0, so the first selection passes id 0 to the clearing call.
     */
    private int m_select;
    /**
     * Taken from MaSingleton; the selection paths overwrite its fields and then store it back
     * there.
     */
    private CmsDevOnlineInfo m_CmsDevOnlineInfo;
    private MaDataBase m_db;
    /**
     * Fragment
     */
    private MaMyDeviceFragment m_listFragment;
    private MaMyVideoFragment m_myVideoFragment;
    private MaMyVideoFishEyeFragment m_myVideoFishEyeFragment;
    
    /**
     * context
     */
    private MaMainDeviceActivity m_context;
    private AlertDialog m_dialog;
    private AdapterMyDeviceIndex m_adapter;
    /**
     * TYPE
     */
    private static final int TYPE_ALL_DEVICE = 0;
    /**
     * Filter codes for RefreshDataTask; initTreeData picks the database query by them, and the
     * list's refresh statuses 0 to 4 map onto them one to one.
     */
    private static final int TYPE_ONLINE_DEVICE = 1;
    private static final int TYPE_OFFLINE_DEVICE = 2;
    private static final int TYPE_ARM_DEVICE = 3;
    private static final int TYPE_DISARM_DEVICE = 4;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Every later use of m_context depends on this cast, so attaching to any other activity
        // throws ClassCastException.
        this.m_context = (MaMainDeviceActivity)activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_device, container, false);

        // Registered here and again in onResume through setHandler, so network replies reach
        // m_Handler after returning to this screen.
        NetManageAll.getSingleton().registerHandler(this.m_Handler);

        m_CmsDevOnlineInfo = MaSingleton.getSingleton().getCmsDevOnlineInfo();

        /** 设备列表*/
        m_listFragment = new MaMyDeviceFragment();
        m_listFragment.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int key, int status, String result) {
                // CMD_CHANGE_FRAGMENT carries the chosen row's KEY_ID in status, and the row is
                // found by scanning the whole online table.
                if (key == MaMyDeviceFragment.CMD_CHANGE_FRAGMENT){
                    m_db.selectOnlineTable(MaDataBase.TABLE_ONLINE);
                    Cursor cursor = m_db.fetchOnlineAllData();
                    while (cursor != null && cursor.moveToNext()) {
                        // The loop stops on the row whose KEY_ID equals status. m_select still
                        // holds the previous selection, which is cleared below.
                        if (cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID)) == status){
                            break;
                        }
                    }
                    // An id no longer in the table leaves the cursor after the last row.
                    if (cursor != null && !cursor.isAfterLast()) {
                        m_CmsDevOnlineInfo.setUserId(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_ID)));
                        m_CmsDevOnlineInfo.setPassword(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_PSW)));
                        m_CmsDevOnlineInfo.setUserName(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_NAME)));
                        m_CmsDevOnlineInfo.setDevType(transIntegerToUnsignedInt(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_DEV_TYPE))));
                        m_CmsDevOnlineInfo.setIsOnline(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_IS_ONLINE)));
                        m_CmsDevOnlineInfo.setDevStatus(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_DEV_STATUS)));
                        m_CmsDevOnlineInfo.setAreaName(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_AREA_NAME)));
                        m_CmsDevOnlineInfo.setAreaIndex(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_AREA_INDEX)));
                        // An offline device only gets a toast and the list stays. For an online
                        // one, initFragment builds the video fragment for its type first, because
                        // changeFragment swaps in the fragment picked by the same type check.
                        if (m_CmsDevOnlineInfo.getIsOnline() > 0){
                            initFragment();
                            // The old selection is cleared before m_select takes the new row id;
                            // in the reverse order the new row would be cleared.
                            m_db.updateOnliveData( m_select, 0);
                            m_select = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
                            m_db.updateOnliveData(m_select, 1);

                            NetManage.getSingleton().setDeviceInfo(m_CmsDevOnlineInfo.getUserId());
                            MaSingleton.getSingleton().setCmsDevOnlineInfo(m_CmsDevOnlineInfo);
                            NetManage.getSingleton().setStuctSingleDevList(m_CmsDevOnlineInfo);
                            addP2PDevice();
                            changeFragment(m_CmsDevOnlineInfo.getUserName());
                        } else {
                            MaApplication.showToastTips(R.string.all_offline);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } else if (key == MaMyDeviceFragment.CMD_REFRESH){
                    // Statuses 0 to 4 rebuild the tree with the matching filter. Status 5 instead
                    // asks the network for online states, and that reply lands in case 4099, which
                    // rebuilds with all devices.
                    if (status == 0) {//全部设备
                        RefreshDataTask(TYPE_ALL_DEVICE);

                    } else if (status == 1) {// 在线设备
                        RefreshDataTask(TYPE_ONLINE_DEVICE);

                    } else if (status == 2) {//离线设备
                        RefreshDataTask(TYPE_OFFLINE_DEVICE);

                    } else if (status == 3) {//布防设备
                        RefreshDataTask(TYPE_ARM_DEVICE);

                    } else if (status == 4) {//撤防设备
                        RefreshDataTask(TYPE_DISARM_DEVICE);

                    } else if (status == 5) {//获取所有在线状态
                        if (!mIsGetingOnlineDev) {
                            mIsGetingOnlineDev = true;
                            NetManage.getSingleton().getOnlineDev(m_Handler);
                            m_context.showLoadDialog();
                        }
                    }
                }
            }
        });

        // The list fills the shared container first; changeFragment later swaps video fragments
        // into the same R.id.layout_fragment.
        m_context.getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_listFragment).commit();


        /** 设备状态变化回调*/
        MaApplication.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int key, int status, String result) {
                // Only status 0 of the application's refresh command triggers a full rebuild;
                // other statuses are ignored.
                if (key == MaApplication.CMD_REFRESH) {//设备在线状态
                    if (status == 0) {
                        RefreshDataTask(TYPE_ALL_DEVICE);
                    }
                }
            }
        });

        /** 初始化数据库*/
        m_db = new MaDataBase(m_context);

        /** 区域信息*/
        mlistMainArea = m_db.fetchMainAreaAllData();
         /** 广播*/
        registerBoradcastReceiver();
        /** 刷新在线状态*/
        refreshOnlineStatus();
        /** 刷新分组信息*/
        reqAreaList();

        return view;
    }

    /**
     * request for the area list
     */
    public void reqAreaList() {
        // Posts 4660 to m_Handler after 1000 ms. That case asks NetManage for all area info, and
        // the reply comes back as 4149.
        Message msg = new Message();
        msg.what = 4660;
        m_Handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Re-registers m_Handler and points NetManage at the device MaSingleton currently holds;
     * onResume calls it each time the fragment resumes.
     */
    public void setHandler() {
        NetManageAll.getSingleton().registerHandler(this.m_Handler);
        NetManage.getSingleton().setDeviceInfo(MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId());
    }

    @Override
    public void onResume() {
        super.onResume();
        setHandler();

        // The flag is cleared first so the jump happens once, then the device with the stored id
        // is reopened.
        if (MaApplication.getIsBackToControl()) {
            MaApplication.setIsBackToControl(false);
            backToControlPage(MaApplication.getBackToDevId());
            m_context.dismissLoadDialog();
        }
    }

    /**
     * Replaces only the video fragment field that matches the current device type; the other keeps
     * any earlier instance. Both callbacks ignore their key and call changeFragment, which swaps
     * the list back because mIsDevicePage is false by then.
     */
    private void initFragment() {
        if (AppUtil.checkIsFishEye(m_CmsDevOnlineInfo.getDevType())) {
            m_myVideoFishEyeFragment = new MaMyVideoFishEyeFragment();
            m_myVideoFishEyeFragment.setCallBackListener(new MaMyVideoFishEyeFragment.VideoCallBackListener() {
                @Override
                public void onCallBack(int key, String result) {
                    changeFragment("");
                }
            });
        } else {
            m_myVideoFragment = new MaMyVideoFragment();
            m_myVideoFragment.setCallBackListener(new MaMyVideoFragment.VideoCallBackListener() {
                @Override
                public void onCallBack(int key, String result) {
                    changeFragment("");
                }
            });
        }
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A status push rebuilds only when MaApplication flags new online status. An unlogin
            // push shows the dialog, and its type defaults to 1 when the extra is missing.
            if (action.equals(MaApplication.PUSH_ACTION_UPDATE_STATUS)) {
                refreshOnlineStatus();

            } else if (action.equals(MaApplication.PUSH_ACTION_UNLOGIN)) {
                int type = intent.getIntExtra("UNLOGIN_TYPE", 1);
                unloginDialog(type);
            }
        }
    };

    @Override
    public void onDestroy() {
        if (m_broadcastReceiver != null) {
            m_context.unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(MaApplication.PUSH_ACTION_UPDATE_STATUS);
        myIntentFilter.addAction(MaApplication.PUSH_ACTION_UNLOGIN);
        // Only senders holding the app's BROADCAST permission can deliver these actions; the null
        // scheduler runs onReceive on the main thread.
        m_context.registerReceiver(m_broadcastReceiver, myIntentFilter, Manifest.permission.BROADCAST, null);
    }

    protected void unloginDialog( int unloginType) {
        // A dialog already showing is left alone, so repeated pushes don't stack. Type 1 picks one
        // message and any other value picks the other.
        if (m_dialog == null || !m_dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
            builder.setTitle(getString(R.string.all_prompt));
            String msg = unloginType == 1 ? "账号异常,请重新登录!" : "密码修改成功,请重新登录!";
            builder.setMessage(msg);
            builder.setPositiveButton(getString(R.string.all_decided), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            m_dialog = builder.create();
            m_dialog.setCanceledOnTouchOutside(false);
            // Every dismissal, the button included, logs out and starts MaSplashActivity, because
            // the button itself only dismisses.
            m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppUtil.unlogin(m_context);
                    startActivity(new Intent(m_context, MaSplashActivity.class));
                }
            });
            m_dialog.show();
        }
    }

    /**
     * Bound to the thread that constructs the fragment, so every case runs there. Returning false
     * lets the Handler's own handleMessage run too.
     */
    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                // online status changed
                case 5:
                    refreshOnlineStatus();
                    break;

                // online device list received
                case 4099:
                    m_context.dismissLoadDialog();
                    // The rebuild happens only while the list is shown, but the request guard is
                    // cleared either way so a new request can start.
                    if (mIsDevicePage) {
                        if (m_listFragment != null) {
                            RefreshDataTask(TYPE_ALL_DEVICE);
                        }
                    }
                    mIsGetingOnlineDev = false;
                    break;

                // request all area infos
                case 4660:
                    NetManage.getSingleton().getAllAreaInfo(m_Handler);
                    break;

                // all area infos received
                case 4149:
                    m_context.dismissLoadDialog();
                    // The reply replaces the area list and is saved to the database, which
                    // onCreateView reads before any network answer arrives.
                    mlistMainArea = ((StructAreaInfoList) msg.obj).getListAreaInfo();
                    m_db.insertMainAreaInfo(mlistMainArea);
                    if (mIsDevicePage) {
                        if (m_listFragment != null) {
                            RefreshDataTask(TYPE_ALL_DEVICE);
                        }
                    }
                    break;

                // tree data ready
                case 13107:
                    m_context.dismissLoadDialog();
                    if (mIsDevicePage) {
                        if (m_listFragment != null) {
                            // This uses the adapter built off the UI thread by initTreeData, with
                            // the device count from the same pass, both carried by the message.
                            m_listFragment.setAdapter((AdapterMyDeviceIndex) msg.obj, msg.arg1);
                        }
                    }
                    break;

                default:
                    // Unknown codes are only logged.
                    Log.e(TAG, "CMD = " + msg.what);
                    break;
            }
            return false;
        }
    });


    /**
     * mIsDevicePage true means the list is shown: the video fragment for the current type replaces
     * it and rotation follows the sensor. False puts the list back in portrait. The flag flips
     * afterwards, so calls alternate, and initFragment must have built the matching fragment
     * first. The non-fish-eye page is the only one that uses name.
     */
    public void changeFragment(String name) {
        if (AppUtil.checkIsFishEye(m_CmsDevOnlineInfo.getDevType())) {
            if (mIsDevicePage) {
                m_context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                m_context.getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myVideoFishEyeFragment).commit();

            } else {
                m_context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                m_context.getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_listFragment).commit();
            }
        } else {
            if (mIsDevicePage) {
                m_context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                m_myVideoFragment.setDeviceName(name);
                m_context.getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myVideoFragment).commit();

            } else {
                m_context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                m_context.getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_listFragment).commit();
            }
        }
        mIsDevicePage = !mIsDevicePage;
    }
    
    public boolean isDevicePage () {
        return mIsDevicePage;
    }
    
    /**
     * Both full-screen helpers and setScreen act on the fragment matching the current device type,
     * so the video page of that type must already exist.
     */
    public boolean isFullScreen (){
        return AppUtil.checkIsFishEye(m_CmsDevOnlineInfo.getDevType())? m_myVideoFishEyeFragment.isFullScreen() : m_myVideoFragment.isFullScreen();
    }
    
    public void exitFullScreen (){
        if(AppUtil.checkIsFishEye(m_CmsDevOnlineInfo.getDevType())) 
            m_myVideoFishEyeFragment.setOrientation(true);
        else
            m_myVideoFragment.setOrientation(true);
    }
    
    public void setScreen(int orientation) {
        if (AppUtil.checkIsFishEye(m_CmsDevOnlineInfo.getDevType())){
            m_myVideoFishEyeFragment.changeOrientation(orientation);
        } else{
            m_myVideoFragment.changeOrientation(orientation);
        }
    }

    /**
     * Runs on the AsyncTask thread. It rebuilds m_AreaData, the short-name array and m_adapter
     * from mlistMainArea and the filtered rows. For the all and online filters it also recounts
     * onlineNume; other filters keep the previous count. Example: the all filter with rows whose
     * isOnline is 1, 0, 1 gives onlineNume 2.
     */
    private void initTreeData(int type) {
        m_AreaData.clear();
        for (int i = 0; i < mlistMainArea.size(); i++) {
            StructAreaInfo areaInfo = mlistMainArea.get(i);
            m_AreaData.add(new TreeListFileBean(areaInfo.getAreaID(), areaInfo.getParentAreaID(), areaInfo.getAreaName(), Integer.MAX_VALUE, false, "",0,0));
        }

        m_db.selectOnlineTable(MaDataBase.TABLE_ONLINE);
        Cursor cursor = null;
        // An unknown type leaves cursor null, so only area nodes are built.
        switch (type) {
            case TYPE_ALL_DEVICE:
                cursor = m_db.fetchOnlineAllData();
                break;
            case TYPE_ONLINE_DEVICE:
                cursor = m_db.fetchDeviceOnlineAllData();
                break;
            case TYPE_OFFLINE_DEVICE:
                cursor = m_db.fetchDeviceOfflineAllData();
                break;
            case TYPE_ARM_DEVICE:
                cursor = m_db.fetchDeviceArmDeviceData();
                break;
            case TYPE_DISARM_DEVICE:
                cursor = m_db.fetchDeviceDisarmDeviceData();
                break;
        }

        if (type == TYPE_ALL_DEVICE || type == TYPE_ONLINE_DEVICE) {
            onlineNume = 0;
        }

        while (cursor != null && cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
            int m_areaIndex = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_AREA_INDEX));
            String userId = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_ID));
            String userName = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_NAME));
            int isOnline = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_IS_ONLINE));
            int devStatus = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_DEV_STATUS));
            // The label is the trimmed name with the trimmed id in parentheses, for example "Door"
            // and " A1 " give "Door(A1)".
            m_AreaData.add(new TreeListFileBean(m_areaIndex + 1, m_areaIndex, userName.trim() + "(" + userId.trim() + ")", id, true, userId,isOnline,devStatus));
            
            // The all and online filters count only rows with isOnline == 1.
            if((type == TYPE_ALL_DEVICE || type == TYPE_ONLINE_DEVICE) && isOnline == 1)
                onlineNume += 1;
        }
        if (cursor != null) {
            cursor.close();
        }
        // Names follow m_AreaData order: areas first, then devices.
        String[] names = new String[m_AreaData.size()];
        for (int i = 0; i < m_AreaData.size(); i++) {
            names[i] = m_AreaData.get(i).getName();
        }
        if(m_listFragment != null){
            m_listFragment.setDeviceShortNames(names);
            // If the adapter can't be built, m_adapter keeps its previous value. The tree is given
            // to it on the UI thread by setAdapter, so the shown list keeps its own click handler.
            try {
                m_adapter = new AdapterMyDeviceIndex(null, m_context, m_AreaData, 10);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The selected device is added to NetManageAll only when P2P is available, its id differs from
     * the current DID, and the top byte of MaSingleton's device type isn't 0x60. Example:
     * 0x60001234 >> 24 & 0xFF gives 0x60, so it is skipped; 0x12000000 gives 0x12, so it is added.
     */
    private void addP2PDevice() {
        if (NetManage.getSingleton().isHadP2p()) {
            long PPPP_Type = (MaSingleton.getSingleton().getDevType() >> 24) & 0x00000000000000FF;
            if (!NetManageAll.getSingleton().getDid().equals(m_CmsDevOnlineInfo.getUserId()) && PPPP_Type != 0x60)
                NetManageAll.getSingleton().addDevice(m_CmsDevOnlineInfo.getUserId());
        }
    }

    /**
     * Consumes MaApplication's new-status flag, so each flag causes at most one rebuild, and that
     * rebuild skips the load dialog. If the area list is still null, the flag is cleared and
     * nothing else happens.
     */
    public void refreshOnlineStatus() {
        if (MaApplication.getIsNewOnlineStatus()) {
            MaApplication.setIsNewOnlineStatus(false);
            if (mlistMainArea != null && m_AreaData != null) {//更新设备状态
                mIsRefreshOnlineStatus = true;
                RefreshDataTask(TYPE_ALL_DEVICE);
            }
        }
    }

    /**
     * Builds the tree off the UI thread and posts 13107 with onlineNume in arg1 and m_adapter as
     * obj. Case 13107 then dismisses the load dialog and hands both to the list.
     */
    @SuppressLint("StaticFieldLeak")
    private void RefreshDataTask(final int type) {
        if (mIsRefreshOnlineStatus)
            mIsRefreshOnlineStatus = false;
        else
            m_context.showLoadDialog();
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object... params) {
                initTreeData(type);
                m_Handler.obtainMessage(13107, onlineNume, 0, m_adapter).sendToTarget();
                return null;
            }
        }.execute();
    }
    
    /**
     * Finds the row whose trimmed user id equals did and, if it is online, selects it the same way
     * the CHANGE_FRAGMENT callback does. It then shows the existing video fragment without calling
     * initFragment. If no fragment of that kind exists yet, it returns and the list stays. A null
     * or empty did does nothing.
     */
    private void backToControlPage(String did) {
        if (TextUtils.isEmpty(did)) {
            return;
        }
        m_db.selectOnlineTable(MaDataBase.TABLE_ONLINE);
        Cursor cursor = m_db.fetchOnlineAllData();
        boolean isFound = false;
        while (cursor.moveToNext()) {
            String userId = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_ID));
            if (null != userId) {
                userId = userId.trim();
            }
            if (null != userId && userId.equals(did)) {
                isFound = true;
                break;
            }
        }
        if (isFound) {
            m_CmsDevOnlineInfo.setUserId(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_ID)));
            m_CmsDevOnlineInfo.setPassword(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_PSW)));
            m_CmsDevOnlineInfo.setUserName(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_NAME)));
            m_CmsDevOnlineInfo.setDevType(transIntegerToUnsignedInt(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_DEV_TYPE))));
            m_CmsDevOnlineInfo.setIsOnline(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_IS_ONLINE)));
            m_CmsDevOnlineInfo.setDevStatus(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_DEV_STATUS)));
            m_CmsDevOnlineInfo.setAreaName(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_AREA_NAME)));
            m_CmsDevOnlineInfo.setAreaIndex(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_DEV_AREA_INDEX)));
            if (m_CmsDevOnlineInfo.getIsOnline() > 0) {
                m_db.updateOnliveData(m_select, 0);
                m_select = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
                m_db.updateOnliveData(m_select, 1);
                NetManage.getSingleton().setDeviceInfo(m_CmsDevOnlineInfo.getUserId());
                MaSingleton.getSingleton().setCmsDevOnlineInfo(m_CmsDevOnlineInfo);
                NetManage.getSingleton().setStuctSingleDevList(m_CmsDevOnlineInfo);
                addP2PDevice();
                if (AppUtil.checkIsFishEye(m_CmsDevOnlineInfo.getDevType())) {
                    if (m_myVideoFishEyeFragment == null) {
                        cursor.close();
                        return;
                    }
                    m_context.getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myVideoFishEyeFragment).commit();
                } else {
                    if (m_myVideoFragment == null) {
                        cursor.close();
                        return;
                    }
                    m_myVideoFragment.setDeviceName(m_CmsDevOnlineInfo.getUserName());
                    m_context.getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, m_myVideoFragment).commit();
                }
                // Set directly rather than flipped, since this path runs whichever page is
                // showing.
                mIsDevicePage = false;
            }
        }
        cursor.close();
    }
    
    /**
     * Reads the stored int as unsigned for device types: -1 becomes 4294967295, and 5 stays 5.
     */
    public long transIntegerToUnsignedInt(int in) {
        return (in & 0xFFFFFFFFL);
    }
}
