/*
 * Runs one host settings screen whose subclasses give only a command name, a string array resource
 * and the labels. Rows and labels pair by position, so the array needs one entry more than there
 * are labels. The raw value of each label is kept for editing while its row shows the getStrValue
 * form. Replies to both the get and the set request reach one handler, which tells them apart by
 * the last label of the reply.
 */
package com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.android.ButtonUtil;
import com.ndk.manage.NetManage;
import com.network.MaSingleton;
import com.pelvovik.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.ToastUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * One host settings page: its labels are read with Host/Get&lt;name&gt;, a tapped value is edited in
 * MaEditParaActivity and stored with Host/Set&lt;name&gt;. The first item of the names array is the page
 * title, the others name the labels in order. A value without a rule (no '|') is shown only.
 */
public abstract class SettingBaseActivity extends MaBaseActivity {
	private final String m_strGet, m_strSet;
	private final int m_s32Names;
	private final String[] m_arrayLabel;
	/**
	 * Raw values by label as the device sent them; only a label present here can be edited.
	 */
	private final HashMap<String, String> m_hmValue = new HashMap<String, String>();
	private final List<StructXmlParam> m_listParam = new ArrayList<StructXmlParam>();
	private AdapterXmlParam m_adapter;
	private LoadingDialog m_dialogWait;
	private String m_strDevId;
	/**
	 * Label of the row being edited, kept until the edit screen returns.
	 */
	private String m_strEditLabel;

	/**
	 * Example: name "Email" gives GetEmail and SetEmail; names is a string array resource id.
	 */
	protected SettingBaseActivity(String name, int names, String... labels) {
		m_strGet = "Get" + name;
		m_strSet = "Set" + name;
		m_s32Names = names;
		m_arrayLabel = labels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		ButtonUtil.setButtonListener(this, R.id.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		String[] names = getResources().getStringArray(m_s32Names);
		((TextView) findViewById(R.id.tv_title)).setText(names[0]);
		// Starts at 1 because entry 0 is the title, so list row p gets the title names[p + 1] and
		// pairs with m_arrayLabel[p].
		for (int i = 1; i < names.length; i++) {
			StructXmlParam param = new StructXmlParam();
			param.setTitle(names[i]);
			m_listParam.add(param);
		}
		m_strDevId = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();
		m_adapter = new AdapterXmlParam(this, m_listParam);
		m_adapter.setContentEditMode(true);
		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		listView.setAdapter(m_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row can be edited only once its value has arrived and contains a '|'; until
				// then a tap does nothing.
				String strPara = m_hmValue.get(m_arrayLabel[position]);
				if (strPara == null || strPara.indexOf('|') < 0) {
					return;
				}
				m_strEditLabel = m_arrayLabel[position];
				Intent intent = new Intent(SettingBaseActivity.this, MaEditParaActivity.class);
				intent.putExtra("TITLE", m_listParam.get(position).getTitle());
				intent.putExtra("PARA", strPara);
				// The request code is not checked on return; any OK result is taken as the edit of
				// m_strEditLabel.
				startActivityForResult(intent, 1);
			}
		});
		m_dialogWait = new LoadingDialog(this);
		reqGet();
	}

	private void reqGet() {
		NetManage.getSingleton().reqTap(m_handler,
				XmlDevice.setSimplePara(m_strDevId, "Host", m_strGet, new HashMap<String, String>(), m_arrayLabel));
		// The handler closes the dialog when the reply comes.
		m_dialogWait.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			HashMap<String, String> hm = new HashMap<String, String>();
			// Only the edited label is sent, with the PARA string the editor returned.
			hm.put(m_strEditLabel, data.getStringExtra("PARA"));
			NetManage.getSingleton().reqTap(m_handler, XmlDevice.setSimplePara(m_strDevId, "Host", m_strSet, hm));
			m_dialogWait.show();
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 41222) {
				Document doc = ((StructDocument) msg.obj).getDocument();
				// The last label names the command answered; it is compared with Get<name> and
				// Set<name> below.
				String[] strArrayLabel = XmlDevice.getXmlLabel(doc);
				String strLabel = strArrayLabel[strArrayLabel.length - 1];
				// Dismissed before either branch, so a reply matching neither command also closes
				// it.
				m_dialogWait.dismiss();
				if (m_strGet.equals(strLabel)) {
					HashMap<String, String> hm = XmlDevice.paraThrid(doc);
					for (int i = 0; i < m_arrayLabel.length; i++) {
						String strPara = hm.get(m_arrayLabel[i]);
						// A label missing from the reply keeps its earlier value and row text.
						if (strPara != null) {
							m_hmValue.put(m_arrayLabel[i], strPara);
							m_listParam.get(i).setContent(XmlDevice.getStrValue(strPara));
						}
					}
					m_adapter.notifyDataSetChanged();
				} else if (m_strSet.equals(strLabel)) {
					if (XmlDevice.parseReqIsSuccess(doc, strArrayLabel)) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						// After a successful set the values are read again, so the rows show what
						// the device now holds.
						reqGet();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
			}
			return false;
		}
	});
}
