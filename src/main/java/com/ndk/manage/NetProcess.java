/*
 * Restores a session from values an earlier login saved, and tears it down again. setup reads the
 * saved server, credentials, type and id from shared preferences. It installs an account built
 * from them only when none exists, starts push, then logs in on a worker thread. A main-thread
 * handler fetches the online devices when it gets message 4096 with arg1 0.
 */
package com.ndk.manage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.MaApplication;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.network.NetSingleton;
import com.tech.struct.StructNetInfo;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

/** The auto-login session: setup logs in again with what the last login saved, destroy closes the connection. */
public class NetProcess {
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
	 * message; any message other than 4096 with arg1 0 is ignored.
	 */
	private static final Handler s_handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4096 && msg.arg1 == 0)
				NetManage.getSingleton().getOnlineDev();
		}
	};

	public static void setup() {
		if (NetManage.getSingleton().isLogin())
			return;
		final StructNetInfo info = new StructNetInfo();
		info.setDomain(SharedPreferencesUtil.getRegAddress());
		info.setPort(SharedPreferencesUtil.getRegPort());
		info.setId(SharedPreferencesUtil.getUserId());
		info.setPsw(SharedPreferencesUtil.getPassword());
		info.setType(SharedPreferencesUtil.getUserType());
		info.setDid(SharedPreferencesUtil.getUid());
		// An existing account is kept as it is; in that case neither the account holders nor
		// NetManageAll receive this info.
		if (MaSingleton.getSingleton().getAccount() == null) {
			MaAccount account = new MaAccount();
			account.setAccount(info.getId());
			account.setId(info.getId());
			account.setPsw(info.getPsw());
			account.setType(info.getType());
			account.setIp(info.getDomain());
			account.setPort(info.getPort());
			account.setUid(info.getDid());
			MaSingleton.getSingleton().setAccount(account);
			NetSingleton.getSingleton().setAccount(account);
			MaApplication.setAccount(account);
			MaApplication.setLoginNetInfo(info);
			NetManageAll.getSingleton().setNetInfo(info);
		}
		PushUtil.setupPushService(MaApplication.getContext());
		// setNetInfo runs before login on the same worker thread, so the info is already in place
		// when login starts.
		new Thread(new Runnable() {
			public void run() {
				NetManage.getSingleton().setNetInfo(info);
				NetManage.getSingleton().login(s_handler);
			}
		}).start();
	}

	/**
	 * stopRun is called before finalClose.
	 */
	public static void destroy() {
		NetManage.getSingleton().stopRun();
		NetManage.getSingleton().finalClose();
	}
}
