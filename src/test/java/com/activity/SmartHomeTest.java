package com.activity;

import android.database.Cursor;
import android.os.Looper;

import com.database.MaDataBase;
import com.network.DeviceInfo;
import com.network.SwitchInfo;
import com.network.SwitchTimer;
import com.pelvovik.R;
import com.stand.CmsServer;

import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** The device table as an earlier session stored it, the stand-in's switches, and a login as the user does it. */
public abstract class SmartHomeTest extends StandInTest {
	protected void login(String id, String psw) throws Exception {
		addAccount(id, psw, m_server.getPort());
		start(MaLoginActivity.class, null).findViewById(R.id.btn_login).performClick();
		waitForStarted(MaMainDeviceActivity.class);
	}

	/** Stores the stand-in's switch of that id in the device table, with the given status and timer. */
	protected void putDevice(String id, String name, int type, int status, int... timer) {
		SwitchInfo sw = new SwitchInfo();
		sw.setSwitchID(id);
		sw.setElecType(type);
		sw.setIsEnable(1);
		sw.setStatus(status);
		SwitchTimer t = new SwitchTimer();
		if (timer.length == 5) {
			t.setTimerEnable(timer[0]);
			t.setSwitchOnHour(timer[1]);
			t.setSwitchOnMinute(timer[2]);
			t.setSwitchOffHour(timer[3]);
			t.setSwitchOffMinute(timer[4]);
		}
		DeviceInfo info = new DeviceInfo();
		info.setSwitchInfo(sw);
		info.setSwitchTimer(t);
		info.setDeviceName(name);
		info.setAreaNum(1);
		MaDataBase db = new MaDataBase(RuntimeEnvironment.getApplication());
		db.selectDeviceTable(MaDataBase.TABLE_DEVICE);
		db.updateDeviceData(info);
	}

	/** A column of the device's row in the device table. */
	protected int stored(String id, String column) {
		Cursor c = new MaDataBase(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.query(MaDataBase.TABLE_DEVICE, new String[] {column}, MaDataBase.KEY_DEVICE_ID + " = ?", new String[] {id}, null, null, null);
		c.moveToFirst();
		return c.getInt(0);
	}

	/** An attribute of the stand-in's switch (its state, read from the server's memory). */
	protected String served(String id, String attr) throws Exception {
		Field f = CmsServer.class.getDeclaredField("m_data");
		f.setAccessible(true);
		synchronized (m_server) {
			NodeList l = ((Document) f.get(m_server)).getElementsByTagName("Switch");
			for (int i = 0; i < l.getLength(); i++)
				if (((Element) l.item(i)).getAttribute("SwitchID").equals(id))
					return ((Element) l.item(i)).getAttribute(attr);
		}
		return null;
	}

	/** Runs the main looper for a while, where no reply can be awaited. */
	protected void idle(long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
	}
}
