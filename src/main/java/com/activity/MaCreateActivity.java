/*
 * Creates or edits one login account row in the local database, and shapes the form by account
 * type: 0 local, the platform type, the P2P type, or 3 multi-account. onCreate reads ACCOUNT_TYPE
 * and ACCOUNT_EDIT from the intent; a positive ACCOUNT_EDIT loads that row into the fields, and
 * otherwise defaults for the type are filled in. The save button builds a MaAccount from the
 * fields and then updates or inserts it. For the platform type, the address is picked from a
 * resource list into m_tvIp, saved to shared preferences on save, and read back by getCmsIp as the
 * default the next time. A QR scan started from this screen can fill in the ID and password.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.database.MaDataBase;
import com.pelvovik.R;
import com.network.MaAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaCreateActivity extends Activity
{
	private final String TAG = "smart_" + this.getClass().getSimpleName();

	private MaDataBase m_dataBase;
	/**
	 * Row id of the account being edited; 0, the default when ACCOUNT_EDIT is absent, and any
	 * non-positive value mean a new account is created.
	 */
	private int m_s32Id;
	private EditText m_edtAccount;
	private EditText m_edtId;
	private EditText m_edtPsw;
	/**
	 * Shows the platform address picked from the list, while m_etIp holds the typed address for
	 * the other types.
	 */
	private TextView m_tvIp;
	private EditText m_etIp;
	private EditText m_etPort;
	private EditText m_etUid;
	private ListView m_lvServIp;
	private LinearLayout m_layoutServList;
	/**
	 * Server addresses from resources for the pick list; a null or empty array keeps the list
	 * hidden and leaves its adapter unset.
	 */
	private String[] mServIp;

	// 账号类型: 0 本地, 1 平台, 2 P2P, 3 多账号
	private int m_s32Type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_ma_create);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Log.d(TAG, "onCreate()");

		m_dataBase = new MaDataBase(this);
		// The account table is selected first so that the existence check and the later fetch,
		// update and insert act on it.
		m_dataBase.selectAccountTable(MaDataBase.TABLE_ACCOUNT);
		if (!m_dataBase.tabIsExist(MaDataBase.TABLE_ACCOUNT))
		{
			m_dataBase.createTable();
		}
		
		Intent intent = getIntent();
		// Defaults to 0, the local type, when the extra is missing.
		m_s32Type = intent.getIntExtra("ACCOUNT_TYPE", 0);
		m_s32Id = intent.getIntExtra("ACCOUNT_EDIT", 0);

		mServIp = getResources().getStringArray(R.array.ServIps);

		LinearLayout layoutAccount = (LinearLayout) this.findViewById(R.id.layout_account);
		LinearLayout layoutId = (LinearLayout) this.findViewById(R.id.layout_id);
		LinearLayout layoutPsw = (LinearLayout) this.findViewById(R.id.layout_psw);
		LinearLayout layoutIp = (LinearLayout) this.findViewById(R.id.layout_ip);
		LinearLayout layoutPort = (LinearLayout) this.findViewById(R.id.layout_port);
		LinearLayout layoutUid = (LinearLayout) this.findViewById(R.id.layout_uid);
		m_layoutServList = (LinearLayout) this.findViewById(R.id.layout_servlist);
		m_etIp = (EditText) this.findViewById(R.id.edit_ip);
		m_lvServIp = (ListView) this.findViewById(R.id.lv_list);

		m_edtAccount = (EditText) this.findViewById(R.id.edt_account);
		m_edtId = (EditText) this.findViewById(R.id.edt_id);
		m_edtPsw = (EditText) this.findViewById(R.id.edt_psw);
		m_tvIp = (TextView) this.findViewById(R.id.edt_ip);
		m_etPort = (EditText) this.findViewById(R.id.edt_port);
		m_etUid = (EditText) this.findViewById(R.id.edt_uid);

		layoutIp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) MaCreateActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(m_edtPsw.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Each tap opens or closes the list, but it stays hidden when there are no
				// addresses to pick.
				if (mServIp != null && mServIp.length > 0)
				{
					if (m_layoutServList.isShown())
					{
						m_layoutServList.setVisibility(View.GONE);
					}
					else
					{
						m_layoutServList.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					m_layoutServList.setVisibility(View.GONE);
				}
			}
		});

		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);

		// 登录类型不同加载不同的UI
		layoutAccount.setVisibility(View.VISIBLE);
		layoutPsw.setVisibility(View.VISIBLE);

		// This switch sets only titles and visibility, while the second switch below fills values
		// for new accounts only, so an edited P2P account still shows the address and port rows
		// that a new one hides.
		switch (m_s32Type)
		{
		case 0:
			{
				tvTitle.setText(getString(R.string.title_local));
				layoutUid.setVisibility(View.GONE);
				m_etIp.setVisibility(View.VISIBLE);
				m_tvIp.setVisibility(View.GONE);
			}
			break;

		// Only platform accounts show and wire the QR-scan and WiFi buttons, and their address is
		// picked into m_tvIp rather than typed.
		case MaAccount.TYPE_CMS:
			{
				ButtonUtil.setButtonListener(this, R.id.btn_qr_code, m_clickListener).setVisibility(View.VISIBLE);
				ButtonUtil.setButtonListener(this, R.id.btn_wifi, m_clickListener).setVisibility(View.VISIBLE);

				tvTitle.setText(getString(R.string.title_platform));
				layoutPort.setVisibility(View.GONE);
				layoutUid.setVisibility(View.GONE);
				m_etIp.setVisibility(View.GONE);
				m_tvIp.setVisibility(View.VISIBLE);
			}
			break;

		case MaAccount.TYPE_P2P:
			{
				tvTitle.setText(getString(R.string.title_p2p));
			}
			break;

		case 3:
			{
				tvTitle.setText(getString(R.string.title_multi));
				layoutId.setVisibility(View.GONE);
				layoutIp.setVisibility(View.GONE);
				layoutPort.setVisibility(View.GONE);
				layoutUid.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_save, m_clickListener);

		// In edit mode every field is filled from the stored row: the same stored address goes
		// into both address views, and the integer port is turned into text.
		if (m_s32Id > 0)
		{
			Cursor cursor = m_dataBase.fetchAccountData(m_s32Id);
			m_edtAccount.setText(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
			m_edtId.setText(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ID)));
			m_edtPsw.setText(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
			m_tvIp.setText(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_IP)));
			m_etIp.setText(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_IP)));
			m_etPort.setText(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_PORT)) + "");
			m_etUid.setText(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_UID)));
			cursor.close();
		}
		else
		{
			switch (m_s32Type)
			{
			case 0:
				{
					m_edtAccount.setText(getString(R.string.create_local));
					m_etIp.setText("192.168.1.232");
					m_etPort.setText("8000");
				}
				break;

			case MaAccount.TYPE_CMS:
				{
					m_edtAccount.setText(getString(R.string.create_cms));
					m_edtId.setText("");
					// The last saved platform address, or the built-in default from getCmsIp when
					// none was saved.
					m_tvIp.setText(getCmsIp());
					m_etPort.setText("7978");
					layoutPort.setVisibility(View.GONE);
					layoutUid.setVisibility(View.GONE);
				}
				break;

			case MaAccount.TYPE_P2P:
				{
					m_edtAccount.setText(getString(R.string.create_p2p));
					m_etIp.setText("203.0.113.10");
					m_etPort.setText("8800");
					layoutIp.setVisibility(View.GONE);
					layoutPort.setVisibility(View.GONE);
					m_etUid.setText("Dl100123C013B4B");
					tvTitle.setText(getString(R.string.title_p2p));
				}
				break;
			case 3:
				{
					tvTitle.setText(getString(R.string.title_multi));
					layoutId.setVisibility(View.GONE);
					layoutIp.setVisibility(View.GONE);
					layoutPort.setVisibility(View.GONE);
					layoutUid.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}

		// Each address becomes one row under the key "ssid", which is the key the adapter binds to
		// tv_title.
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		if (mServIp != null && mServIp.length > 0)
		{
		    for (String ip : mServIp)
		    {
		        HashMap<String, Object> map = new HashMap<String, Object>();
		        map.put("ssid", ip);
		        data.add(map);
		    }

		    SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_wifi_ssid_name, new String[] {"ssid"}, new int[] {R.id.tv_title});
			m_lvServIp.setAdapter(adapter);
			m_lvServIp.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					m_layoutServList.setVisibility(View.GONE);

					// Guards against a position past the array; a tap fills only m_tvIp, which
					// only the platform type saves.
					if (position < mServIp.length)
					{
						m_tvIp.setText(mServIp[position]);
					}
				}
			});
		}
	}

	View.OnClickListener m_clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_back:
				{
					MaCreateActivity.this.finish();
					MaCreateActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
				break;

			case R.id.btn_save:
				{
					// Remember is set to 1 for every saved account, whatever its type.
					MaAccount account = new MaAccount();
					account.setAccount(m_edtAccount.getText().toString());
					account.setId(m_edtId.getText().toString());
					account.setPsw(m_edtPsw.getText().toString());
					account.setRemember(1);
					account.setType(m_s32Type);

					// The platform type saves the picked address from m_tvIp; every other type
					// saves the typed m_etIp.
					if (MaAccount.TYPE_CMS == m_s32Type)
					{
						account.setIp(m_tvIp.getText().toString());
					}
					else
					{
						account.setIp(m_etIp.getText().toString());
					}

					// An empty port field is stored as 0; otherwise the text is parsed, so "8000"
					// becomes 8000.
					if (m_etPort.getText().toString().equals(""))
					{
						account.setPort(0);
					}
					else
					{
						account.setPort(Integer.valueOf(m_etPort.getText().toString()));
					}
					account.setUid(m_etUid.getText().toString());

					// A positive id rewrites that row; otherwise a new row is inserted.
					if (m_s32Id > 0)
					{
						m_dataBase.updateAccountData(m_s32Id, account);
					}
					else
					{
						m_dataBase.insertAccountData(account);
					}

					// Storing the address lets getCmsIp offer it as the default the next time a
					// platform account is created.
					if (MaAccount.TYPE_CMS == m_s32Type)
					{
						SaveCmsIp(m_tvIp.getText().toString());
					}

					MaCreateActivity.this.finish();
					MaCreateActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
				break;

			case R.id.btn_qr_code:
				{
					Intent intent = new Intent(MaCreateActivity.this, MaMipcaCaptureActivity.class);
					// The extra tells the scanner which screen started it, so that it returns its
					// result here through onActivityResult.
					intent.putExtra(MaMipcaCaptureActivity.ACTIVITY_CLASS, MaMipcaCaptureActivity.ACTIVITY_CREATE_ACCOUNT);
					MaCreateActivity.this.startActivityForResult(intent, 1);
					MaCreateActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
				break;

			case R.id.btn_wifi:
				{
					Intent intent = new Intent(MaCreateActivity.this, MaIpcAcousticCommunicationExActivity.class);
					startActivity(intent);
					MaCreateActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// On an OK result the scanned text fills both the ID and the password; an empty or missing
		// result leaves both fields as they were.
		if (resultCode == RESULT_OK)
		{
			// 扫码返回
			String result = data.getStringExtra("RESULT");
			if (!TextUtils.isEmpty(result))
			{
				m_edtId.setText(result);
				m_edtPsw.setText(result);
			}
		}
	}

	// 保存平台地址
	public void SaveCmsIp(String ip)
	{
		// Uses the same preferences file and key as getCmsIp; commit writes synchronously, before
		// the save handler finishes the screen.
		SharedPreferences sp = this.getSharedPreferences("com.pelvovik", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("MA_CMS_IP", ip);
		editor.commit();
	}

	// 获取平台地址(默认地址，可能修改)
	public String getCmsIp()
	{
		SharedPreferences sp = this.getSharedPreferences("com.pelvovik", MODE_PRIVATE);
		// Falls back to the built-in host name when no address has been saved yet.
		return sp.getString("MA_CMS_IP", "cms.example");
	}
}
