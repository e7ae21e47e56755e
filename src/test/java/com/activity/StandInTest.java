package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.database.MaDataBase;
import com.network.MaAccount;
import com.stand.CmsServer;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in platform server on a free port of 127.0.0.1 and helps drive the screens against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	protected CmsServer m_server;

	@Before
	public void startServer() throws Exception {
		m_server = CmsServer.start(0, "stubs/com/stand/CmsData.xml");
	}

	@After
	public void stopServer() throws Exception {
		m_server.stop();
	}

	/** Saves an account row as MaCreateActivity does and makes it the login account. */
	protected long addAccount(String id, String psw, int port) {
		MaAccount account = new MaAccount();
		account.setAccount(id);
		account.setId(id);
		account.setPsw(psw);
		account.setRemember(1);
		account.setType(MaAccount.TYPE_CMS);
		account.setIp("127.0.0.1");
		account.setPort(port);
		account.setUid("");
		long row = new MaDataBase(RuntimeEnvironment.getApplication()).insertAccountData(account);
		SharedPreferencesUtil.saveLoginId((int) row);
		return row;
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
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		return c.get();
	}
}
