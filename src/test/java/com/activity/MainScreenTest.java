package com.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.pelvovik.R;
import com.tech.custom.TreeListView.TreeListNode;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.time.Duration;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A login through MaLoginActivity to the main screen it opens, and the device tree and device pages there. */
public abstract class MainScreenTest extends StandInTest {
	protected MaMainDeviceActivity m_main;
	protected ActivityController<MaMainDeviceActivity> m_mainController;

	protected void loginToMain(String id, String psw, int type) throws Exception {
		addAccount(id, psw, m_server.getPort(), type);
		start(MaLoginActivity.class, null).findViewById(R.id.btn_login).performClick();
		m_mainController = Robolectric.buildActivity(MaMainDeviceActivity.class, waitForStarted(MaMainDeviceActivity.class)).setup();
		m_main = m_mainController.get();
		// the area list is asked for a second after the tree opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> rows().startsWith("Office;"));
	}

	/** Goes back to the tree, so that a device page stops its threads. */
	@After
	public void leavePage() {
		for (int i = 0; i < 3 && m_main != null && !(page() instanceof MaMyDeviceFragment); i++) {
			m_main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected ListView tree() {
		return m_main.findViewById(R.id.lv_tree);
	}

	/** The names of the visible tree rows, each followed by ';'. */
	protected String rows() {
		ListView lv = tree();
		String s = "";
		for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getCount(); i++)
			s += ((TreeListNode) lv.getItemAtPosition(i)).getName() + ";";
		return s;
	}

	protected void tapRow(String name) {
		ListView lv = tree();
		for (int i = 0; i < lv.getCount(); i++)
			if (((TreeListNode) lv.getItemAtPosition(i)).getName().equals(name)) {
				lv.performItemClick(null, i, i);
				return;
			}
		fail("no row " + name);
	}

	protected Fragment page() {
		return m_main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
	}

	/** Taps the device in the tree and waits for its page. */
	protected <T extends Fragment> T open(String name, Class<T> cls) throws Exception {
		tapRow(name);
		waitFor(() -> cls.isInstance(page()) && page().isResumed());
		return cls.cast(page());
	}

	/** An attribute of the stand-in's element whose attribute key has the value id, read from its memory. */
	protected String served(String tag, String key, String id, String attr) throws Exception {
		synchronized (m_server) {
			NodeList l = data().getElementsByTagName(tag);
			for (int i = 0; i < l.getLength(); i++)
				if (((Element) l.item(i)).getAttribute(key).equals(id))
					return ((Element) l.item(i)).getAttribute(attr);
		}
		return null;
	}

	/** Sets that attribute in the stand-in's memory, as an operator's edit of its data would. */
	protected void serve(String tag, String key, String id, String attr, String value) throws Exception {
		synchronized (m_server) {
			NodeList l = data().getElementsByTagName(tag);
			for (int i = 0; i < l.getLength(); i++)
				if (((Element) l.item(i)).getAttribute(key).equals(id))
					((Element) l.item(i)).setAttribute(attr, value);
		}
	}
}
