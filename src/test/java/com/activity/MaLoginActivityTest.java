/*
 * Logs in through the login screen with a saved account against the test server m_server and
 * checks each outcome. A good password opens the main screen and starts the push service. A wrong
 * password, an unknown user and a stopped server each give their own toast.
 */
package com.activity;

import com.pelvovik.PushService;
import com.pelvovik.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MaLoginActivityTest extends StandInTest {
	/**
	 * The port is a parameter so noServer can save it first and then stop the server it belongs
	 * to.
	 */
	private MaLoginActivity login(String id, String psw, int port) {
		addAccount(id, psw, port);
		MaLoginActivity activity = start(MaLoginActivity.class, null);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void goodPasswordOpensMainScreenAndStartsPush() throws Exception {
		MaLoginActivity activity = login("demo", "123456", m_server.getPort());
		waitForStarted(MaMainDeviceActivity.class);
		assertEquals(PushService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void wrongPassword() throws Exception {
		login("demo", "bad", m_server.getPort());
		waitForToast(R.string.login_fail_password);
	}

	@Test
	public void unknownUser() throws Exception {
		login("nobody", "123456", m_server.getPort());
		waitForToast(R.string.login_fail_user);
	}

	@Test
	public void noServer() throws Exception {
		int port = m_server.getPort();
		m_server.stop();
		login("demo", "123456", port);
		waitForToast(R.string.login_fail_net);
	}
}
