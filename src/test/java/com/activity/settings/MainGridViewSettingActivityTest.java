/*
 * Checks the settings path for host 10001. The grid has twelve tiles, and the first one lists the
 * host's address and other values. Changing the address in the parameter editor must show the new
 * value in that list.
 */
package com.activity.settings;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.StandInTest;
import com.pelvovik.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainGridViewSettingActivityTest extends StandInTest {
	/**
	 * Builds the row's view from the adapter rather than reading the list's children, so a row can
	 * be read before the list lays it out.
	 */
	private static String content(ListView lv, int row) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void pageShowsTheHostsValuesAndStoresATypedAddress() throws Exception {
		loginAndSelect("10001");
		GridView grid = start(MainGridViewSettingActivity.class, null).findViewById(R.id.gv_setting);
		assertEquals(12, grid.getCount());
		grid.performItemClick(null, 0, 0);
		SettingCenterActivity page = start(SettingCenterActivity.class, waitForStarted(SettingCenterActivity.class));
		ListView lv = page.findViewById(R.id.lv_setting_system);
		// Rows may still be empty when the page opens, so the test waits on row 0 before reading
		// rows 1, 4 and 5.
		waitFor(() -> "127.0.0.1".equals(content(lv, 0)));
		assertEquals("7978 1234 60", content(lv, 1) + " " + content(lv, 4) + " " + content(lv, 5));

		lv.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
		assertEquals("IPA,15|127.0.0.1", edit.intent.getStringExtra("PARA"));
		MaEditParaActivity editor = start(MaEditParaActivity.class, edit.intent);
		EditText et = editor.findViewById(R.id.edt_content);
		et.setText("");
		MaEditParaActivityTest.type(et, "10.0.0.9");
		editor.findViewById(R.id.btn_save).performClick();
		// Robolectric does not pass results between activities, so the editor's result is
		// delivered to the settings page by hand.
		shadowOf(page).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitForToast(R.string.all_ctrl_success);
		waitFor(() -> "10.0.0.9".equals(content(lv, 0)));
	}
}
