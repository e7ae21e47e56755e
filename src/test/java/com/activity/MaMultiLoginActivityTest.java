/*
 * Starts the multi-login notice screen and checks that the first child of its content view is a
 * TextView holding the lbl_multi_login text.
 */
package com.activity;

import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvovik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MaMultiLoginActivityTest {
	@Test
	public void showsTheNotice() {
		MaMultiLoginActivity a = Robolectric.setupActivity(MaMultiLoginActivity.class);
		ViewGroup content = a.findViewById(android.R.id.content);
		assertEquals(a.getString(R.string.lbl_multi_login), ((TextView) content.getChildAt(0)).getText().toString());
	}
}
