/*
 * Walks the password change screen, opened from the fisheye page's device button, through a
 * mismatched confirmation, a wrong old password and a correct change. The save helper fills the
 * old, new and confirm fields and taps save. Each attempt waits for its own toast before the next
 * one starts. After success the test checks the password on the server and in the local account
 * row, then accepts the logout dialog and expects the splash screen with auto-login off.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;

import com.database.MaDataBase;
import com.network.MaAccount;
import com.pelvovik.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaModifyTwoPswActivityTest extends MainScreenTest {
	private static void save(MaModifyTwoPswActivity a, String old, String psw, String sure) {
		((EditText) a.findViewById(R.id.et_oldPsw)).setText(old);
		((EditText) a.findViewById(R.id.et_newPsw)).setText(psw);
		((EditText) a.findViewById(R.id.et_surePsw)).setText(sure);
		a.findViewById(R.id.btn_save).performClick();
	}

	@Test
	public void passwordChangesThroughFourRepliesAndEndsInLogoutDialog() throws Exception {
		loginToMain("10002", "8888", MaAccount.TYPE_CMS);
		open("Lobby fisheye(10002)", MaMyVideoFishEyeFragment.class).getView().findViewById(R.id.btn_device).performClick();
		MaModifyTwoPswActivity a = start(MaModifyTwoPswActivity.class, waitForStarted(MaModifyTwoPswActivity.class));
		save(a, "1234", "5678", "5679");
		waitForToast(R.string.modify_psw_twice_wrong);
		save(a, "4321", "5678", "5678");
		waitForToast(R.string.modify_psw_old_wrong);
		save(a, "1234", "5678", "5678");
		waitForToast(R.string.all_ctrl_success);
		assertTrue(a.isFinishing());
		assertEquals("5678", served("Account", "Id", "10002", "Psw"));
		// The local row is looked up by the logged-in id, so the stored password must match what
		// the server now holds.
		Cursor c = new MaDataBase(RuntimeEnvironment.getApplication()).fetchAccountData(SharedPreferencesUtil.getLoginId());
		assertEquals("5678", c.getString(c.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));

		// The logout dialog shows only after the change succeeds, so the test waits until a dialog
		// is showing before reading its message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码修改成功,请重新登录!", shadowOf(logout).getMessage().toString());
		logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForStarted(MaSplashActivity.class);
		assertFalse(SharedPreferencesUtil.isAutoLogin());
	}
}
