/*
 * Shows the account's alarm records for a time window in a list, fetched from the network in
 * pages, and lets the user narrow what is shown. onResume sets a seven-day window and asks
 * NetManage for a count. m_handler turns that count into record requests and appends each reply to
 * m_listEavsAlarmInfo, while the scroll listener requests later pages through the shared m_Count
 * and m_s32Current. The time dialog reruns the count-then-fetch path, the type dialog filters
 * loaded records by code, and rows open detail or media screens.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.adapter.AdapterAlarm;
import com.android.LoadingDialog;
import com.android.MaCustomDialog;
import com.pelvovik.R;
import com.ndk.manage.NetManage;
import com.network.NetSingleton;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructEavsAlarmInfo;
import com.tech.struct.StructEavsAlarmInfoList;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.tech.util.DateTimePickDialogUtil;
import com.tech.util.ViewUtil;
import com.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 所有报警信息查询, MaAlarmAllInfoActivity.java
 */
public class MaAlarmAllInfoActivity extends MaBaseActivity implements View.OnClickListener {

    /**
     * 打印LOG
     */
    private final String TAG = "smart_" + getClass().getSimpleName();

    /**
     * 报警ListView
     */
    private ListView m_lvList;

    /**
     * ListView适配器
     */
    private AdapterAlarm m_adapterAlarm;

    /**
     * 报警条目集合
     */
    private List<StructEavsAlarmInfo> m_listEavsAlarmInfo = new ArrayList<StructEavsAlarmInfo>();

    /**搜索时间*/
    private Button m_btnSearchTime;

    /**搜索类型*/
    private Button m_btnSearchType;

    /**搜索弹框*/
    private MaCustomDialog m_searchDialog;

    /**开始时间*/
    private Button m_btnStartTime;

    /**结束时间*/
    private Button m_btnEndTime;

    /**开始搜索*/
    private Button m_btnStartSearch;

    /**结束时间格式*/
    private SimpleDateFormat m_simpleDateFormatE;

    /**开始时间格式*/
    private SimpleDateFormat m_simpleDateFormatS;

    /**时间选择框的初始时间*/
    private String m_strInitDateTime;

    /**按报警搜索*/
    private Button m_btnSearchAlarm;

    /**按防区搜索*/
    private Button m_btnSearchDefence;

    /**结束时间*/
    private String m_strTimeE;

    /**开始时间*/
    private String m_strTimeS;

    /**报警搜索条件*/
    private StructEavsAlarmSearchInfoEx m_stEavsAlarmSearchInfoEx;

    /**加载框*/
    private LoadingDialog m_dialogWait;

    /**未读报警条目*/
    private int m_s32UnReadCount;

    /**总报警条目*/
    private int m_Count;

    /**当前报警条目*/
    private int m_s32Current;

    /**展开选项*/
    private ExpandableListView m_elvImage;

    /**报警代码输入框*/
    private EditText m_etAlarmCodeEditText;

    /**报警集合*/
    private List<StructEavsAlarmInfo> m_listCurrent;

    /**
     * Builds the list and its adapter, wires the buttons and installs the row-click and scroll
     * listeners. No data is requested here: onResume sends the first count request, so the list
     * starts empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ma_alarm_list_ex);
        m_lvList = (ListView) findViewById(R.id.lv_list);
        // The first adapter wraps the same list object the handler appends to. Later replies
        // replace the adapter instead of notifying this one.
        m_adapterAlarm = new AdapterAlarm(this, m_listEavsAlarmInfo);
        m_adapterAlarm.setCallBackListener(m_callBackListener);
        m_lvList.setAdapter(m_adapterAlarm);

        m_btnSearchTime = (Button)findViewById(R.id.btn_search_time);
        m_btnSearchType = (Button)findViewById(R.id.btn_search_type);
        m_btnSearchTime.setOnClickListener(this);
        m_btnSearchType.setOnClickListener(this);

        //初始化日期格式
        m_simpleDateFormatE = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        // Digits and colons are not SimpleDateFormat pattern letters, so they are copied
        // literally. The end format always ends at 23:59:59 and this start format at 00:00:00,
        // whatever the clock says, so the window covers whole days.
        m_simpleDateFormatS = new SimpleDateFormat("yyyy-MM-dd 00:00:00");

        // One search struct is reused by every count, page and mark-read request. Its time window
        // must therefore stay the one the current pages were counted against.
        m_stEavsAlarmSearchInfoEx = new StructEavsAlarmSearchInfoEx();

        //back
        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_onClickListener).setVisibility(View.VISIBLE);
        // btn_ctrl goes through m_onClickListener to deleteDialog, while the search buttons use
        // the activity's own onClick.
        ViewUtil.setViewListenerEx(this, R.id.btn_ctrl, m_onClickListener);

        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // getItemAtPosition reads from whichever adapter is set now, so after a filter the
            // position indexes the filtered list, not m_listEavsAlarmInfo.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //获取点击的信息
                StructEavsAlarmInfo eavsAlamInfo = (StructEavsAlarmInfo) parent.getItemAtPosition(position);

                //显示报警详情
                showDetailDialog(eavsAlamInfo);
            }
        });

        //监听滚动条
        m_lvList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // A page is considered only when scrolling comes to rest with the last row
                // visible. Flings and ongoing touch scrolls are ignored.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    if (m_lvList.getLastVisiblePosition() == m_lvList.getCount() - 1) {
                        // Remaining records not yet requested. With m_Count 1200, the count reply
                        // fetched 0..499 and set m_s32Current to 500. The first bottom hit leaves
                        // 700 and fetches 500 from 500 (current 1000). The next leaves 200 and
                        // fetches 200 from 1000 (current 1200). After that 0 remain and only the
                        // wait dialog is closed.
                        int s32Count = m_Count - m_s32Current;
                        if (s32Count >= 500) {
                            NetManage.getSingleton().getAllAlarmInfo(m_stEavsAlarmSearchInfoEx,
                                    m_s32Current, 500);
                            m_s32Current = m_s32Current + 500;
                        } else if (s32Count > 0) {
                            // m_s32Current is still 0 only when the count was under 500, and then
                            // the count handler already fetched everything in one request. For
                            // example, m_Count 120 gives s32Count 120 here, but no page is sent;
                            // only the wait dialog closes.
                            if (m_s32Current != 0) {
                                NetManage.getSingleton().getAllAlarmInfo(m_stEavsAlarmSearchInfoEx,
                                        m_s32Current, s32Count);
                                m_s32Current = m_Count;
                            } else {
                                if (null != m_dialogWait) {
                                    m_dialogWait.dismiss();
                                }
                            }
                        } else {
                            if (null != m_dialogWait) {
                                m_dialogWait.dismiss();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Every return to the screen starts a new seven-day search. The search-type button is made
     * unclickable until the records reply in m_handler re-enables it, so local filtering cannot
     * run before any records are loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //等待对话框
        m_btnSearchType.setClickable(false);
        // Each onResume creates a new wait dialog, closing the one an earlier onResume left
        // showing. check_start_end_time later shows this same one again.
        if (null != m_dialogWait) {
            m_dialogWait.dismiss();
        }
        m_dialogWait = new LoadingDialog(MaAlarmAllInfoActivity.this);
        m_dialogWait.setText(getString(R.string.all_please_wait));
        m_dialogWait.show();

        //获取当前时间
        Calendar calendar = Calendar.getInstance();

        //获取7天前的时间
        Calendar calendarS = Calendar.getInstance();

        // The end is today followed by 23:59:59. The start is moved seven days back and given
        // 00:00:00, so the window spans eight calendar days with today included.
        m_strTimeE = m_simpleDateFormatE.format(calendar.getTime());
        calendarS.add(Calendar.DATE, -7);//往前推7天
        m_strTimeS = m_simpleDateFormatS.format(calendarS.getTime());

        // The cam id comes from the NetSingleton account here, while check_start_end_time takes it
        // from MaApplication.getLoginNetInfo instead.
        m_stEavsAlarmSearchInfoEx.setCamId(NetSingleton.getSingleton().getAccount().getId());
        m_stEavsAlarmSearchInfoEx.setUserName("");
        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeS(m_strTimeS);
        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeE(m_strTimeE);
        // Only the total is requested here. The actual record fetch happens when m_handler
        // receives the count reply.
        NetManage.getSingleton().getAllAlarmCount(m_handler, m_stEavsAlarmSearchInfoEx);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With both counters at zero, a scroll to the bottom finds nothing remaining and only
        // closes the wait dialog, until a new count reply arrives.
        m_Count = 0;
        m_s32Current = 0;
        // The list and paging counters are cleared when the screen is hidden. onResume then sends
        // a fresh count request, and the handlers rebuild the list from empty.
        m_listEavsAlarmInfo = new ArrayList<StructEavsAlarmInfo>();
    }

    /**
     * 详细面板弹窗
     * @param eavsAlamInfo
     */
    private void showDetailDialog(StructEavsAlarmInfo eavsAlamInfo) {

        //构造弹框
        MaCustomDialog.Builder builder = new MaCustomDialog.Builder(MaAlarmAllInfoActivity.this);

        //布局显示
        LayoutInflater layoutInflater = LayoutInflater.from(MaAlarmAllInfoActivity.this);
        View alarmDetailInfo = layoutInflater.inflate(R.layout.item_alarm_info_ex, null);
        TextView tvAlarmText = (TextView)alarmDetailInfo.findViewById(R.id.tv_alarm_text);
        TextView tvDealWithContent = (TextView)alarmDetailInfo.findViewById(R.id.tv_dealwith_content);
        TextView tvAlarmCode = (TextView)alarmDetailInfo.findViewById(R.id.tv_alarm_code);
        TextView tvAlarmStatus = (TextView)alarmDetailInfo.findViewById(R.id.tv_alarm_status);
        TextView tvAlarmTime = (TextView)alarmDetailInfo.findViewById(R.id.tv_alarm_time);
        TextView tvAlarmChannel = (TextView)alarmDetailInfo.findViewById(R.id.tv_alarm_channel);
        TextView tvAlarmDefence = (TextView)alarmDetailInfo.findViewById(R.id.tv_alarm_defence);

        tvAlarmText.setText(eavsAlamInfo.getAlarmText());
        tvAlarmCode.setText(eavsAlamInfo.getAlarmCode());
        // Any positive deal-with value counts as processed; zero or negative shows the
        // not-processed text.
        if (eavsAlamInfo.getIsDealWith() > 0){
            tvAlarmStatus.setText(getString(R.string.alarm_porcessed));
        }else {
            tvAlarmStatus.setText(getString(R.string.alarm_not_process));
        }
        tvAlarmTime.setText(eavsAlamInfo.getAlarmDateTime());
        // The channel is stored zero-based and shown one-based, so 0 displays as "1". A negative
        // channel shows an empty field.
        if (eavsAlamInfo.getChannel() >= 0){
            tvAlarmChannel.setText(eavsAlamInfo.getChannel() + 1 + "");
        }else {
            tvAlarmChannel.setText("");
        }
        // Values above 256 have 256 removed before display, so 260 shows as "4". 256 itself and
        // anything lower are shown unchanged.
        if (eavsAlamInfo.getDefenceArea() > 256){
            tvAlarmDefence.setText((eavsAlamInfo.getDefenceArea() - 256) + "");
        }else {
            tvAlarmDefence.setText(eavsAlamInfo.getDefenceArea() + "");
        }

        TextView tvDelaWithingId = (TextView)alarmDetailInfo.findViewById(R.id.tv_delaWithingId);
        TextView tvDealWithingTime = (TextView)alarmDetailInfo.findViewById(R.id.tv_dealWithingTime);
        TextView tvDealWithId = (TextView)alarmDetailInfo.findViewById(R.id.tv_dealWithId);
        TextView tvDealWithTime = (TextView)alarmDetailInfo.findViewById(R.id.tv_dealWithTime);
        tvDelaWithingId.setText(eavsAlamInfo.getDealWithingId());
        tvDealWithingTime.setText(eavsAlamInfo.getDealWithingTime());
        tvDealWithContent.setText(eavsAlamInfo.getDelWithRemark());
        tvDealWithId.setText(eavsAlamInfo.getDealWithId());
        tvDealWithTime.setText(eavsAlamInfo.getDealWithTime());
        builder.setContentView(alarmDetailInfo);
        builder.setTitle(getString(R.string.alarm_detailed_information));
        builder.setCancelable(true);
        MaCustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 过滤掉防区类报警(3441, 3401, 1401, 1406)
     * @param listEavsAlarmInfo
     * @return
     */
    private List<StructEavsAlarmInfo> guolvAlarminfo(List<StructEavsAlarmInfo> listEavsAlarmInfo){
        // Builds a new list and leaves the input untouched; empty input gives an empty result.
        // Each code is compared by calling equals on the record's own code, so every record must
        // carry a non-null code.
        List<StructEavsAlarmInfo> list = new ArrayList<StructEavsAlarmInfo>();
        int i = 0;
        if (listEavsAlarmInfo.size() > 0){
            for (i = 0; i < listEavsAlarmInfo.size(); i++){
                StructEavsAlarmInfo eavsAlamInfo = listEavsAlarmInfo.get(i);
                // A record is kept only when its code matches none of the four. This is the exact
                // complement of getDefenceAlarminfo, so the two split any list with no overlap and
                // keep input order.
                if (!eavsAlamInfo.getAlarmCode().equals("3441") && !eavsAlamInfo.getAlarmCode().equals("3401")
                        && !eavsAlamInfo.getAlarmCode().equals("1401") && !eavsAlamInfo.getAlarmCode().equals("1406")){
                    list.add(eavsAlamInfo);
                }
            }
        }
        return list;
    }

    /**
     * 只保留防区类报警(3441, 3401, 1401, 1406)
     * @param listEavsAlarmInfo
     * @return
     */
    private List<StructEavsAlarmInfo> getDefenceAlarminfo(List<StructEavsAlarmInfo> listEavsAlarmInfo){
        // Returns a new list in input order holding only records whose code equals one of the same
        // four codes that guolvAlarminfo drops.
        List<StructEavsAlarmInfo> list = new ArrayList<StructEavsAlarmInfo>();
        int i = 0;
        if (listEavsAlarmInfo.size() > 0){
            for (i = 0; i < listEavsAlarmInfo.size(); i++){
                StructEavsAlarmInfo eavsAlamInfo = listEavsAlarmInfo.get(i);
                if (eavsAlamInfo.getAlarmCode().equals("3441") || eavsAlamInfo.getAlarmCode().equals("3401")
                        || eavsAlamInfo.getAlarmCode().equals("1401") || eavsAlamInfo.getAlarmCode().equals("1406")
                        ){
                    list.add(eavsAlamInfo);
                }
            }
        }
        return list;
    }

    /**
     * 按报警代码过滤
     * @param listEavsAlarmInfo
     * @param str
     * @return
     */
    private List<StructEavsAlarmInfo> guolvAlarminfoByAlarmCode(List<StructEavsAlarmInfo> listEavsAlarmInfo, String str){
        List<StructEavsAlarmInfo> list = new ArrayList<StructEavsAlarmInfo>();
        int i = 0;
        if (listEavsAlarmInfo.size() > 0){
            for (i = 0; i < listEavsAlarmInfo.size(); i++){
                StructEavsAlarmInfo eavsAlamInfo = listEavsAlarmInfo.get(i);
                // Exact, case-sensitive match of the whole code. check_et_alarm_code passes the
                // trimmed text from the input box.
                if (eavsAlamInfo.getAlarmCode().equals(str)){
                    list.add(eavsAlamInfo);
                }
            }
        }
        return list;
    }



    /**
     * Handles the back and control buttons; the search buttons and dialog buttons are dispatched
     * by the activity's own onClick instead.
     */
    public final View.OnClickListener m_onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            final Intent intent = new Intent();
            switch (v.getId()){
                //返回按键
                case R.id.btn_back:
                    MaAlarmAllInfoActivity.this.finish();
                    // Called right after finish so that the slide animations replace the default
                    // exit transition.
                    MaAlarmAllInfoActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.btn_ctrl:
                    deleteDialog();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 删除信息
     */
    protected void deleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MaAlarmAllInfoActivity.this);
        builder.setMessage(getString(R.string.delete_all_alarm_info));
        builder.setTitle(getString(R.string.all_prompt));
        // The negative button carries the confirm label and performs the action; the positive
        // button carries the cancel label and only closes the dialog.
        builder.setNegativeButton(getString(R.string.all_decided),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();
                        // The unread count is reduced by the loaded size before clear, because
                        // reading size afterwards would give 0. For example, 30 unread and 12
                        // loaded leaves 18.
                        m_s32UnReadCount = m_s32UnReadCount - m_listEavsAlarmInfo.size();
                        // Clearing in place and notifying refreshes any adapter built directly
                        // over m_listEavsAlarmInfo.
                        m_listEavsAlarmInfo.clear();
                        m_adapterAlarm.notifyDataSetChanged();
                        // The server is asked to mark everything in the current search window as
                        // read, and its reply goes to m_handler.
                        NetManage.getSingleton().setAllReadAlarmInfo(m_handler,m_stEavsAlarmSearchInfoEx);
                    }
                });

        builder.setPositiveButton(getString(R.string.all_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Handler
     */
    @SuppressLint("HandlerLeak")
    Handler m_handler = new Handler(){

        // The Handler is created in a field initializer of the activity, so it is bound to the
        // main looper and may touch views directly. Replies are dispatched on msg.what: arg1
        // carries counts and obj carries a StructEavsAlarmInfoList.
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what){
                case 4241: // MSG_CLIENT_GET_ALL_ALARM_COUNT
                    LogUtil.e("NetProcess MsgDefined.MSG_CLIENT_GET_ALL_ALARM_COUNT");
                    // The total from the server drives paging. At 500 or more only the first 500
                    // are requested and m_s32Current moves to 500. Zero or less needs no fetch: the
                    // list is shown empty and the wait dialog closed. Anything between is fetched
                    // in one request, leaving m_s32Current at 0.
                    m_Count = msg.arg1;

                    LogUtil.e("NetProcess m_Count:" + m_Count);
                    if (m_Count >= 500){
                        // A count reply always starts from offset 0, because it belongs to a new
                        // search whose counters were reset to 0 beforehand.
                        NetManage.getSingleton().getAllAlarmInfo(m_stEavsAlarmSearchInfoEx,0,500);
                        m_s32Current = m_s32Current + 500;
                    }else if (m_Count <= 0){
                        // Zero records: a fresh adapter over the current, empty list is set so the
                        // screen shows nothing, and no callback listener is attached in this
                        // branch.
                        m_adapterAlarm = new AdapterAlarm(MaAlarmAllInfoActivity.this, m_listEavsAlarmInfo);
                        m_lvList.setAdapter(m_adapterAlarm);
                        if (null != m_dialogWait) {
                            m_dialogWait.dismiss();
                        }
                    }else {
                        NetManage.getSingleton().getAllAlarmInfo(m_stEavsAlarmSearchInfoEx,0,m_Count);
                    }
                    break;

                case 4278: // MSG_CLIENT_GET_ALL_ALARM_INFO_EX
                    LogUtil.e("NetProcess MsgDefined.MSG_CLIENT_GET_ALL_ALARM_INFO_EX");
                    // Re-enables the type button that onResume disabled, now that records exist to
                    // filter.
                    m_btnSearchType.setClickable(true);
                    if (null != m_dialogWait) {
                        m_dialogWait.dismiss();
                    }
                    StructEavsAlarmInfoList stEavsAlarmInfoListEx = (StructEavsAlarmInfoList) msg.obj;
                    List<StructEavsAlarmInfo> listEavsAlarmInfoEx = stEavsAlarmInfoListEx.getListEavsAlarmInfo();

                    int i = 0;
                    // Records are appended, not replaced, so successive pages accumulate in
                    // arrival order.
                    for (i = 0; i < listEavsAlarmInfoEx.size(); i++) {
                        StructEavsAlarmInfo eavsAlarmInfo = listEavsAlarmInfoEx.get(i);
                        m_listEavsAlarmInfo.add(eavsAlarmInfo);
                    }
                    //更新列表数据
                    m_listCurrent = guolvAlarminfo(m_listEavsAlarmInfo);
                    // The shown adapter wraps the full list here. m_listCurrent keeps the copy
                    // without the four codes, which check_et_alarm_code searches later.
                    m_adapterAlarm = new AdapterAlarm(MaAlarmAllInfoActivity.this, m_listEavsAlarmInfo);
                    m_adapterAlarm.setCallBackListener(m_callBackListener);
                    m_lvList.setAdapter(m_adapterAlarm);
                    break;
                case 4485: // MSG_CLIENT_GET_ALL_UNREAD_ALARM_COUNT
                    LogUtil.e("MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_COUNT");
                    // An unread-count reply immediately requests that many unread records with the
                    // same search struct.
                    NetManage.getSingleton().getUnReadAlarnInfo(m_stEavsAlarmSearchInfoEx,msg.arg1);
                    break;
                case 4486: // MSG_CLIENT_GET_ALL_UNREAD_ALARM_INFO
                    LogUtil.e("MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_INFO");
                    if (null != m_dialogWait) {
                        m_dialogWait.dismiss();
                    }

                    StructEavsAlarmInfoList stEavsAlarmInfoList = (StructEavsAlarmInfoList) msg.obj;
                    List<StructEavsAlarmInfo> listEavsAlarmInfo = stEavsAlarmInfoList.getListEavsAlarmInfo();

                    int j = 0;
                    for (j = 0; j < listEavsAlarmInfo.size(); j++) {
                        StructEavsAlarmInfo eavsAlarmInfo = listEavsAlarmInfo.get(j);
                        m_listEavsAlarmInfo.add(eavsAlarmInfo);
                    }
                    //更新列表数据
                    m_listCurrent = guolvAlarminfo(m_listEavsAlarmInfo);
                    // Unlike the all-records reply, this one displays the filtered m_listCurrent.
                    m_adapterAlarm = new AdapterAlarm(MaAlarmAllInfoActivity.this, m_listCurrent);
                    m_adapterAlarm.setCallBackListener(m_callBackListener);
                    m_lvList.setAdapter(m_adapterAlarm);
                    break;
                default:
                    // Unhandled message ids are only logged.
                    Log.e(TAG, " cmd:" + msg.what);
                    break;
            }
        }
    };

    /***
     * 图片和视频回调消息
     */
    CallBackListener m_callBackListener = new CallBackListener() {

        /**
         * 获取相机通道视频回调消息事件
         *
         * @param what     回调消息类型
         * @param position 列表位置
         * @param url      回调地址
         */
        @Override
        public void onVideoCallBack(int what, int position, String url) {

            Intent intent = null;
            switch (what) {
                case 0: // 录像
                    // position is checked against the shown list. Nothing happens when it is out
                    // of range.
                    if (position < m_adapterAlarm.getCount()) {
                        // Both paths come from the item in the current adapter. The record viewer
                        // opens only when a record path exists, and the picture path is passed
                        // along with it, even if empty.
                        String strAlarmRecord = m_adapterAlarm.getItem(position).getAlarmRecord();
                        String strAlarmPicture = m_adapterAlarm.getItem(position).getAlarmPicture();
                        if (null != strAlarmRecord && !strAlarmRecord.equals("")) {
                            intent = new Intent(MaAlarmAllInfoActivity.this, MaAlarmShowRecordActivity.class);
                            intent.putExtra("PATH", strAlarmPicture);
                            intent.putExtra("RECORD_PATH", strAlarmRecord);
                            startActivity(intent);
                        }
                    }
                    break;
                case 1: // 图片
                    // Opens the picture viewer only when the item has a non-empty picture path;
                    // otherwise the tap does nothing.
                    if (position < m_adapterAlarm.getCount()) {
                        String strAlarmPicture = m_adapterAlarm.getItem(position).getAlarmPicture();
                        if (null != strAlarmPicture && !strAlarmPicture.equals("")) {
                            intent = new Intent(MaAlarmAllInfoActivity.this, MaAlarmShowPicActivity.class);
                            intent.putExtra("PATH", strAlarmPicture);
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The activity listens both for the two main-screen buttons and for the buttons inside the
     * time and type dialogs, which are attached each time those dialogs are built. Dispatch is by
     * view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search_time:
                showSearchTiemDialog();
                break;
            case R.id.btn_search_type:
                showSearchTypeDialog();
                break;
            case R.id.btn_start_time:
                showTiemPickerDialog(m_btnStartTime);
                break;
            case R.id.btn_end_time:
                showTiemPickerDialog(m_btnEndTime);
                break;
            case R.id.btn_start_search:
                check_start_end_time();
                break;
            case R.id.btn_search_by_alarm:
                filterDefenceReport();
                break;
            case R.id.btn_search_by_defence:
                getDefenceReport();
                break;
            default:
                break;
        }
    }

    /**
     * 搜索指定的报警
     */
    private void filterDefenceReport() {
        // Filters from the full list, not from m_listCurrent.
        List<StructEavsAlarmInfo> list = guolvAlarminfo(m_listEavsAlarmInfo);

        //设置listview数据
        m_adapterAlarm = new AdapterAlarm(MaAlarmAllInfoActivity.this, list);
        m_adapterAlarm.setCallBackListener(m_callBackListener);
        m_lvList.setAdapter(m_adapterAlarm);

        // Closes the type dialog, since showSearchTypeDialog stored it in m_searchDialog.
        m_searchDialog.cancel();
    }

    /**
     * 只显示防区的报警
     */
    private void getDefenceReport() {

        // Filters from the full loaded list, so each filter choice starts over instead of
        // narrowing the previous one.
        List<StructEavsAlarmInfo> list = getDefenceAlarminfo(m_listEavsAlarmInfo);

        //设置listview数据
        m_adapterAlarm = new AdapterAlarm(MaAlarmAllInfoActivity.this, list);
        m_adapterAlarm.setCallBackListener(m_callBackListener);
        m_lvList.setAdapter(m_adapterAlarm);

        // Here m_searchDialog holds the type dialog, because showSearchTypeDialog stored it just
        // before these buttons could be tapped.
        m_searchDialog.cancel();
    }

    /**
     * 防区内容检查
     */
    private void check_et_alarm_code() {
        // An empty or whitespace-only entry shows a prompt and returns without changing the list.
        String strAlarmCode = m_etAlarmCodeEditText.getText().toString().trim();
        if (null == strAlarmCode || strAlarmCode.equals("")){
            show(getString(R.string.alarm_input_alarm_code));
            return;
        }
        // Searches m_listCurrent, which has the four codes removed, so entering "1401" always
        // yields an empty list.
        List<StructEavsAlarmInfo> list = guolvAlarminfoByAlarmCode(m_listCurrent,strAlarmCode);

        //设置listview数据
        m_adapterAlarm = new AdapterAlarm(MaAlarmAllInfoActivity.this, list);
        m_adapterAlarm.setCallBackListener(m_callBackListener);
        m_lvList.setAdapter(m_adapterAlarm);

        m_searchDialog.cancel();
    }

    /**
     * 搜索类型选择
     */
    private void showSearchTypeDialog() {
        // Each call inflates a new view and rebinds the button fields to it, then overwrites
        // m_searchDialog with the new dialog.
        MaCustomDialog.Builder builder = new MaCustomDialog.Builder(MaAlarmAllInfoActivity.this);
        LayoutInflater layoutInflater = LayoutInflater.from(MaAlarmAllInfoActivity.this);
        View searchTypeView = layoutInflater.inflate(R.layout.dialog_search_type, null);
        m_btnSearchAlarm = (Button) searchTypeView.findViewById(R.id.btn_search_by_alarm);
        m_btnSearchDefence = (Button) searchTypeView.findViewById(R.id.btn_search_by_defence);
        m_btnSearchAlarm.setOnClickListener(this);
        m_btnSearchDefence.setOnClickListener(this);
        builder.setContentView(searchTypeView);
        builder.setTitle(getString(R.string.alarm_serarch_code));
        builder.setCancelable(true);
        m_searchDialog = builder.create();
        m_searchDialog.show();
    }

    /**
     * Counters and the list are reset before the checks, so they take effect even when a check
     * fails and returns early.
     */
    private void check_start_end_time() {
        m_Count = 0;
        m_s32Current = 0;
        m_listEavsAlarmInfo = new ArrayList<StructEavsAlarmInfo>();
        String strStart = m_btnStartTime.getText().toString();
        String strEnd = m_btnEndTime.getText().toString();
        // A button still showing its placeholder text means no time was chosen. The toast repeats
        // that same placeholder text.
        if (strStart.equals(getString(R.string.alarm_serarch_start))){
            show(getString(R.string.alarm_serarch_start));
            return;
        }
        if (strEnd.equals(getString(R.string.alarm_serarch_end))){
            show(getString(R.string.alarm_serarch_end));
            return;
        }

        // The time window comes from the two buttons' text, which the picker or
        // showSearchTiemDialog filled.
        m_stEavsAlarmSearchInfoEx.setCamId(MaApplication.getLoginNetInfo().getId());
        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeS(strStart);
        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeE(strEnd);

        // Follows the same count-then-fetch path as onResume, so results arrive through
        // m_handler's count branch.
        NetManage.getSingleton().getAllAlarmCount(m_handler,m_stEavsAlarmSearchInfoEx);
        // m_searchDialog is shared by the time and type dialogs and holds whichever was opened
        // last.
        if (m_searchDialog.isShowing()){
            // Closes the dialog only if it is still showing, so a second close is avoided.
            m_searchDialog.cancel();
        }
        m_dialogWait.show();
    }

    private void show(String str){
        Toast.makeText(MaAlarmAllInfoActivity.this,str,Toast.LENGTH_LONG).show();
    }

    /**
     * 弹出时间选择框
     * @param btnTiem
     */
    private void showTiemPickerDialog(Button btnTiem) {
        //用当前时间初始化
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added. Fields are not zero-padded: minute 5 is
        // written as "5", not "05".
        m_strInitDateTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(MaAlarmAllInfoActivity.this, m_strInitDateTime);
        // The target button is handed to the picker, and check_start_end_time later reads the
        // search times back from these buttons' text.
        dateTimePickDialogUtil.dateTimePicKDialog(btnTiem);
    }

    /**
     * 时间选择
     */
    private void showSearchTiemDialog(){
        // Each call inflates a new view and rebinds the three button fields to it. The time
        // buttons are pre-filled with the window from onResume, so searching without changes
        // repeats that window.
        MaCustomDialog.Builder builder = new MaCustomDialog.Builder(MaAlarmAllInfoActivity.this);
        LayoutInflater layoutInflater = LayoutInflater.from(MaAlarmAllInfoActivity.this);
        View searchTimeView = layoutInflater.inflate(R.layout.dialog_search_time, null);
        m_btnStartSearch = (Button)searchTimeView.findViewById(R.id.btn_start_search);
        m_btnStartTime = (Button)searchTimeView.findViewById(R.id.btn_start_time);
        m_btnEndTime = (Button)searchTimeView.findViewById(R.id.btn_end_time);
        m_btnStartSearch.setOnClickListener(this);
        m_btnStartTime.setOnClickListener(this);
        m_btnEndTime.setOnClickListener(this);
        m_btnStartTime.setText(m_strTimeS);
        m_btnEndTime.setText(m_strTimeE);
        builder.setContentView(searchTimeView);
        builder.setTitle(getString(R.string.alarm_search_time));
        builder.setCancelable(true);
        // Stored in m_searchDialog, the same field that check_start_end_time checks and closes
        // after sending the new count request.
        m_searchDialog = builder.create();
        m_searchDialog.show();
    }

}
