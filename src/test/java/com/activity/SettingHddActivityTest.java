/*
 * Tests the disk settings page of host 10001. It checks that the list holds all five disks, which
 * arrive over several pages, and that formatting goes through a long-press and a confirm. rows()
 * renders each disk row after the first list row and joins its three texts, and format() depends
 * on the rows being laid out as list children.
 */
package com.activity;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovik.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

public class SettingHddActivityTest extends StandInTest {
	private static String rows(ListView lv) {
		String s = "";
		// Row 0 is skipped, so only disk rows are listed.
		for (int i = 1; i < lv.getCount(); i++)
			for (int id : new int[] { R.id.tv_title, R.id.tv_content, R.id.tv_content2 })
				s += ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText() + (id == R.id.tv_content2 ? ";" : " ");
		return s;
	}

	/** Long-presses the disk's row and confirms; returns the confirm dialog. */
	private static AlertDialog format(ListView lv, int disk) {
		// Child disk + 1 is used because row 0 is not a disk.
		lv.getChildAt(disk + 1).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return confirm;
	}

	@Test
	public void listsAllDisksOverPagesAndFormatsOne() throws Exception {
		loginAndSelect("10001");
		SettingHddActivity a = start(SettingHddActivity.class, null);
		ListView lv = a.findViewById(R.id.lv_setting_system);
		// Six rows are one row before the disks plus five disks, and all of them must be laid out
		// before they can be long-pressed.
		waitFor(() -> lv.getCount() == 6 && lv.getChildCount() == 6);
		assertEquals("931.5G 120.4G Normal;1863.0G 1863.0G Not formatted;465.7G 0.0G Error;29.8G 12.1G Normal;59.6G 59.6G Not formatted;", rows(lv));
		// The root layout should have three children.
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_root)).getChildCount());

		// Disk 3 is the 29.8G disk shown as Normal, and confirming its format shows a second
		// dialog.
		AlertDialog confirm = format(lv, 3);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Disk 2 is the 465.7G disk shown as Error, and formatting it ends with a fail toast.
		format(lv, 2);
		waitForToast(R.string.all_ctrl_fail);
	}
}
