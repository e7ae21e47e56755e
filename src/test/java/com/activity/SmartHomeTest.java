package com.activity;

import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.database.MaDataBase;
import com.network.MaAccount;
import com.pelvovik.R;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The smart-home screen reached as the user reaches it, with the stand-in's switches stored from its reply. */
public abstract class SmartHomeTest extends MainScreenTest {
	/** Logs in as demo and opens the smart-home screen from the device page of the smart-home host. */
	protected MaCenterActivity openCenter() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		open("Office host(10001)", MaMyVideoFragment.class).getView().findViewById(R.id.btn_device_ctrl).performClick();
		MaCenterActivity a = start(MaCenterActivity.class, waitForStarted(MaCenterActivity.class));
		ListView lv = a.findViewById(R.id.lv_device);
		waitFor(() -> lv.getCount() == 8);
		return a;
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
		return served("Switch", "SwitchID", id, attr);
	}

	/** Runs the main looper for a while, where no reply can be awaited. */
	protected void idle(long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
	}
}
