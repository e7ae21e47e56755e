/*
 * Runs a login screen that loads a saved account from a local database table, lets the user pick
 * another from a drop-down list, and logs in through the NetManage singleton. onResume fills
 * m_Account and the input fields. The login button runs loginTask, which resolves the host off the
 * main thread, gives a StructNetInfo to NetManage and starts a 30-second timer. Results come back
 * as messages on m_handler, which shows failure toasts or calls LoginSuccess; the timer posts its
 * own message that restarts the login. The m_bIsLoginSuccess flag is shared by these paths, so
 * success is handled once and closing the wait dialog stops the network only before success.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.adapter.AdapterAccount;
import com.android.LoadingDialog;
import com.database.MaDataBase;
import com.database.UserDataBase;
import com.pelvovik.R;
import com.ndk.api.NetCore;
import com.ndk.manage.NetManage;
import com.ndk.manage.NetManageAll;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.network.NetSingleton;
import com.tech.struct.StructNetInfo;
import com.tech.util.StringUtil;
import com.util.PermissionUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class MaLoginActivity extends Activity {

	private final String TAG = "smart_" + getClass().getSimpleName();
	private LinearLayout m_layoutUserId;
	private Button m_btnLogin;
	private Button m_btnAccountLocal;
	private Button m_btnAccountCms;
	private Button m_btnAccountManage;
	private TextView m_tvUserId;
	private EditText m_edtPsw;
	private LoadingDialog m_dialogWait;
	/**
	 * Set true only inside LoginSuccess. The dismiss listener, the timeout case and LoginSuccess
	 * itself all test it, so it must be set before any later message is handled.
	 */
	private boolean m_bIsLoginSuccess;
	/**
	 * Filled from a database row by onResume or by a list click. loginTask then overwrites its
	 * password with whatever is in the password field at login time.
	 */
	private MaAccount m_Account;
	/**
	 * Built by loginTask and read by LoginSuccess, which therefore relies on a login having been
	 * started first.
	 */
	private StructNetInfo mstNetInfo;
	private ListView m_listAccout;
	private PopupWindow m_popupAccount;
	private MaDataBase m_DataBase;
	/**
	 * A new Timer and Task are made for each login attempt, because stopTimeTask cancels them and
	 * a cancelled Timer cannot schedule again.
	 */
	private Timer m_timer;
	private Task m_task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		m_Account = new MaAccount();
		m_layoutUserId = (LinearLayout) findViewById(R.id.layout_userId);
		m_btnLogin = (Button) findViewById(R.id.btn_login);
		m_btnAccountLocal = (Button) findViewById(R.id.btn_local_account);
		m_btnAccountCms = (Button) findViewById(R.id.btn_cms_account);
		m_btnAccountManage = (Button) findViewById(R.id.btn_account_manage);
		m_tvUserId = (TextView) findViewById(R.id.tv_userId);
		m_edtPsw = (EditText) findViewById(R.id.edv_psw);

		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));

		// Every path that closes the wait dialog lands here, including failure toasts and onStop.
		// Before success it stops the NetManage session; in all cases it cancels the timeout so no
		// retry fires later.
		m_dialogWait.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!m_bIsLoginSuccess) {
					Log.d(TAG, "Stop");
					NetManage.getSingleton().stopRun();
					NetManage.getSingleton().finalClose();
				}
				stopTimeTask();
			}
		});

		m_btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login starts only if NetManage reports a usable handle; otherwise only the
				// generic login_fail tip is shown.
				if (NetManage.getSingleton().checkHandle())
					loginTask();
				else
					ToastUtil.showTips(R.string.login_fail);
			}
		});

		m_btnAccountManage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each navigation button also cancels a pending login timeout, so a retry cannot
				// restart the login while another screen is open.
				Intent intent = new Intent();
				intent.setClass(MaLoginActivity.this, MaAccountActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				stopTimeTask();
			}
		});

		m_btnAccountLocal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MaLoginActivity.this, MaCreateActivity.class);
				// The two create-account buttons differ only in ACCOUNT_TYPE: 0 here,
				// MaAccount.TYPE_CMS for the second one.
				intent.putExtra("ACCOUNT_EDIT", 0);
				intent.putExtra("ACCOUNT_TYPE", 0);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				stopTimeTask();
			}
		});

		m_btnAccountCms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MaLoginActivity.this, MaCreateActivity.class);
				intent.putExtra("ACCOUNT_EDIT", 0);
				intent.putExtra("ACCOUNT_TYPE", MaAccount.TYPE_CMS);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				stopTimeTask();
			}
		});

		m_layoutUserId.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order matters here: initPopuWindow creates m_listAccout and m_popupAccount,
				// updateAdapter fills that new list, and only then is the popup shown. The popup
				// is rebuilt on every tap, so it always shows the current table contents.
				initPopuWindow();
				updateAdapter();
				m_popupAccount.showAsDropDown(m_layoutUserId, 0, 0);
			}
		});

		initDb();

		// The flag is cleared before the dialog is shown, so the user dialog opens by itself only
		// on the first launch; the agreement link below can open it again at any time.
		if (SharedPreferencesUtil.isFirstOpenApp()) {
			SharedPreferencesUtil.saveFirstOpenApp(false);
			PermissionUtil.showUserDialog(this);
		}

		findViewById(R.id.tv_agreement).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PermissionUtil.showUserDialog(MaLoginActivity.this);
			}
		});
	}

	/*
	 * 构建PopuWindow windows
	 */
	private void initPopuWindow() {
		LayoutInflater layoutInflater = this.getLayoutInflater();// 获取一个用于加载布局的对象
		View layout = layoutInflater.inflate(R.layout.popup_account, null);
		// Gives null to the old list's adapter so its cursor is let go before m_listAccout is
		// pointed at the newly inflated list.
		if (m_listAccout != null && m_listAccout.getAdapter() != null) {
			((AdapterAccount) m_listAccout.getAdapter()).changeCursor(null);
		}
		m_listAccout = (ListView) layout.findViewById(R.id.lv_account);
		// The popup width matches the user-id row it drops below, and focusable is true so it
		// takes touches while open.
		m_popupAccount = new PopupWindow(layout, m_layoutUserId.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
		m_popupAccount.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable; PopupWindow relies on a
		// background to handle outside touches on older platform versions.
		m_popupAccount.setBackgroundDrawable(new BitmapDrawable());
	}

	/*
	 * 更新适配器 Adapter
	 */
	public void updateAdapter() {
		// The account table is selected again before fetching, because the database object's
		// current table decides what fetchAllAccountData reads.
		m_DataBase.selectAccountTable(UserDataBase.TABLE_ACCOUNT);
		Cursor cursor = m_DataBase.fetchAllAccountData();
		if (cursor != null && cursor.getCount() >= 0) {
			// Only the user type and account name columns are bound, to the icon and name views of
			// each row. The other columns are read from the cursor when a row is clicked.
			String[] from = { MaDataBase.KEY_USER_TYPE, MaDataBase.KEY_USER_ACCOUNT };
			int[] to = { R.id.iv_icon, R.id.tv_name };
			AdapterAccount adapter = new AdapterAccount(this, R.layout.item_common_h, cursor, from, to);
			m_listAccout.setAdapter(adapter);
			m_listAccout.setOnItemClickListener(m_itemListener);
		}
	}

	/*
	 * 初始化数据库
	 */
	public void initDb() {
		m_DataBase = new MaDataBase(MaLoginActivity.this);
		// The expected schema version is 1. If the stored version differs, for example 2, the
		// account table is dropped, tabIsExist then returns false, and createTable builds it
		// empty, so saved accounts are lost.
		int nVersion = 1;
		int nExVersion = m_DataBase.getVersion();
		if (nExVersion != nVersion) {
			Log.d(TAG, "DB version is not right");
			m_DataBase.deleteTable(UserDataBase.TABLE_ACCOUNT);
		}
		m_DataBase.selectAccountTable(UserDataBase.TABLE_ACCOUNT);
		if (!m_DataBase.tabIsExist(UserDataBase.TABLE_ACCOUNT))
			m_DataBase.createTable();
	}

	/*
	 * ListView item点击事件,切换不同的账号
	 */
	AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The popup is closed first. The cursor returned by getItemAtPosition is already on
			// the clicked row, so its columns can be read directly.
			m_popupAccount.dismiss();
			Cursor c = (Cursor) parent.getItemAtPosition(position);
			// The row id is saved as the login id, so onResume reloads this same account the next
			// time the screen is shown.
			SharedPreferencesUtil.saveLoginId(c.getInt(c.getColumnIndex(MaDataBase.KEY_ID)));
			m_Account.setAccount(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
			m_Account.setId(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_ID)));
			m_Account.setPsw(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
			m_Account.setRemember(c.getInt(c.getColumnIndex(MaDataBase.KEY_USER_REMEMBER)));
			m_Account.setType(c.getInt(c.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
			m_Account.setIp(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_IP)));
			m_Account.setPort(c.getInt(c.getColumnIndex(MaDataBase.KEY_USER_PORT)));
			m_Account.setUid(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_UID)));
			m_tvUserId.setText(m_Account.getAccount());
			m_edtPsw.setText(m_Account.getPsw());
		}
	};

	/*
	 * 登录功能,在后台进行耗时操作
	 */
	@SuppressLint("StaticFieldLeak")
	private void loginTask() {
		// The wait dialog is shown on the main thread before the background work starts.
		// Dismissing it later, by hand or through onStop, cancels the attempt through the dismiss
		// listener.
		m_dialogWait.show();
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				String strDomain = m_Account.getIp();
				byte[] ipBuf = new byte[128];
				// The native call writes the resolved address into the 128-byte buffer as bytes
				// ending in zero.
				NetCore.SIDomainToIp(ipBuf, m_Account.getIp());
				int ipLen = 0;
				for (int i = 0; i < 16; i++) {
					if (ipBuf[i] == 0)
						break;
					ipLen = i + 1;
				}
				byte[] ipBytes = new byte[ipLen];
				System.arraycopy(ipBuf, 0, ipBytes, 0, ipBytes.length);

				try {
					// ISO-8859-1 maps each byte to one character, so the address bytes turn into
					// the same text.
					strDomain = new String(ipBytes, "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// If the resolved text is not accepted by StringUtil.isIp, the stored host string
				// is sent unchanged.
				if (!StringUtil.isIp(strDomain)) {
					strDomain = m_Account.getIp();
				}
				MaLoginActivity.this.m_Account.setPsw(m_edtPsw.getText().toString());
				// The shared MaSingleton account is updated before the login, so other code
				// reading it sees the password that was just typed.
				MaSingleton.getSingleton().setAccount(m_Account);

				mstNetInfo = new StructNetInfo();
				mstNetInfo.setDomain(strDomain);
				mstNetInfo.setPort(m_Account.getPort());
				mstNetInfo.setId(m_Account.getId());
				mstNetInfo.setPsw(m_Account.getPsw());
				mstNetInfo.setType(m_Account.getType());
				mstNetInfo.setDid(m_Account.getUid());
				NetManage.getSingleton().setNetInfo(mstNetInfo);
				// m_handler is passed in so that login results arrive as messages handled on the
				// main thread.
				NetManage.getSingleton().login(m_handler);
				return null;
			}
		}.execute();

		// 登录超时定时器，超时后由handler重新登录
		m_timer = new Timer();
		m_task = new Task();
		// After 30000 ms (30 s), the Task posts message 13107, and m_handler then retries the
		// login if it has not yet succeeded.
		m_timer.schedule(m_task, 30000);
	}

	/*
	 * 耗时操作处理
	 */
	@SuppressLint("HandlerLeak")
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message code and its first result argument are logged for every message,
			// including ones that fall through to the default case.
			Log.e(TAG, "msg = " + msg.what + "dd" + msg.arg1);
			switch (msg.what) {
			// For message 4096, a result of 0 does not finish the login. The wait dialog stays
			// open while the online device list is requested, and a later message completes the
			// login. The P2P manager gets a net info carrying only the domain, and only when
			// NetManage reports P2P.
			case 4096: {
				if (msg.arg1 == 0) {
					StructNetInfo netInfo = new StructNetInfo();
					netInfo.setDomain(m_Account.getIp());
					if (NetManage.getSingleton().isHadP2p()) {
						NetManageAll.getSingleton().setNetInfo(netInfo);
					}
					NetManage.getSingleton().getOnlineDev();
				} else if (msg.arg1 == 0x75) {
					if (m_dialogWait != null)
						m_dialogWait.dismiss();
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_user), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 0x70) {
					if (m_dialogWait != null)
						m_dialogWait.dismiss();
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_password), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == -10) {
					if (m_dialogWait != null)
						m_dialogWait.dismiss();
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_net), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == -3) {
					if (m_dialogWait != null)
						m_dialogWait.dismiss();
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_date), Toast.LENGTH_SHORT).show();
				} else {
					if (m_dialogWait != null)
						m_dialogWait.dismiss();
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 4129: {
				// For message 4129, the dialog is dismissed before the result is checked, so it
				// closes on success and on failure alike.
				if (m_dialogWait != null)
					m_dialogWait.dismiss();
				if (msg.arg1 == 0) {
					LoginSuccess();
				} else if (msg.arg1 == 0x75) {
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_user), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 0x70) {
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_password), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == -10) {
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_net), Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == -3) {
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_date), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 39424:
				if (m_dialogWait != null)
					m_dialogWait.dismiss();
				// Message 39424 carries its result in arg2 rather than arg1, but otherwise maps
				// results to toasts the same way as 4129.
				if (msg.arg2 == 0) {
					LoginSuccess();
				} else if (msg.arg2 == 0x75) {
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_user), Toast.LENGTH_SHORT).show();
				} else if (msg.arg2 == 0x70) {
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_password), Toast.LENGTH_SHORT).show();
				} else if (msg.arg2 == -10) {
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_net), Toast.LENGTH_SHORT).show();
				} else if (msg.arg2 == -3) {
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_date), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			// Messages 36873 and 4660 count as success with no result check.
			case 36873:
				if (m_dialogWait != null)
					m_dialogWait.dismiss();
				LoginSuccess();
				break;
			case 4660: {
				Log.d(TAG, "CMD_XML");
				if (m_dialogWait != null)
					m_dialogWait.dismiss();
				LoginSuccess();
				break;
			}
			// The timeout message restarts the login only while m_bIsLoginSuccess is false.
			// loginTask shows the dialog again and schedules a fresh timer, so retries repeat
			// every 30 s until success or until the dialog is dismissed.
			case 13107: {
				// 登录超时
				if (!m_bIsLoginSuccess) {
					stopTimeTask();
					loginTask();
				}
				break;
			}

			default:
				break;
			}
		}
	};

	/*
	 * 登录成功
	 */
	private void LoginSuccess() {
		// The timer is cancelled first. The flag check then makes later success messages, such as
		// 4660 after 4129, do nothing.
		stopTimeTask();
		if (!m_bIsLoginSuccess) {
			// The preferences store the values actually sent in mstNetInfo, including the resolved
			// domain and the password typed in the field.
			SharedPreferencesUtil.saveUserId(mstNetInfo.getId());
			SharedPreferencesUtil.savePassword(mstNetInfo.getPsw());
			SharedPreferencesUtil.saveUserType(mstNetInfo.getType());
			SharedPreferencesUtil.saveUid(mstNetInfo.getDid());
			SharedPreferencesUtil.saveRegAddress(mstNetInfo.getDomain());
			SharedPreferencesUtil.saveRegPort(mstNetInfo.getPort());
			NetCore.NCSdkInit();
			NetSingleton.getSingleton().setAccount(m_Account);
			Intent intent = new Intent();
			MaSingleton.getSingleton().getLoginType();
			intent.setClass(this, MaMainDeviceActivity.class);
			MaApplication.setLoginPageType(3);
			startActivity(intent);
			// finish() does not end this method, so the flag and the application state below are
			// still set after the next screen is started.
			finish();
			m_bIsLoginSuccess = true;
			MaApplication.setLoginNetInfo(mstNetInfo);
			MaApplication.setAccount(m_Account);

			PushUtil.setupPushService(this);
			SharedPreferencesUtil.saveAutoLogin(true);
		}
	}

	/*
	 * 每次进入重新赋值
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A login id of 0 means no account is remembered.
		int nowLoginId = SharedPreferencesUtil.getLoginId();
		m_DataBase.selectAccountTable(UserDataBase.TABLE_ACCOUNT);
		Cursor c;
		if (nowLoginId != 0) {
			// If the remembered id has no row, for example because it was deleted, nowLoginId is
			// reset to 0 so the fallback below runs.
			c = m_DataBase.fetchAccountData(nowLoginId);
			if (c.getCount() > 0) {
				m_Account.setAccount(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
				m_Account.setId(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_ID)));
				m_Account.setPsw(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
				m_Account.setRemember(c.getInt(c.getColumnIndex(MaDataBase.KEY_USER_REMEMBER)));
				m_Account.setType(c.getInt(c.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
				m_Account.setIp(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_IP)));
				m_Account.setPort(c.getInt(c.getColumnIndex(MaDataBase.KEY_USER_PORT)));
				m_Account.setUid(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_UID)));
				m_tvUserId.setText(m_Account.getAccount());
				m_edtPsw.setText(m_Account.getPsw());
			} else
				nowLoginId = 0;
			c.close();
		}

		if (nowLoginId == 0) {
			// The fallback uses the last row of the table and saves its id as the new login id. On
			// an empty table nothing is read, and the fields keep their current text.
			c = m_DataBase.fetchAllAccountData();
			c.moveToLast(); // 将光标移到最后
			if (c.getCount() > 0) {
				SharedPreferencesUtil.saveLoginId(c.getInt(c.getColumnIndex(MaDataBase.KEY_ID)));
				m_Account.setAccount(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
				m_Account.setId(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_ID)));
				m_Account.setPsw(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
				m_Account.setRemember(c.getInt(c.getColumnIndex(MaDataBase.KEY_USER_REMEMBER)));
				m_Account.setType(c.getInt(c.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
				m_Account.setIp(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_IP)));
				m_Account.setPort(c.getInt(c.getColumnIndex(MaDataBase.KEY_USER_PORT)));
				m_Account.setUid(c.getString(c.getColumnIndex(MaDataBase.KEY_USER_UID)));
				m_tvUserId.setText(m_Account.getAccount());
				m_edtPsw.setText(m_Account.getPsw());
			}
			// Both cursors opened here are closed before onResume returns.
			c.close();
		}
	}

	@Override
	protected void onStop() {
		// Dismissing here fires the dismiss listener, so leaving the screen mid-login stops the
		// network session and the timeout.
		if (null != m_dialogWait)
			m_dialogWait.dismiss();
		super.onStop();
	}

	/*
	 * 停止定时器
	 */
	private void stopTimeTask() {
		// The null checks are needed because this can run before any login has created a timer.
		if (m_task != null)
			m_task.cancel();
		if (m_timer != null)
			m_timer.cancel();
	}

	/*
	 * Timer登录超时任务
	 */
	class Task extends TimerTask {

		@Override
		public void run() {
			// This runs on the Timer thread, so it only posts a message; the retry then runs on
			// the main thread through m_handler.
			Message message = new Message();
			message.what = 13107;
			m_handler.sendMessage(message);
		}
	}
}
