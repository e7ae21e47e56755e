/*
 * Shows the device's hard disk list and lets the user format one disk. onCreate sends the first
 * GetHardDiskList request from offset 0, and every reply comes back to m_handler, which tells
 * requests apart by the last label of the reply document. Disk list replies go through
 * processGetHdd, which turns rows into list entries and, while rows remain, sends the request for
 * the next page. A long press opens a confirmation dialog, whose OK sends FormatHardDisk; that
 * reply opens either a notice dialog or a failure toast.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.android.ButtonUtil;
import com.pelvovik.R;
import com.ndk.manage.NetManage;
import com.network.MaSingleton;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.ToastUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingHddActivity extends MaBaseActivity {

	/**
	 * Every row received so far, across all pages, with the newest Total and Offset; if its row
	 * list is still empty when a reply arrives, no rows have been appended yet.
	 */
	private StructMuxList m_stMutlHashMapList;
	/**
	 * Only rows with a TotalVol value get an entry, so this can hold fewer items than
	 * m_stMutlHashMapList.
	 */
	private List<StructXmlParam> m_listStructXmlParam; // ListView的数据
	private AdapterXmlParam m_adapterXmlParam;

	// 通用参数
	private static String m_strSecondLabel = "Client";
	/**
	 * The handler also compares this with the last label of each reply to recognise disk list
	 * replies.
	 */
	private static String m_strThirdLabelGet = "GetHardDiskList";
	private String m_strDevId;
	private LinearLayout m_llRoot;

	/**
	 * Shown for the first list request and for each format request, and dismissed on every reply,
	 * including later list pages that never showed it.
	 */
	private LoadingDialog m_dialogWait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		// 返回按键处理
		ButtonUtil.setButtonListener(this,
				R.id.btn_back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.tv_title)).setText("存储设置");
		// This id goes into every request this screen builds.
		m_strDevId = MaSingleton.getSingleton().getCmsDevOnlineInfo()
				.getUserId();
		m_stMutlHashMapList = new StructMuxList();
		ListView listview = (ListView) findViewById(R.id.lv_setting_system);
		m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
		// 头
		listview.addHeaderView(LayoutInflater.from(SettingHddActivity.this)
				.inflate(R.layout.item_head_three_column, null));
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		listview.setAdapter(m_adapterXmlParam);
		m_dialogWait = new LoadingDialog(this);
		listview.setOnItemLongClickListener(m_onItemLongClickListener);

		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Offset", XmlDevice.setS32Value(0));
		// Only this first request names the Total, Offset and Ln fields; the follow-up page
		// requests in processGetHdd leave that array out.
		byte[] abtBuffer = XmlDevice.setSimplePara(m_strDevId,
				m_strSecondLabel, m_strThirdLabelGet, hm, new String[] {
						"Total", "Offset", "Ln" });
		// 获取参数
		NetManage.getSingleton().reqTap(m_handler, abtBuffer);
		m_dialogWait.show();
	}

	// 长按弹出格式化确认框
	AdapterView.OnItemLongClickListener m_onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The list has a header row, so position counts that header. The id is read through
			// the list's own adapter instead of using position directly. The header's id is -1 and
			// offers nothing.
			int s32Id = (int) parent.getAdapter().getItemId(position);
			if (s32Id < 0)
				return false;
			// The item id, not the row position, becomes the disk number shown in the dialog (plus
			// one) and the Pos sent in the request.
			showFormatDialog(s32Id);
			// Returning true consumes the long press.
			return true;
		}
	};

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only this message code is handled; the callback returns false for every message,
			// handled or not.
			switch (msg.what) {
			case 41222:
				Document doc = ((StructDocument) msg.obj).getDocument();
				String[] strArrayLabel = XmlDevice.getXmlLabel(doc);
				// The last label names the request being answered, such as GetHardDiskList or
				// FormatHardDisk; any other label is ignored once the wait dialog is closed.
				String strThirdLabel = strArrayLabel[strArrayLabel.length - 1];
				m_dialogWait.dismiss();// 取消等待

				if (m_strThirdLabelGet.equals(strThirdLabel)) {
					// The tip view is built for every list reply but attached only when the check
					// below passes.
					TextView tvTip = new TextView(SettingHddActivity.this);
					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layout.setMargins(20, 0, 20, 0);
					tvTip.setLayoutParams(layout);
					tvTip.setText("假如您的TF卡容量大于32G,首次使用需要长按格式化!");
					tvTip.setGravity(Gravity.CENTER);
					tvTip.setTextSize(14);
					tvTip.setBackgroundResource(R.color.transparent);
					// Added with the first page only, as the second child of the root layout.
					if (m_stMutlHashMapList.getLabelData().isEmpty())
						m_llRoot.addView(tvTip, 1);
					// Runs after the tip check, because processGetHdd appends to
					// m_stMutlHashMapList and would make that check fail on later pages.
					processGetHdd(doc);
				} else if ("FormatHardDisk".equals(strThirdLabel)) {
					// 格式化存储
					if (XmlDevice.parseReqIsSuccess(doc, strArrayLabel)) {
						showPromptDialog();
					} else {
						// 失败
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}

				break;
			}
			return false;
		}
	});

	/**
	 * Informational only; its single button just closes it.
	 */
	private void showPromptDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.all_tips);
		dialog.setMessage("正在格式化中,格式化完成后设备会自动重启,请重启后再操作设备.");
		dialog.setPositiveButton(R.string.all_decided,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = dialog.create();
		alert.show();
	}

	// 处理硬盘列表数据
	private void processGetHdd(Document doc) {
		// Null means the reply gave no list; nothing is added and no further page is requested.
		StructMuxList stMutlHashMapList = XmlDevice.parseListDataFourLabel(doc,
				m_strSecondLabel, m_strThirdLabelGet);
		if (stMutlHashMapList == null)
			return;
		// Each row's Status value is used as an index into this string array.
		String[] strArrStatus = getResources().getStringArray(
				R.array.HddStatusName);
		for (int i = 0; i < stMutlHashMapList.getLabelData().size(); i++) {
			HashMap<String, String> hmData = stMutlHashMapList.getLabelData()
					.get(i);

			StructXmlParam stXmlEntry = new StructXmlParam();
			// A row without a TotalVol value gets no list entry, but it still counts toward the
			// next offset computed below.
			if (hmData.containsKey("TotalVol") && hmData.get("TotalVol") != null) {
				stXmlEntry.setTitle(XmlDevice.getStrValue(hmData
						.get("TotalVol")));
				// 可用空间
				if (hmData.containsKey("UnusedVol")
						&& hmData.get("UnusedVol") != null)
					stXmlEntry.setContent(XmlDevice.getStrValue(hmData
							.get("UnusedVol")));
				// 状态
				if (hmData.containsKey("Status") && hmData.get("Status") != null) {
					int s32Val = XmlDevice.getS32Value(hmData.get("Status"));
					// Status values at or beyond the array length leave the status column empty.
					if (s32Val < strArrStatus.length)
						stXmlEntry.setContent2(strArrStatus[s32Val]);
				}
				stXmlEntry.setType(24);
				m_listStructXmlParam.add(stXmlEntry);
			}
		}

		// 添加进查询多项的数据表
		m_stMutlHashMapList.getLabelData()
				.addAll(stMutlHashMapList.getLabelData());
		// Rows accumulate, while Total and Offset are overwritten with the newest page's values.
		m_stMutlHashMapList.setTotal(stMutlHashMapList.getTotal());
		m_stMutlHashMapList.setOffset(stMutlHashMapList.getOffset());

		// 如果数据还未取完，则继续申请下一个数据表
		int s32Next = (stMutlHashMapList.getLabelData().size() + stMutlHashMapList
				.getOffset());
		// Next offset = rows in this page + this page's offset. For example, Total 5, Offset 0 and
		// 2 rows give 2, so another request starts at 2; Offset 4 with 1 row gives 5, which ends
		// the paging.
		if (s32Next < stMutlHashMapList.getTotal()) {
			// 继续申请
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("Offset", XmlDevice.setS32Value(s32Next));
			// Follow-up requests carry only the new offset and show no wait dialog; each reply
			// comes back through m_handler into processGetHdd, so paging repeats until the sum
			// reaches Total.
			byte[] abtBuffer = XmlDevice.setSimplePara(m_strDevId,
					m_strSecondLabel, m_strThirdLabelGet, hm);

			// 获取参数
			NetManage.getSingleton().reqTap(m_handler, abtBuffer);

		}
		// Runs for every page, so the list grows as each reply arrives, with the adapter's content
		// edit mode off.
		m_adapterXmlParam.setContentEditMode(false);
		m_adapterXmlParam.notifyDataSetChanged();
	}

	// 弹出格式化确认框
	private void showFormatDialog(final int position) {
		// position is the adapter item id from the long press; the message shows it plus one (id 0
		// reads as disk 1), while reqHddFormat gets the id unchanged.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.all_tips);
		dialog.setMessage("确认是否格式化硬盘 " + (position + 1) + "?");
		dialog.setNegativeButton(R.string.all_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setPositiveButton(R.string.all_decided,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The request is sent only after confirmation; Cancel sends nothing.
						reqHddFormat(position);
					}
				});
		AlertDialog alert = dialog.create();
		alert.show();
	}

	// 请求格式化
	private void reqHddFormat(int position) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Pos", XmlDevice.setS32Value(position));
		byte[] abtBuffer = XmlDevice.setSimplePara(m_strDevId,
				m_strSecondLabel, "FormatHardDisk", hm);

		// 发送格式化请求
		NetManage.getSingleton().reqTap(m_handler, abtBuffer);
		// Dismissed when the FormatHardDisk reply reaches m_handler.
		m_dialogWait.show();
	}
}
