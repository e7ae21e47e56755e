/*
 * Tests the value rules of the parameter editor. A PARA extra gives the rule and the current
 * value, as "RULE|value". save() types a new value key by key and presses save. A value that is
 * refused leaves the screen open and shows a format error toast, and an accepted one returns
 * RESULT_OK with the rule part followed by the typed text.
 */
package com.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;

import com.pelvovik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaEditParaActivityTest {
	/** Types the text key by key, through the field's key listener as a keyboard does. */
	static void type(EditText et, String text) {
		// Key events go to the focused view, so the field takes focus first.
		et.requestFocus();
		// The virtual keyboard map turns each character into its key events, for example "12" into
		// the events for 1 and then 2.
		for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
			et.dispatchKeyEvent(e);
	}

	private static MaEditParaActivity save(String para, String text) {
		MaEditParaActivity a = Robolectric.buildActivity(MaEditParaActivity.class,
				new Intent().putExtra("TITLE", "t").putExtra("PARA", para)).setup().get();
		EditText et = a.findViewById(R.id.edt_content);
		// The current value is cleared, so the typed text replaces it.
		et.setText("");
		type(et, text);
		a.findViewById(R.id.btn_save).performClick();
		return a;
	}

	private static void refused(String para, String text, String tail) {
		ShadowToast.reset();
		// The screen stays open, and the message names the rule and the text.
		assertFalse(para + " " + text, save(para, text).isFinishing());
		// Some rules add a tail to the message, such as " 1~65535" for an S32 range.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.all_set_format_err) + tail, ShadowToast.getTextOfLatestToast());
	}

	private static void returned(String para, String text) {
		MaEditParaActivity a = save(para, text);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result keeps everything up to and including '|', for example "S32,1,65535|" +
		// "8080".
		assertEquals(para.substring(0, para.indexOf('|') + 1) + text, shadowOf(a).getResultIntent().getStringExtra("PARA"));
	}

	@Test
	public void eachRuleRefusesABadValueAndReturnsAGoodOne() {
		// 256 is above the limit of an address part.
		refused("IPA,15|192.168.1.1", "10.0.0.256", "");
		returned("IPA,15|192.168.1.1", "10.0.0.9");
		// A MAC address with five groups is too short.
		refused("MAC,17|00:1A:2B:3C:4D:5E", "00:1A:2B:3C:4D", "");
		returned("MAC,17|00:1A:2B:3C:4D:5E", "00:1A:2B:3C:4D:5F");
		// Three digits are below the minimum of four.
		refused("NUM,4,8|1234", "123", "");
		returned("NUM,4,8|1234", "12345678");
		// 70000 is outside 1 to 65535, and the message gives the range.
		refused("S32,1,65535|80", "70000", " 1~65535");
		returned("S32,1,65535|80", "8080");
		// An empty value is returned for an S32 rule.
		returned("S32,1,65535|80", "");
		returned("STR,32|cmnet", "my apn");
		returned("PWD,8|", "pass1");
		MaEditParaActivity a = save("STR,32|", "A");
		EditText et = a.findViewById(R.id.edt_content);
		// Appending a non-ASCII character is refused: the text stays "A" and a format error toast
		// appears.
		et.append("\u533a");
		assertEquals("A", et.getText().toString());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.all_set_format_err), ShadowToast.getTextOfLatestToast());
		// The preset value here contains that character.
		et = Robolectric.buildActivity(MaEditParaActivity.class, new Intent().putExtra("TITLE", "t")
				.putExtra("PARA", "STR,32|\u533aA")).setup().get().findViewById(R.id.edt_content);
		// Typing still works afterwards: the preset character is gone and the typed key goes
		// before the remaining "A".
		type(et, "b");
		assertEquals("bA", et.getText().toString());
	}
}
