package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.database.MaDataBase;
import com.ndk.manage.NetManage;
import com.network.CmsDevOnlineInfo;
import com.ndk.manage.NetProcess;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.pelvovik.PushService;
import com.pelvovik.R;
import com.stand.CmsServer;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in platform server on a free port of 127.0.0.1 and helps drive the screens against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	protected CmsServer m_server;
	private ServiceController<PushService> m_push;

	@Before
	public void startServer() throws Exception {
		// The network layer is a process-wide singleton: each test starts, as a new process does, with no link.
		NetProcess.destroy();
		m_server = CmsServer.start(0, "stubs/com/stand/CmsData.xml");
	}

	@After
	public void stopServer() throws Exception {
		if (m_push != null)
			m_push.destroy();
		m_server.stop();
	}

	/** Runs PushService with the intent given to startService (Robolectric runs no started service by itself). */
	protected void startPush(Intent intent) {
		m_push = Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
	}

	/** Repeats a console line of the stand-in until the push link is up and it reaches it; returns the answer. */
	protected String push(String line) throws Exception {
		final String[] answer = new String[1];
		waitFor(() -> (answer[0] = m_server.command(line)).endsWith(" 1"));
		return answer[0];
	}

	/** The stand-in's data as it holds it now; read it synchronized on m_server. */
	protected Document data() throws Exception {
		Field f = CmsServer.class.getDeclaredField("m_data");
		f.setAccessible(true);
		return (Document) f.get(m_server);
	}

	/** Saves an account row as MaCreateActivity does and makes it the login account. */
	protected long addAccount(String id, String psw, int port) {
		return addAccount(id, psw, port, MaAccount.TYPE_CMS);
	}

	protected long addAccount(String id, String psw, int port, int type) {
		MaAccount account = new MaAccount();
		account.setAccount(id);
		account.setId(id);
		account.setPsw(psw);
		account.setRemember(1);
		account.setType(type);
		account.setIp("127.0.0.1");
		account.setPort(port);
		account.setUid("");
		long row = new MaDataBase(RuntimeEnvironment.getApplication()).insertAccountData(account);
		SharedPreferencesUtil.saveLoginId((int) row);
		return row;
	}

	/** Logs in as demo through MaLoginActivity, then selects the device as the device page does when it is tapped. */
	protected void loginAndSelect(String devId) throws Exception {
		addAccount("demo", "123456", m_server.getPort());
		start(MaLoginActivity.class, null).findViewById(R.id.btn_login).performClick();
		waitForStarted(MaMainDeviceActivity.class);
		CmsDevOnlineInfo info = new CmsDevOnlineInfo();
		info.setUserId(devId);
		info.setIsOnline(1);
		NetManage.getSingleton().setDeviceInfo(devId);
		MaSingleton.getSingleton().setCmsDevOnlineInfo(info);
		NetManage.getSingleton().setStuctSingleDevList(info);
	}

	/** Idles the main looper until the condition holds, for at most a few seconds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected void waitForToast(final int resId) throws Exception {
		waitFor(() -> RuntimeEnvironment.getApplication().getString(resId).equals(ShadowToast.getTextOfLatestToast()));
	}

	protected Intent waitForStarted(final Class<? extends Activity> cls) throws Exception {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent it;
			while ((it = app.getNextStartedActivity()) != null)
				if (it.getComponent() != null && it.getComponent().getClassName().equals(cls.getName()))
					found[0] = it;
			return found[0] != null;
		});
		return found[0];
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
