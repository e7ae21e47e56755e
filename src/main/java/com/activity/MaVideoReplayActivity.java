/*
 * Lists the recordings a device holds and plays the chosen one in a RealViewEx above the list.
 * Requests go through NetManage.reqTap with this screen's handler, each asking
 * Client/GetRecordList from an offset. Each reply's rows on channels below the IT_DEV_CH extra are
 * appended to both the row list and the adapter, and the next page is asked for until the offset
 * plus the rows received reaches the reply's total. A tap builds network info from the account and
 * the row's channel and restarts the view with it.
 */
package com.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.ButtonUtil;
import com.ndk.manage.NetManage;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.pelvovik.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructNetInfo;
import com.tech.xml.XmlDevice;
import com.view.RealViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The recordings the device holds for its IT_DEV_CH channels (Client/GetRecordList, page by page: Ch,
 * StartTime, EndTime); a tap plays the one chosen.
 */
public class MaVideoReplayActivity extends MaBaseActivity {
	private static final String LABEL2 = "Client", LABEL3 = "GetRecordList";
	/**
	 * Raw rows kept in the same order as the adapter's strings, so one list position indexes both.
	 */
	private final List<HashMap<String, String>> m_listRecord = new ArrayList<HashMap<String, String>>();
	private ArrayAdapter<String> m_adapter;
	private ListView m_lvRecord;
	private RealViewEx m_realView;
	private String m_strDevId;
	private int m_s32Chs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_video_replay);
		ButtonUtil.setButtonListener(this, R.id.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		// Channel count of the device; rows on a channel at or above it are dropped, so with the
		// default 0 every row is dropped.
		m_s32Chs = getIntent().getIntExtra("IT_DEV_CH", 0);
		m_strDevId = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();
		m_realView = new RealViewEx(this, 0);
		((ViewGroup) findViewById(R.id.layout_video)).addView(m_realView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		m_lvRecord = (ListView) findViewById(R.id.lv_record);
		m_lvRecord.setAdapter(m_adapter);
		m_lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(m_listRecord.get(position));
			}
		});
		// The first page starts at offset 0; each later page is asked for from the handler.
		reqRecordList(0);
	}

	private void reqRecordList(int s32Offset) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Offset", XmlDevice.setS32Value(s32Offset));
		NetManage.getSingleton().reqTap(m_handler, XmlDevice.setSimplePara(m_strDevId, LABEL2, LABEL3, hm,
				new String[] { "Total", "Offset", "Ln" }));
	}

	private final Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 41222) {
				StructMuxList list = XmlDevice.parseListDataFourLabel(((StructDocument) msg.obj).getDocument(), LABEL2, LABEL3);
				for (HashMap<String, String> hm : list.getLabelData()) {
					int s32Ch = XmlDevice.getS32Value(hm.get("Ch"));
					if (s32Ch < m_s32Chs) {
						m_listRecord.add(hm);
						m_adapter.add("CH" + s32Ch + "  " + XmlDevice.getStrValue(hm.get("StartTime")) + " - "
								+ XmlDevice.getStrValue(hm.get("EndTime")));
					}
				}
				// Example: Offset 0 with 5 rows and Total 12 gives 5, so offset 5 is asked next,
				// then 10; the last 2 rows give 12 and paging stops. Rows dropped by channel still
				// count, since the size is of all parsed rows.
				int s32Next = list.getOffset() + list.getLabelData().size();
				if (s32Next < list.getTotal())
					reqRecordList(s32Next);
				else
					m_lvRecord.setEmptyView(findViewById(R.id.tv_empty));
			}
			return false;
		}
	});

	private void play(HashMap<String, String> record) {
		MaAccount account = MaSingleton.getSingleton().getAccount();
		StructNetInfo netInfo = new StructNetInfo();
		netInfo.setDomain(account.getIp());
		netInfo.setPort(account.getPort());
		netInfo.setType(account.getType());
		netInfo.setId(m_strDevId);
		netInfo.setCh(XmlDevice.getS32Value(record.get("Ch")));
		// Playback is stopped before the network info changes, so the view starts afresh on the
		// new channel.
		m_realView.stopPlayReal();
		m_realView.setNetInfo(netInfo);
		// The row's start time is passed as the view's device name.
		m_realView.setDeviceName(XmlDevice.getStrValue(record.get("StartTime")));
		m_realView.startRealPlay();
	}

	@Override
	protected void onDestroy() {
		m_realView.destroy();
		super.onDestroy();
	}
}
