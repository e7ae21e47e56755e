/*
 * Changes the password in two server steps once the new and confirmation fields match, then
 * updates the locally stored credentials. Save runs SendToServer(0), which requests network
 * parameters off the UI thread; the reply reaches m_handler, which checks the old password, writes
 * the new one into the parameters and sends them back through SendToServer(1). Later steps are
 * driven by handler messages: 41217 requests basic info for m_strDevId, a 4175 reply gets the new
 * password and goes to modifyComUserBasicInfo, and 4359 ends the flow. The wait dialog stays up
 * until 4359 or an old-password mismatch.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.MaApplication;
import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.android.MaCustomDialog;
import com.database.MaDataBase;
import com.database.UserDataBase;
import com.pelvovik.R;
import com.ndk.manage.NetManage;
import com.network.EavsNetworkPara;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.tech.struct.StructComUserBasicInfoEx1;
import com.util.SharedPreferencesUtil;
import com.util.ToastUtil;

public class MaModifyTwoPswActivity extends MaBaseActivity {

	private EditText m_etOldPsw;
	private EditText m_etNewPsw;
	private EditText m_etSurePsw;
	private String m_strDevId;
	private LoadingDialog m_dialogWait;
	/**
	 * Parameters from the 37121 reply, kept so SendToServer(1) can send the edited copy back; null
	 * until that reply arrives.
	 */
	private EavsNetworkPara m_eavsNetworkPara;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ma_modify_two_psw);
		ButtonUtil.setButtonListener(this, R.id.btn_save, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_onClickListener);
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));
		m_etOldPsw = (EditText)findViewById(R.id.et_oldPsw);
		m_etNewPsw = (EditText)findViewById(R.id.et_newPsw);
		m_etSurePsw = (EditText)findViewById(R.id.et_surePsw);
		m_strDevId = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();
		if(!MaSingleton.getSingleton().isOnline()){
			ShowOffLineDialog();
		}
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_back:
				finish();
				MaModifyTwoPswActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
				
			case R.id.btn_save:
				// Only new and confirmation are compared here, exactly and untrimmed; the old
				// password is checked later against the server copy, and two empty fields still
				// pass.
				if(m_etNewPsw.getText().toString().equals(m_etSurePsw.getText().toString()))
					SendToServer(0);
				else
					ToastUtil.showTips(R.string.modify_psw_twice_wrong);
				break;
			}
		}
	};
	
	/**
	 * Runs one NetManage call on a background thread after showing the wait dialog: command 0
	 * fetches network parameters, any other value sends m_eavsNetworkPara, so that field must be
	 * set before calling with 1. Results arrive as messages on m_handler, not through the task's
	 * return value.
	 */
	@SuppressLint("StaticFieldLeak")
	private void SendToServer(final int s32Cmd){
		new AsyncTask<Object, Object, Object>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				m_dialogWait.show();
			}
			
			@Override
			protected Object doInBackground(Object... params) {
				if(s32Cmd == 0)
					NetManage.getSingleton().getNetworkPara(m_handler);
				else
					NetManage.getSingleton().setNetworkPara(m_handler, m_eavsNetworkPara);
				return null;
			}
		}.execute();
	}
	
	@SuppressLint("HandlerLeak")
	Handler m_handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Only an entry whose user id equals m_strDevId gets the new password; a reply for
			// another user, or with a null id, is dropped.
			case 4175:
				StructComUserBasicInfoEx1 account = (StructComUserBasicInfoEx1)msg.obj;
				if(account.getUserID() != null && account.getUserID().equals(m_strDevId)){
					account.setPsw(m_etNewPsw.getText().toString());
					NetManage.getSingleton().modifyComUserBasicInfo(m_handler, account);
				}
				break;
				
			case 4359:
				if(m_dialogWait != null)
					m_dialogWait.dismiss();
				// The local copy is updated only when the changed user is the one saved in
				// preferences; otherwise the screen closes with RESULT_CANCELED and stored
				// credentials stay unchanged.
				if(m_strDevId.equals(SharedPreferencesUtil.getUserId())){
					String password = m_etNewPsw.getText().toString().trim();
					SharedPreferencesUtil.savePassword(password);
					int id = SharedPreferencesUtil.getLoginId();
					MaDataBase dataBase = new MaDataBase(MaModifyTwoPswActivity.this);
					dataBase.selectAccountTable(UserDataBase.TABLE_ACCOUNT);
					// A login id of 0 skips the database, so only preferences get the new
					// password.
					if(id != 0){
						long longId = id;
						Cursor cursor = dataBase.fetchAccountData(longId);
						// The row is rebuilt from its own columns with only the password replaced,
						// then written back under the same id.
						if(cursor.getCount() > 0){
							MaAccount accountItem = new MaAccount();
							// 账号
							accountItem.setAccount(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
							// id
							accountItem.setId(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ID)));
							// password
							accountItem.setPsw(password);
							// 记住密码
							accountItem.setRemember(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_REMEMBER)));
							//类型
							accountItem.setType(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
							//ip
							accountItem.setIp(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_IP)));
							//port
							accountItem.setPort(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_PORT)));
							//uid
							accountItem.setUid(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_UID)));
							dataBase.updateAccountData(longId, accountItem);
						}
						cursor.close();
					}
					Intent intent = new Intent(MaApplication.PUSH_ACTION_UNLOGIN);
					intent.putExtra("UNLOGIN_TYPE", 2);
					sendBroadcast(intent);
					setResult(Activity.RESULT_OK);
				}else{
					setResult(Activity.RESULT_CANCELED);
				}
				finish();
				ToastUtil.showTips(R.string.all_ctrl_success);
				break;
				
			// The reply's focus-center password is compared exactly with the old-password field.
			// Example: stored 1234 and typed 1234 match, so the new password and bit 0x800 of the
			// change info are set before the parameters go back; typed 1235 closes the dialog and
			// shows the wrong-old-password tip.
			case 37121:
				m_eavsNetworkPara = (EavsNetworkPara)msg.obj;
				if(m_eavsNetworkPara.getFocusCenter().getPassword().equals(m_etOldPsw.getText().toString())){
					m_eavsNetworkPara.getFocusCenter().setPassword(m_etNewPsw.getText().toString());
					int change = m_eavsNetworkPara.getChangeInfo();
					change |= 0x800;
					m_eavsNetworkPara.setChangeInfo(change);
					SendToServer(1);
				}else{
					if(m_dialogWait != null)
						m_dialogWait.dismiss();
					ToastUtil.showTips(R.string.modify_psw_old_wrong);
				}
				break;
				
			case 41217:
				NetManage.getSingleton().getComUserBasicInfo(m_handler, m_strDevId);
				break;
			}
		}
	};
	
	public void ShowOffLineDialog(){
		MaCustomDialog.Builder MaBuilder = new MaCustomDialog.Builder(this);
		MaBuilder.setTitle(R.string.all_tips);
		 MaBuilder.setMessage(R.string.all_offline);
		 MaBuilder.setPositiveButton(R.string.all_decided, 
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	dialog.dismiss();
	        				finish();
	        				MaModifyTwoPswActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	                    }
	                });
		 MaBuilder.create().show();
	}
}
