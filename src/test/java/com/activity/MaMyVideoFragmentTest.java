/*
 * Tests a host's live video page after a server login, and the screens it leads to: picture
 * browser and switcher, local and device record replay, arm, stay and disarm, the expiry notice
 * and the support call. The open page is kept in m_page, which click and status read. The find
 * helper walks a view tree depth-first for the first view of a class, which is how the video tile,
 * a RealViewEx, is located. Results arrive through pushes, server replies or the main looper, so
 * checks are polled with waitFor.
 */
package com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.network.MaAccount;
import com.pelvovik.R;
import com.util.Constant.GridItemEntity;
import com.view.RealViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaMyVideoFragmentTest extends MainScreenTest {
	private MaMyVideoFragment m_page;

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Pre-order, depth-first: returns v if it matches, else the first match among children in
	 * order, else null; a view that is not a ViewGroup has no children to try.
	 */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls);
			if (t != null)
				return t;
		}
		return null;
	}

	private static boolean isExpiryNotice(Dialog d) {
		// A null or hidden dialog gives no title, so only a shown dialog whose tv_title holds the
		// expiry tip text counts.
		TextView title = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_title);
		return title != null && title.getText().toString().equals(str(R.string.dev_info_endtime_tips));
	}

	private void click(int id) {
		m_page.getView().findViewById(id).performClick();
	}

	private TextView status() {
		return m_page.getView().findViewById(R.id.tv_status);
	}

	private RealViewEx openOfficeHost() throws Exception {
		m_page = open("Office host(10001)", MaMyVideoFragment.class);
		// The tile appears only after the page opens, so the helper waits until a RealViewEx
		// exists in the page's view.
		waitFor(() -> find(m_page.getView(), RealViewEx.class) != null);
		return find(m_page.getView(), RealViewEx.class);
	}

	private RealViewEx playing() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		RealViewEx tile = openOfficeHost();
		tile.performClick();
		assertTrue(tile.isPlay());
		return tile;
	}

	@Test
	public void snapshotOfPlayingTileOpensInPictureBrowserAndSwitcher() throws Exception {
		playing();
		// Counting the picture folder before and after shows the snapshot wrote exactly one file.
		int before = new File(MaApplication.getPicPath()).list().length;
		click(R.id.btn_take_pic);
		waitForToast(R.string.video_shot_success);
		assertEquals(before + 1, new File(MaApplication.getPicPath()).list().length);

		click(R.id.btn_see_pictures);
		MaImageActivity pictures = start(MaImageActivity.class, waitForStarted(MaImageActivity.class));
		LinearLayout grid = pictures.findViewById(R.id.layout_pic);
		View[] cell = new View[1];
		// The grid is filled by a loader, so the test polls until some cell carries a
		// GridItemEntity tag; the last such cell found is the one clicked.
		waitFor(() -> {
			for (int c = 0; c < grid.getChildCount(); c++)
				for (int i = 0; i < ((ViewGroup) grid.getChildAt(c)).getChildCount(); i++)
					if (((ViewGroup) grid.getChildAt(c)).getChildAt(i).getTag() instanceof GridItemEntity)
						cell[0] = ((ViewGroup) grid.getChildAt(c)).getChildAt(i);
			return cell[0] != null;
		});
		cell[0].performClick();
		Intent it = waitForStarted(MaImageSwitcherActivity.class);
		ArrayList<String> paths = it.getStringArrayListExtra("pathes");
		assertEquals(before + 1, paths.size());
		MaImageSwitcherActivity one = start(MaImageSwitcherActivity.class, it);
		assertNotNull(((ImageView) one.findViewById(R.id.iv_image)).getDrawable());
		// The title is the 1-based index over the total, e.g. index 0 with 3 paths shows 1/3.
		assertEquals((it.getIntExtra("index", -1) + 1) + "/" + paths.size(), ((TextView) one.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	@Config(qualifiers = "land")
	public void pictureBrowserFitsLandscapeAndLeavesNoLoaderWaiting() throws Exception {
		// ten snapshots of a 1080p camera, on a phone held sideways
		File first = new File(MaApplication.getPicPath(), "shot_0.png");
		// One 1920 by 1080 PNG is written and copied nine times, giving ten files to lay out in
		// landscape.
		ImageIO.write(new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB), "png", first);
		for (int i = 1; i < 10; i++)
			Files.copy(first.toPath(), new File(MaApplication.getPicPath(), "shot_" + i + ".png").toPath());
		ActivityController<MaImageActivity> c = Robolectric.buildActivity(MaImageActivity.class).create().start().resume();
		LinearLayout grid = c.get().findViewById(R.id.layout_pic);
		waitFor(() -> grid.getChildCount() > 0);

		// a tap while the rest still load opens the switcher; the browser is then destroyed
		((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
		// The loader thread is read from the private m_thread field after the tap, while the
		// remaining pictures may still be loading.
		Field f = MaImageActivity.class.getDeclaredField("m_thread");
		f.setAccessible(true);
		Thread loader = (Thread) f.get(c.get());
		c.pause().stop().destroy();
		// After destroy the loader must end within five seconds; a thread still alive here was
		// left waiting.
		loader.join(5000);
		assertFalse(loader.isAlive());
	}

	@Test
	public void recordingIsListedByReplay() throws Exception {
		RealViewEx tile = playing();
		// the record sound, played as a phone would
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		click(R.id.btn_fullscreen);
		assertTrue(m_page.isFullScreen());
		click(R.id.btn_mode_record);
		assertTrue(tile.isRecord());
		// The second tap stops recording, and the stop toast confirms the file was closed before
		// the replay list is read.
		click(R.id.btn_mode_record);
		waitForToast(R.string.video_record_stop);
		click(R.id.btn_fullscreen);

		m_main.findViewById(R.id.rb_settings).performClick();
		for (Fragment f : m_main.getSupportFragmentManager().getFragments())
			if (f instanceof MaHelpsFragment)
				f.getView().findViewById(R.id.layout_video).performClick();
		ListView list = start(MaReplayActivity.class, waitForStarted(MaReplayActivity.class)).findViewById(R.id.lv_record);
		String names = ";";
		for (int i = 0; i < list.getCount(); i++)
			names += list.getItemAtPosition(i) + ";";
		// Names are joined with ; on both sides so the pattern matches one whole entry of the form
		// 10001_0_, digits, then .rec.
		assertTrue(names, names.matches(".*;10001_0_\\d+\\.rec;.*"));
	}

	@Test
	public void deviceRecordingsAreListedOverPagesAndPlay() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		openOfficeHost();
		click(R.id.btn_video_records);
		MaVideoReplayActivity replay = start(MaVideoReplayActivity.class, waitForStarted(MaVideoReplayActivity.class));
		ListView lv = replay.findViewById(R.id.lv_record);
		// The list fills as record pages come in; three rows are expected once all have arrived.
		waitFor(() -> lv.getCount() == 3);
		assertEquals("CH1  2024-03-01 09:00:00 - 2024-03-01 09:15:00", lv.getItemAtPosition(1));
		lv.performItemClick(null, 1, 1);
		assertTrue(find(replay.getWindow().getDecorView(), RealViewEx.class).isPlay());
	}

	@Test
	public void failedStatusReadShowsUnknownAndArmStayDisarmReachTheHost() throws Exception {
		loginToMain("demo", "123456", 0);
		m_page = open("Yard camera(10003)", MaMyVideoFragment.class);
		// The status of this camera cannot be read, so the label shows the unknown text after the
		// status prefix.
		waitFor(() -> status().getText().toString().equals(str(R.string.index_status) + str(R.string.all_system_unknow)));
		click(R.id.btn_back);
		// Waiting for the device list's rows ensures the list is back before the push service is
		// started.
		waitFor(() -> page() instanceof MaMyDeviceFragment && rows().startsWith("Office;"));

		// The push service launched at login is run from its intent, and an online notice for
		// 10001 lets the office host show as disarmed.
		startPush(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		push("online 10001 1");
		openOfficeHost();
		waitFor(() -> status().getText().toString().equals(str(R.string.index_status) + str(R.string.all_system_disarm)));
		// Each step is a button id, the expected status string and the DevStatus the server must
		// then hold: leave 2, stay 1, cancel 0.
		int[][] steps = { { R.id.btn_leaveDefense, R.string.all_system_arm, 2 }, { R.id.btn_stayDefense, R.string.all_system_stay, 1 },
				{ R.id.btn_cancelDefense, R.string.all_system_disarm, 0 } };
		for (int[] s : steps) {
			click(s[0]);
			waitFor(() -> status().getText().toString().equals(str(R.string.index_status) + str(s[1])));
			assertEquals("" + s[2], served("Dev", "UserId", "10001", "DevStatus"));
			// the host's new state reaches the push client as a 0x9010 frame: a status notice
			waitFor(() -> ("admin(10001) " + str(s[1])).equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void userInfoGivesSupportPhoneAndPassedEndTimeBlocksTheVideo() throws Exception {
		loginToMain("demo", "123456", MaAccount.TYPE_CMS);
		// answers the page's network-time request with the time now
		ServerSocket time = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				while (true)
					try (Socket s = time.accept()) {
						// The request is read once and ignored; every request gets an empty 200
						// reply whose Date header holds the current GMT time.
						s.getInputStream().read(new byte[4096]);
						OutputStream out = s.getOutputStream();
						out.write(("HTTP/1.0 200 OK\r\nDate: " + fmt.format(new Date()) + "\r\nContent-Length: 0\r\n\r\n").getBytes());
						out.flush();
					}
			} catch (Exception e) {
			}
		}).start();
		// The HTTP proxy settings route the page's time request to this socket; finally clears
		// them so later tests connect directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + time.getLocalPort());
		try {
			RealViewEx tile = openOfficeHost();
			waitFor(() -> isExpiryNotice(ShadowDialog.getLatestDialog()));
			Dialog expired = ShadowDialog.getLatestDialog();
			expired.dismiss();
			tile.performClick();
			assertFalse(tile.isPlay());
			// A tap after dismissing must not play and must raise a new expiry notice, a different
			// Dialog object from the first.
			assertTrue(ShadowDialog.getLatestDialog() != expired && isExpiryNotice(ShadowDialog.getLatestDialog()));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			// Closing the socket makes accept throw, which ends the answering thread's loop
			// through the empty catch.
			time.close();
		}

		// The support number comes from the user info reply, so the test waits for m_strTechPhone
		// to be set before tapping support.
		waitFor(() -> "400-800-1234".equals(m_page.m_strTechPhone));
		click(R.id.btn_support);
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.title_support_call) + " 400-800-1234?", ((TextView) call.findViewById(R.id.tv_dialog_message)).getText().toString());
		// Confirming the call dialog starts a DIAL intent with a tel URI of that number.
		call.findViewById(R.id.btn_dialog_positive).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());
	}
}
