/*
 * Shows the peripheral devices that sit under one parent device, whose id comes in as IT_DEV_ID,
 * grouped by device type with a header row per type. The list is fetched page by page through
 * NetManage, and every reply comes back on m_handler, which routes it by its last label: DevList,
 * DelDev, EditDev or CtrlDev. Toggle, command and unlock requests record their device in
 * m_s32CtrlDevNo. The JSON status broadcast later uses that number to clear the wait dialog and
 * update on/off states in place. m_listData is shared by the adapter, by list positions held in
 * dialog tags and by the handler.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adapter.AdapterCallBackListener;
import com.adapter.AdapterSmartDeviceClassifyEx;
import com.android.ButtonUtil;
import com.pelvovik.Manifest;
import com.pelvovik.R;
import com.ndk.manage.NetManage;
import com.tech.struct.StructDeviceClassify;
import com.tech.struct.StructDocument;
import com.tech.util.StringUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.LogUtil;
import com.util.ToastUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MaPeripheralDevActivity extends MaBaseActivity {

    private AlertDialog m_dialogEditName;//设备编辑界面
    /**
     * Read once in onCreate; sent as the target of every request and compared with the Id of each
     * incoming alarm broadcast.
     */
    private String m_strDevId;//上萍设备ID
    private LoadingDialog m_dialogWait;//网络等待圆圈
    private EditText m_etEditName;//编辑设备名字
    /**
     * Edit/delete choice dialog, rebuilt by each showEditDialog call; the tv_edit_dev,
     * tv_delete_dev and tv_cancel clicks dismiss it, so those clicks only work after it has been
     * created.
     */
    private AlertDialog m_editDevDialog;
    /**
     * Number of DevList entries received so far in the current load, counting entries filtered out
     * by CtlType; it is the offset sent for the next page.
     */
    private int m_s32Offset;
    /**
     * Not used for display; m_s32DevChs and m_s64DevType are only forwarded unchanged to the edit
     * screen.
     */
    private int m_s32DevChs;
    private long m_s64DevType;
    /**
     * Raw device maps gathered across all pages of the current load; the grouped list is rebuilt
     * from it after every page.
     */
    private List<HashMap<String, Object>> m_listAreaDev;
    private ImageView m_ivMore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_peripheral_dev);
        ButtonUtil.setButtonListener(this,R.id.btn_back,m_onClickListener);
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // A missing channel count defaults to 1 and a missing device type to 0.
        m_s32DevChs = intent.getIntExtra("IT_DEV_CH",1);
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE",0);
        m_ivMore = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        m_ivMore.setImageResource(R.drawable.all_add_white);
        m_ivMore.setVisibility(View.VISIBLE);
        m_dialogWait = new LoadingDialog(this);
        ListView listV = (ListView) findViewById(R.id.lv_device);
        // The adapter is built on this exact list instance, so later code refreshes it with
        // clear/addAll rather than assigning a new list.
        m_listData = new ArrayList<>();
        m_listAreaDev = new ArrayList<>();
        m_smartDeviceAdapter = new AdapterSmartDeviceClassifyEx(this, m_listData, m_adapterCallBackListener);
        listV.setAdapter(m_smartDeviceAdapter);

        // Receives control confirmations for as long as the activity lives; onDestroy unregisters
        // it.
        registerBroadcastReceiver();
        NetManage.getSingleton().setDeviceInfo(m_strDevId);

        // Starts loading from offset 0; the wait dialog shown next is dismissed when the first
        // DevList reply reaches m_handler.
        reqDeviceList(0);
        m_dialogWait.show();
    }

    //适配器回调（点击事件）
    AdapterCallBackListener m_adapterCallBackListener = new AdapterCallBackListener() {
        @Override
        public void onListenerCallBack(int which, int position, int state ,int channel) {//which代表什么操作，position代表哪个子项，state代表状态
            // position indexes m_listData, which holds both header and child rows; both kinds
            // share the same device map.
            HashMap<String, Object> devMap = m_listData.get(position).getDevMap();
            int s32DevNo = XmlDevice.getS32Value((String) devMap.get("DevNo"));//获取设备号
            switch (which) {
                case 0://点击子项
                    Intent it = new Intent();
                    it.putExtra("IT_DEV_ID", m_strDevId);//上萍ID
                    it.putExtra("IT_DEV_NUM", s32DevNo);//点击子项的设备号
                    it.putExtra("IT_TITLE", XmlDevice.getStrValue((String) devMap.get("Name")));//设备name
                    int s32Type = XmlDevice.getS32Value((String) devMap.get("DevType"));
                    // Only DevType 12 reacts to a row click, by opening the unlock dialog; any
                    // other type is just logged.
                    switch (s32Type) {
                        case 12:
                            showDoorLockDialog(position);
                            break;
                        default:
                            LogUtil.d("unknow s32Type=" + XmlDevice.getS32Value((String) devMap.get("DevType")));
                            break;
                    }
                    break;
                case 8://开关控制
                    // Action 8 sends the state as OnOffStatus, while actions 9 and 10 send it as
                    // Cmd; both go as a CtrlDev request for the given channel.
                    reqCtrlDev(s32DevNo, channel, state);
                    break;
                case 9:
                case 10:
                    reqCtrlDevCmd(s32DevNo, channel, state);
                    break;
                case 1:
                    showEditDialog(position);
                    break;
                default:
                    LogUtil.d("m_dapterCallBackListener callback cmd = " + which);
                    break;
            }
        }
    };


    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    MaPeripheralDevActivity.this.finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.iv_more:
                    // Request code 100; onActivityResult reloads the list whenever the result is
                    // RESULT_OK.
                    Intent intent = new Intent(MaPeripheralDevActivity.this, MaAddPeripheralDevActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivityForResult(intent, 100);
                    break;
                case R.id.tv_edit_dev:
                    m_editDevDialog.dismiss();
                    // The tag holds the list position, set in showEditDialog.
                    int index = (int) v.getTag();
                    HashMap<String, Object> devMap = m_listData.get(index).getDevMap();
                    int s32DevType = XmlDevice.getS32Value((String) devMap.get("DevType"));
                    switch (s32DevType) {
                        // DevType 5 is renamed in place through a small dialog; every other type
                        // opens the full edit screen, which gets each field from the device map.
                        case 5:
                            showEditNameDialog(devMap);
                            break;
                        default:
                            String strName = XmlDevice.getStrValue((String) devMap.get("Name"));
                            int s32DevNo = XmlDevice.getS32Value((String) devMap.get("DevNo"));
                            int s32AreaNo = XmlDevice.getS32Value((String) devMap.get("AreaNo"));
                            int s32AlarmType = XmlDevice.getS32Value((String) devMap.get("AlarmType"));
                            int s32AlarmTone = XmlDevice.getS32Value((String) devMap.get("AlarmTone"));
                            int s32UploadRd = XmlDevice.getS32Value((String) devMap.get("UploadRd"));
                            int s32RecordCh = XmlDevice.getS32Value((String) devMap.get("RecordCh"));
                            int s32LinkDevNo = XmlDevice.getS32Value((String) devMap.get("LinkDevNo"));
                            int s32LinkDevIndex = XmlDevice.getS32Value((String) devMap.get("LinkDevIndex"));
                            int s32LinkStatus = XmlDevice.getS32Value((String) devMap.get("LinkStatus"));
                            int s32LinkSceneNo = XmlDevice.getS32Value((String) devMap.get("LinkSceneNo"));
                            Intent intentEdit = new Intent();
                            intentEdit.putExtra("Name", strName);
                            intentEdit.putExtra("DevNo", s32DevNo);
                            intentEdit.putExtra("AreaNo", s32AreaNo);
                            intentEdit.putExtra("AlarmType", s32AlarmType);
                            intentEdit.putExtra("AlarmTone", s32AlarmTone);
                            intentEdit.putExtra("UploadRd", s32UploadRd);
                            intentEdit.putExtra("RecordCh", s32RecordCh);
                            intentEdit.putExtra("LinkDevNo", s32LinkDevNo);
                            intentEdit.putExtra("LinkDevIndex", s32LinkDevIndex);
                            intentEdit.putExtra("LinkStatus", s32LinkStatus);
                            intentEdit.putExtra("LinkSceneNo", s32LinkSceneNo);
                            intentEdit.putExtra("IT_DEV_CH", m_s32DevChs);
                            intentEdit.putExtra("IT_DEV_ID", m_strDevId);
                            // Parent id, channel count and type travel along so the edit screen
                            // addresses the same parent device.
                            intentEdit.putExtra("IT_DEV_TYPE", m_s64DevType);
                            intentEdit.setClass(MaPeripheralDevActivity.this, MaEditPeripheralDevInfoFishEyeActivity.class);
                            startActivityForResult(intentEdit, 100);//编辑子项
                            break;
                    }
                    break;
                case R.id.tv_delete_dev:
                    m_editDevDialog.dismiss();
                    showSureDialog((int) v.getTag());
                    break;
                case R.id.tv_cancel:
                    m_editDevDialog.dismiss();
                    break;
                case R.id.tv_sure:
                    m_dialogEditName.dismiss();
                    // Unlike the edit/delete tags, this tag holds the device number, set in
                    // showEditNameDialog, not a list position.
                    reqEditDevName((int) v.getTag());
                    break;
                case R.id.tv_cancel_edit_name:
                    m_dialogEditName.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterSmartDeviceClassifyEx m_smartDeviceAdapter;

    /**
     * Device number of the last control request. The alarm broadcast overwrites it with
     * Status.DevNo when one is present, and then uses it to find the row to update.
     */
    private int m_s32CtrlDevNo;
    /**
     * Flattened header/child rows: type 0 is a header and type 1 a device. Row positions from the
     * adapter and dialog tags index into this list.
     */
    private List<StructDeviceClassify> m_listData;

    // 修改设备名称
    private void reqEditDevName(int DevNo) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("DevNo", XmlDevice.setS32Value(DevNo));
        // The trimmed text is turned into a hex string with GBK encoding, the reverse of the
        // HexStringToFormatCode call used when showing names; AreaNo is always sent as 1.
        paramMap.put("Name", XmlDevice.setStrValue(StringUtil.toCodeFormatHexStr(m_etEditName.getText().toString().trim(), "GBK")));
        paramMap.put("AreaNo", XmlDevice.setS32Value(1));
        // No wait dialog is shown here; the EditDev reply shows one on success while the list
        // reloads.
        NetManage.getSingleton().reqTap(m_handler, XmlDevice.setSimplePara(m_strDevId, "Home", "EditDev", paramMap));
    }

    //编辑名称dialog
    protected void showEditNameDialog(HashMap<String, Object> devMap) {

        int s32DevNo = XmlDevice.getS32Value((String) devMap.get("DevNo"));
        AlertDialog.Builder builder = new AlertDialog.Builder(MaPeripheralDevActivity.this);
        View view = View.inflate(this, R.layout.dialog_edit_peripheral_name, null);
        TextView tvSure = (TextView) ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
        // The device number rides on the confirm button so the click handler can pass it to
        // reqEditDevName.
        tvSure.setTag(s32DevNo);
        m_etEditName = (EditText) view.findViewById(R.id.et_edit_name);
        String s = XmlDevice.getStrValue((String) devMap.get("Name"));
        // An empty stored name leaves the field blank instead of decoding it.
        if (!TextUtils.isEmpty(s)) {
            m_etEditName.setText(StringUtil.HexStringToFormatCode(s, "GBK"));
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_name, m_onClickListener);
        m_dialogEditName = builder.create();
        m_dialogEditName.setView(view, 0, 0, 0, 0);
        m_dialogEditName.show();
    }

    //适配器手动写入方式和自动写入方式
    private void showAddDevPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_popup_simple_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_list);
        List<String> arrList = new ArrayList<String>();
        arrList.add(getResources().getString(R.string.wireless_auto_code));//自动获取设备
        arrList.add(getResources().getString(R.string.wireless_enter_code));//通过编号添加
        listView.setAdapter(new ArrayAdapter<String>(MaPeripheralDevActivity.this, R.layout.item_simple_list, arrList));
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                if (pos == 0) {//选择自动获取设备
                    Intent intent = new Intent(MaPeripheralDevActivity.this, MaAddPeripheralDevActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivityForResult(intent, 100);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(m_ivMore, 0, 0);
    }

    //回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads from offset 0, whatever the request code; other results change
        // nothing.
        if (resultCode == Activity.RESULT_OK) {//重新获取设备列表
            reqDeviceList(0);
            return;
        }
    }

    //按设备类型分组，每组前插入类型项
    private List<StructDeviceClassify> classifyDeviceByTypeEx(List<HashMap<String, Object>> listAreaDev) {
        List<StructDeviceClassify> listClassifyData = new ArrayList<>();
        for (int i = 0; i < listAreaDev.size(); i++) {
            HashMap<String, Object> devMap = listAreaDev.get(i);
            int s32DevNo = XmlDevice.getS32Value((String) devMap.get("DevNo"));
            // Devices numbered 99 are left out of the grouped list, though they stay in
            // m_listAreaDev.
            if (s32DevNo == 99) {
                continue;
            }
            int s32DeviceType = XmlDevice.getS32Value((String) devMap.get("DevType"));
            boolean isExistType = false;
            int index = 0;
            for (; index < listClassifyData.size(); index++) {
                StructDeviceClassify structDevice = listClassifyData.get(index);
                int s32Type = XmlDevice.getS32Value((String) structDevice.getDevMap().get("DevType"));
                // Header rows (type 0) are skipped, so the search stops at the first child row of
                // the same type, and index points at it.
                if (structDevice.getType() != 0 && s32Type == s32DeviceType) {
                    isExistType = true;
                    break;
                }
            }
            if (isExistType) {
                StructDeviceClassify structChild = new StructDeviceClassify();
                structChild.setType(1);
                structChild.setDevMap(devMap);
                structChild.setDeviceIndex(i);

                // Inserting at that index puts the new child directly after the header, ahead of
                // earlier children of that type, so within a group later devices come first.
                listClassifyData.add(index, structChild);
            } else {//未找到
                StructDeviceClassify structType = new StructDeviceClassify();
                structType.setType(0);
                structType.setDevMap(devMap);
                listClassifyData.add(structType);
                StructDeviceClassify structChild = new StructDeviceClassify();
                structChild.setType(1);
                structChild.setDevMap(devMap);
                structChild.setDeviceIndex(i);
                listClassifyData.add(structChild);
            }
        }
        return listClassifyData;
    }

    //开锁dialog
    private void showDoorLockDialog(int position) {
        HashMap<String, Object> dev = m_listData.get(position).getDevMap();
        // Captured as final so the dialog's button callback can send it.
        final int s32DevNo = XmlDevice.getS32Value((String) dev.get("DevNo"));
        final EditText editText = new EditText(this);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("是否开锁").setView(editText);
        inputDialog.setPositiveButton(R.string.all_decided,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The password is trimmed and sent as typed, even when empty; the negative
                        // button only closes the dialog.
                        String pwd = editText.getText().toString().trim();
                        reqCtrlDevDoor(s32DevNo, pwd);
                    }
                });
        inputDialog.setNegativeButton(R.string.all_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = inputDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //删除修改dialog
    private void showEditDialog(final int position) {
        // Both option views carry the list position as their tag; the shared m_onClickListener
        // reads it back.
        AlertDialog.Builder builder = new AlertDialog.Builder(MaPeripheralDevActivity.this);
        View view = View.inflate(this, R.layout.dialog_peripheral_dev_edit, null);
        TextView tvEdit = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_dev, m_onClickListener);
        TextView tvDelete = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_dev, m_onClickListener);
        tvEdit.setTag(position);
        tvDelete.setTag(position);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        m_editDevDialog = builder.create();
        m_editDevDialog.setView(view, 0, 0, 0, 0);
        m_editDevDialog.setCanceledOnTouchOutside(false);
        m_editDevDialog.show();
    }

    //删除dialog
    private void showSureDialog(int position) {
        AlertDialog.Builder alerBuilder = new AlertDialog.Builder(this);
        alerBuilder.setTitle(R.string.all_tips);
        HashMap<String, Object> devMap = m_listData.get(position).getDevMap();
        // The device number is read now, before the dialog opens, so the confirm callback does not
        // depend on m_listData staying unchanged.
        final int s32DevNo = XmlDevice.getS32Value((String) devMap.get("DevNo"));
        String strName = XmlDevice.getStrValue((String) devMap.get("Name"));
        // Stored names are hex strings and are decoded with GBK for the message text.
        strName = StringUtil.HexStringToFormatCode(strName, "GBK");
        alerBuilder.setMessage(getString(R.string.all_del) + " " + strName);
        alerBuilder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("DevNo", XmlDevice.setS32Value(s32DevNo));
                // The DelDev reply is handled in m_handler: on success the list reloads, on
                // failure the wait dialog is closed and a failure toast shown.
                NetManage.getSingleton().reqTap(m_handler, XmlDevice.setSimplePara(m_strDevId, "Home", "DelDev", paramMap));

                m_dialogWait.show();
            }
        });
        alerBuilder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alerBuilder.create();
        alert.show();
    }

    //注销广播并关闭等待框
    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed, and the wait dialog is dismissed so it
        // is not left showing while the activity is destroyed.
        if (m_broadcastReceiverNotice != null) {
            unregisterReceiver(m_broadcastReceiverNotice);
        }
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        super.onDestroy();
    }

    //获取设备列表的总数
    private int getTotal(Document doc) {
        // Any exception during evaluation is printed and 0 is returned, so a reply without Total
        // stops the paging in m_handler.
        int s32Ret = 0;
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        try {
            s32Ret = XmlDevice.getResultValue((Node) xpath.evaluate("/Root/Home/DevList/Total", doc, XPathConstants.NODE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s32Ret;
    }

    //获取设备列表的offset
    private int getOffset(Document doc) {
        // Returns 0 if Offset is missing or cannot be read, which the DevList branch treats as the
        // start of a new load.
        int s32Ret = 0;
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        try {
            s32Ret = XmlDevice.getResultValue((Node) xpath.evaluate("/Root/Home/DevList/Offset", doc, XPathConstants.NODE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s32Ret;
    }

    //handler
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only this message code is handled; all other codes fall through and are ignored.
                case 41222: {
                    StructDocument strDoc = (StructDocument) msg.obj;
                    Document doc = strDoc.getDocument();
                    String[] strTagArray = XmlDevice.getXmlLabel(doc);
                    // The label names the request a reply answers, which picks the branch below.
                    String lastLabel = strDoc.getLabel();
                    if ("DevList".equals(lastLabel)) {
                        if (m_dialogWait.isShowing()) {
                            m_dialogWait.dismiss();
                        }
                        // An offset of 0 marks the first page, so the counter and the gathered
                        // maps are reset; later pages add to them.
                        if (getOffset(doc) == 0) {
                            m_s32Offset = 0;
                            m_listAreaDev.clear();
                        }
                        HashMap<String, Object> resultMap = XmlDevice.parseLnSnList(doc, strTagArray, "DevNo");
                        // If the reply cannot be parsed, the list keeps what it had and no further
                        // page is requested.
                        if (null == resultMap) {
                            return false;
                        }
                        for (Map.Entry<String, Object> entry : resultMap.entrySet()) {
                            HashMap<String, Object> subMap = (HashMap<String, Object>) entry.getValue();
                            int s32Type = XmlDevice.getS32Value((String) subMap.get("CtlType"));
                            // Entries with CtlType 10 are not shown, but they still advance
                            // m_s32Offset so the next page starts after them.
                            if (s32Type != 10) {
                                m_listAreaDev.add(subMap);
                            }
                            m_s32Offset++;
                        }
                        // The whole grouped list is rebuilt from all pages so far and refilled in
                        // place on the adapter's list.
                        m_listData.clear();
                        m_listData.addAll(classifyDeviceByTypeEx(m_listAreaDev));
                        m_smartDeviceAdapter.notifyDataSetChanged(m_listData);
                        // Example: with Total 25 and a first page of 10 entries, the offset
                        // becomes 10 and the next page is requested from 10. Loading stops once
                        // the offset reaches 25, or when a page adds nothing to an offset of 0.
                        if (m_s32Offset > 0 && m_s32Offset < getTotal(doc)) {//未取完则继续请求下一页
                            reqDeviceList(m_s32Offset);
                        }
                    } else if ("DelDev".equals(lastLabel) || "EditDev".equals(lastLabel)) {
                        // After a successful delete or rename the list reloads from offset 0 under
                        // the wait dialog; the DevList reply dismisses the dialog.
                        if (XmlDevice.parseReqIsSuccess(doc, strTagArray)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            if(!m_dialogWait.isShowing()){
                                m_dialogWait.show();
                            }
                            reqDeviceList(0);
                        } else {
                            if (m_dialogWait.isShowing()) {
                                m_dialogWait.dismiss();
                            }
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                     } else if ("CtrlDev".equals(lastLabel)) {
                        // A successful CtrlDev reply does nothing here; the wait dialog is cleared
                        // by the alarm broadcast once the device reports its new state.
                        if (!XmlDevice.parseReqIsSuccess(doc, strTagArray)) {
                            if (m_dialogWait.isShowing()) {
                                m_dialogWait.dismiss();
                            }
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                            // On failure the adapter redraws from the unchanged device maps.
                            m_smartDeviceAdapter.notifyDataSetChanged();
                        }
                    } else {
                        LogUtil.d("lastLabel is " + lastLabel);
                    }
                }
                break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Applies JSON status pushes for the current parent device. Broadcasts whose Id differs are
     * ignored. Any exception while parsing or updating is caught and printed.
     */
    private BroadcastReceiver m_broadcastReceiverNotice = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_SUB_DEV_ALARM_JSON".equals(intent.getAction())) {
                String s = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String strId = jsonObject.getString("Id");
                    if (m_strDevId.equals(strId)) {
                        for (int i = 0; i < m_listData.size(); i++) {
                            HashMap<String, Object> devMap = m_listData.get(i).getDevMap();
                            int s32DevNo = XmlDevice.getS32Value((String) devMap.get("DevNo"));
                            JSONObject status = jsonObject.getJSONObject("Status");
                            // The broadcast's own DevNo takes precedence; without it, the device
                            // of the last control request is matched.
                            if (!status.isNull("DevNo")) {
                                m_s32CtrlDevNo = status.getInt("DevNo");
                            }
                            if (s32DevNo == m_s32CtrlDevNo) {
                                // The success toast shows only while a request is waiting, so the
                                // second row sharing the same map (its header) updates silently.
                                if (m_dialogWait.isShowing()) {
                                    m_dialogWait.dismiss();
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                }
                                JSONArray array = status.getJSONArray("Array");
                                List<HashMap<String, Object>> listSn = (List<HashMap<String, Object>>) devMap.get("Sn");
                                // States are copied only when the reported channel count equals
                                // the device's Sn list size, and only for sizes 1 to 3; other
                                // sizes leave the maps untouched.
                                if (array.length() == listSn.size()) {
                                    switch (listSn.size()) {
                                        case 1:
                                            JSONObject jsonSn0 = (JSONObject) array.get(0);
                                            HashMap<String, Object> hashSn0 = listSn.get(0);
                                            hashSn0.put("OnOffStatus", XmlDevice.setS32Value(jsonSn0.getInt("OnOffStatus")));
                                            break;
                                        case 2:
                                            JSONObject jsonSn0_1 = (JSONObject) array.get(0);
                                            HashMap<String, Object> hashSn0_1 = listSn.get(0);
                                            hashSn0_1.put("OnOffStatus", XmlDevice.setS32Value(jsonSn0_1.getInt("OnOffStatus")));

                                            JSONObject jsonSn1 = (JSONObject) array.get(1);
                                            HashMap<String, Object> hashSn1 = listSn.get(1);
                                            hashSn1.put("OnOffStatus", XmlDevice.setS32Value(jsonSn1.getInt("OnOffStatus")));
                                            break;
                                        case 3:
                                            JSONObject jsonSn0_2 = (JSONObject) array.get(0);
                                            HashMap<String, Object> hashSn0_2 = listSn.get(0);
                                            hashSn0_2.put("OnOffStatus", XmlDevice.setS32Value(jsonSn0_2.getInt("OnOffStatus")));

                                            JSONObject jsonSn1_1 = (JSONObject) array.get(1);
                                            HashMap<String, Object> hashSn1_1 = listSn.get(1);
                                            hashSn1_1.put("OnOffStatus", XmlDevice.setS32Value(jsonSn1_1.getInt("OnOffStatus")));

                                            JSONObject jsonSn2 = (JSONObject) array.get(2);
                                            HashMap<String, Object> hashSn2 = listSn.get(2);
                                            hashSn2.put("OnOffStatus", XmlDevice.setS32Value(jsonSn2.getInt("OnOffStatus")));
                                            break;
                                        default:
                                            break;
                                    }
                                    // The adapter redraws after the shared map has been updated,
                                    // so both header and child rows reflect the new OnOffStatus.
                                    m_smartDeviceAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ACTION_SUB_DEV_ALARM_JSON");
        // Passing Manifest.permission.BROADCAST means only senders that hold that permission can
        // deliver to this receiver.
        registerReceiver(m_broadcastReceiverNotice, myIntentFilter, Manifest.permission.BROADCAST, null);
    }

    private void reqCtrlDev(int s32DevNo, int index, int state) {
        // The wait dialog stays up until a matching broadcast or a failed CtrlDev reply dismisses
        // it.
        m_dialogWait.show();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("Index", XmlDevice.setS32Value(index));
        paramMap.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        paramMap.put("OnOffStatus", XmlDevice.setS32Value(state));
        NetManage.getSingleton().reqTap(m_handler, XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", paramMap));
        // Recorded after sending so the broadcast receiver can find this device's row.
        m_s32CtrlDevNo = s32DevNo;
    }

    private void reqCtrlDevCmd(int s32DevNo, int index, int state) {
        m_dialogWait.show();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("Index", XmlDevice.setS32Value(index));
        paramMap.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        paramMap.put("Cmd", XmlDevice.setS32Value(state));
        NetManage.getSingleton().reqTap(m_handler, XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", paramMap));
        m_s32CtrlDevNo = s32DevNo;
    }

    //一键开锁
    private void reqCtrlDevDoor(int s32DevNo, String pwd) {
        // Unlocking always uses channel index 0 and Cmd 1, with the typed password added as a
        // string value.
        m_dialogWait.show();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("Index", XmlDevice.setS32Value(0));
        paramMap.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        paramMap.put("Cmd", XmlDevice.setS32Value(1));
        paramMap.put("Pwd", XmlDevice.setStrValue(pwd));
        NetManage.getSingleton().reqTap(m_handler, XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", paramMap));
        m_s32CtrlDevNo = s32DevNo;
    }

    // 获取设备列表
    private void reqDeviceList(int s32Offset) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Each call asks for one page starting at the given offset; the handler calls this again
        // with its running count until Total is reached.
        paramMap.put("Offset", XmlDevice.setS32Value(s32Offset));
        // The tag names Total, Ln and Offset are passed along with the request; getTotal and
        // getOffset read Total and Offset back from the reply.
        NetManage.getSingleton().reqTap(m_handler, XmlDevice.setSimplePara(m_strDevId, "Home", "DevList", paramMap, new String[]{"Total", "Ln", "Offset"}));
    }
}
