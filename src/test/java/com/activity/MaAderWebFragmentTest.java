/*
 * Checks that the advert tab, after a CMS login, opens the logged-in user's page in the browser
 * through an ACTION_VIEW intent.
 */
package com.activity;

import android.content.Intent;

import com.network.MaAccount;
import com.pelvovik.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaAderWebFragmentTest extends MainScreenTest {
	@Test
	public void advertTabOpensTheUsersPageInTheBrowser() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		m_main.findViewById(R.id.rb_adver).performClick();
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		final Intent[] view = new Intent[1];
		waitFor(() -> {
			// Drains every started activity on each poll, since other screens may start before the
			// browser intent.
			for (Intent i; (i = app.getNextStartedActivity()) != null;)
				if (Intent.ACTION_VIEW.equals(i.getAction()))
					view[0] = i;
			return view[0] != null;
		});
		String url = view[0].getDataString();
		// Only bg varies, and any number is accepted for it.
		assertTrue(url, url.matches("http://focus\\.example/map/admin/focus\\.php\\?strUserID=demo&bg=\\d+"));
	}
}
