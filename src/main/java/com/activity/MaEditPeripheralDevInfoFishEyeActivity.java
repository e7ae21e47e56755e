/*
 * Builds one editable entry per field from the starting intent, each kept as a rule and a value
 * joined by '|'. A tap sends that entry to MaEditParaActivity with request code 1. On an OK result
 * the whole field set, with only the edited value changed, is sent to the device with m_handler as
 * the reply target while a wait dialog shows. The handler commits the edit to the stored entries
 * and the list only when the reply reports success, so a failed request leaves every field as it
 * was.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.settings.MaEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.android.ButtonUtil;
import com.ndk.manage.NetManage;
import com.pelvovik.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.StringUtil;
import com.tech.xml.XmlDevice;
import com.util.ToastUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Edits one sub-device's fields, given as extras by MaPeripheralDevActivity. A value is edited in
 * MaEditParaActivity and all fields are sent again with Home/EditDev; a stored edit sets RESULT_OK.
 */
public class MaEditPeripheralDevInfoFishEyeActivity extends MaBaseActivity {
	/**
	 * Field order is shared by m_arrayPara, m_listParam and the sub_dev_fields titles, which must
	 * have at least as many entries. Index 0, Name, is the only text field.
	 */
	private static final String[] KEYS = { "Name", "AreaNo", "AlarmType", "AlarmTone", "UploadRd", "RecordCh",
			"LinkDevNo", "LinkDevIndex", "LinkStatus", "LinkSceneNo" };
	private final String[] m_arrayPara = new String[KEYS.length];
	private final List<StructXmlParam> m_listParam = new ArrayList<StructXmlParam>();
	private AdapterXmlParam m_adapter;
	private LoadingDialog m_dialogWait;
	private String m_strDevId;
	private int m_s32DevNo;
	private int m_s32Edit;
	private String m_strEditPara;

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
		((TextView) findViewById(R.id.tv_title)).setText(R.string.lbl_edit);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s32DevNo = intent.getIntExtra("DevNo", 0);
		String strName = intent.getStringExtra("Name");
		// The name extra is a GBK hex string, decoded here for display. A missing or empty name
		// gives the entry 'STR|'.
		m_arrayPara[0] = "STR|" + (TextUtils.isEmpty(strName) ? "" : StringUtil.HexStringToFormatCode(strName, "GBK"));
		for (int i = 1; i < KEYS.length; i++) {
			// RecordCh names one of the device's video channels.
			String strRule = "RecordCh".equals(KEYS[i]) ? "S32,0," + intent.getIntExtra("IT_DEV_CH", 1) : "S32,0,255";
			// Every other field gets the range 0 to 255 and its int extra, 0 when missing, e.g.
			// 'S32,0,255|3' for AlarmType 3. RecordCh instead runs from 0 to the IT_DEV_CH extra,
			// which defaults to 1.
			m_arrayPara[i] = strRule + "|" + intent.getIntExtra(KEYS[i], 0);
		}
		String[] titles = getResources().getStringArray(R.array.sub_dev_fields);
		for (int i = 0; i < KEYS.length; i++) {
			StructXmlParam param = new StructXmlParam();
			param.setTitle(titles[i]);
			param.setContent(XmlDevice.getStrValue(m_arrayPara[i]));
			m_listParam.add(param);
		}
		m_adapter = new AdapterXmlParam(this, m_listParam);
		m_adapter.setContentEditMode(true);
		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		listView.setAdapter(m_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The edited position is kept for onActivityResult and the handler.
				m_s32Edit = position;
				Intent intentEdit = new Intent(MaEditPeripheralDevInfoFishEyeActivity.this, MaEditParaActivity.class);
				intentEdit.putExtra("TITLE", m_listParam.get(position).getTitle());
				intentEdit.putExtra("PARA", m_arrayPara[position]);
				startActivityForResult(intentEdit, 1);
			}
		});
		m_dialogWait = new LoadingDialog(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		m_strEditPara = data.getStringExtra("PARA");
		// MaEditParaActivity lets an empty number through; a field is not cleared.
		if (XmlDevice.getStrValue(m_strEditPara).isEmpty()) {
			return;
		}
		// Edits a copy, so m_arrayPara keeps the old value until the device confirms.
		String[] arrayPara = m_arrayPara.clone();
		arrayPara[m_s32Edit] = m_strEditPara;
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
		// The name is converted back to a GBK hex string before sending. The other fields go as
		// integers parsed from their entries.
		hm.put("Name", XmlDevice.setStrValue(StringUtil.toCodeFormatHexStr(XmlDevice.getStrValue(arrayPara[0]), "GBK")));
		for (int i = 1; i < KEYS.length; i++) {
			hm.put(KEYS[i], XmlDevice.setS32Value(XmlDevice.getS32Value(arrayPara[i])));
		}
		NetManage.getSingleton().reqTap(m_handler, XmlDevice.setSimplePara(m_strDevId, "Home", "EditDev", hm));
		m_dialogWait.show();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only replies labelled EditDev with this message code are handled. Other messages
			// fall through untouched.
			if (msg.what == 41222 && "EditDev".equals(((StructDocument) msg.obj).getLabel())) {
				Document doc = ((StructDocument) msg.obj).getDocument();
				m_dialogWait.dismiss();
				if (XmlDevice.parseReqIsSuccess(doc, XmlDevice.getXmlLabel(doc))) {
					m_arrayPara[m_s32Edit] = m_strEditPara;
					m_listParam.get(m_s32Edit).setContent(XmlDevice.getStrValue(m_strEditPara));
					m_adapter.notifyDataSetChanged();
					ToastUtil.showTips(R.string.all_ctrl_success);
					// RESULT_OK is set only after a stored edit. Otherwise the caller gets the
					// default RESULT_CANCELED.
					setResult(RESULT_OK);
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
}
