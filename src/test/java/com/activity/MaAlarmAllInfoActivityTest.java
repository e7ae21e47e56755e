/*
 * Tests the alarm log screen against the test server. It covers paging through a 545-row log, time
 * and type searches, a row's picture and recording buttons, leaving before the reply, and marking
 * all alarms read. Each test starts from openLog or loginAndSelect and waits on the list's count,
 * since replies arrive asynchronously. Rows are read back as StructEavsAlarmInfo.
 */
package com.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovik.R;
import com.tech.struct.StructEavsAlarmInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaAlarmAllInfoActivityTest extends MainScreenTest {
	private MaAlarmAllInfoActivity m_log;
	private ListView m_list;

	/** Logs in and opens the alarm log on its first page (500 of the stand-in's 545 rows). */
	private void openLog() throws Exception {
		loginAndSelect("10001");
		m_log = start(MaAlarmAllInfoActivity.class, null);
		m_list = m_log.findViewById(R.id.lv_list);
		waitFor(() -> m_list.getCount() == 500);
	}

	/** Scrolls to the last row and lets the list stop there, as a finger does. */
	private void scrollToEnd() {
		// Selecting the last row and measuring at 480 by 800 puts the final row in the visible
		// range.
		m_list.setSelection(m_list.getCount() - 1);
		m_list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// After layout, the screen's private scroll listener is read by reflection and told the
		// scroll went idle, as a finger's release does.
		m_list.layout(0, 0, 480, 800);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(m_list, "mOnScrollListener"))
				.onScrollStateChanged(m_list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private StructEavsAlarmInfo row(int i) {
		return (StructEavsAlarmInfo) m_list.getItemAtPosition(i);
	}

	private void tapRowButton(int i, int id) {
		// Builds a fresh row view from the adapter, so its buttons carry that row's alarm.
		m_list.getAdapter().getView(i, null, m_list).findViewById(id).performClick();
	}

	private void byType(int id) {
		m_log.findViewById(R.id.btn_search_type).performClick();
		// The type button opens a dialog whose option buttons are found by id.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** Picks the date in the picker the button opens, keeping the time of day. */
	private void pick(Dialog search, int button, int year, int month, int day) {
		search.findViewById(button).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker date = picker.findViewById(R.id.dp_date);
		Calendar now = Calendar.getInstance();
		// The picker opens on today's date. Both sides use Calendar's zero-based month, so they
		// compare directly.
		assertEquals(now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH) + "-" + now.get(Calendar.DATE),
				date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth());
		date.updateDate(year, month, day);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work that the positive button posted before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadsEveryRowOfLongLogOnce() throws Exception {
		openLog();
		scrollToEnd();
		// The idle scroll loads the remaining 45 rows; the second scroll at the end must not load
		// them again.
		waitFor(() -> m_list.getCount() == 545);
		scrollToEnd();
		Thread.sleep(500); // a second request for the tail would be answered by now
		shadowOf(Looper.getMainLooper()).idle();
		Set<String> times = new HashSet<String>();
		for (int i = 0; i < m_list.getCount(); i++)
			times.add(row(i).getAlarmDateTime()); // a minute apart or more
		assertEquals(545, m_list.getCount());
		// Every alarm time differs, so 545 distinct times shows that no row was added twice.
		assertEquals(545, times.size());
	}

	@Test
	public void timeSearchWithoutResultEmptiesList() throws Exception {
		openLog();
		m_log.findViewById(R.id.btn_search_time).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		pick(search, R.id.btn_start_time, 2001, Calendar.JANUARY, 1);
		pick(search, R.id.btn_end_time, 2001, Calendar.JANUARY, 2);
		assertTrue(((TextView) search.findViewById(R.id.btn_start_time)).getText().toString().startsWith("2001-01-01 "));
		search.findViewById(R.id.btn_start_search).performClick();
		waitFor(() -> m_list.getCount() == 0);
		// Filtering by type after an empty time search keeps the list empty rather than reloading
		// the whole log.
		byType(R.id.btn_search_by_alarm);
		assertEquals(0, m_list.getCount());
	}

	@Test
	public void typeFilterKeepsRowButtonsOnTheirAlarm() throws Exception {
		openLog();
		byType(R.id.btn_search_by_alarm);
		assertEquals("Fire alarm", row(2).getAlarmText()); // A4, with A3 (armed) left out
		tapRowButton(2, R.id.btn_picture);
		Intent intent = waitForStarted(MaAlarmShowPicActivity.class);
		// The PATH extra carries the tapped row's picture, so row 2 still points at its own alarm
		// after the filter.
		assertEquals(row(2).getAlarmPicture(), intent.getStringExtra("PATH"));
		assertTrue(intent.getStringExtra("PATH"), intent.getStringExtra("PATH").endsWith("/picture/10001/A4.jpg"));
		MaAlarmShowPicActivity pic = start(MaAlarmShowPicActivity.class, intent);
		waitFor(() -> ((ImageView) pic.findViewById(R.id.iv_image)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void recordRowOpensRecordScreen() throws Exception {
		openLog();
		assertEquals("Power lost", row(4).getAlarmText()); // A5, a recording without a picture
		tapRowButton(4, R.id.btn_record);
		Intent intent = waitForStarted(MaAlarmShowRecordActivity.class);
		assertEquals(row(4).getAlarmRecord(), intent.getStringExtra("RECORD_PATH"));
		start(MaAlarmShowRecordActivity.class, intent).findViewById(R.id.btn_play).performClick();
		// Play hands the recording's URL to an outside player through ACTION_VIEW.
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertTrue(play.getDataString(), play.getDataString().matches("http://127\\.0\\.0\\.1:\\d+/record/10003/A5\\.mp4"));
	}

	@Test
	public void leavingBeforeTheReplyLeavesNoWaitShowing() throws Exception {
		loginAndSelect("10001");
		ActivityController<MaAlarmAllInfoActivity> c = Robolectric.buildActivity(MaAlarmAllInfoActivity.class).setup();
		Dialog first = ShadowDialog.getLatestDialog();
		// Stops and restarts the screen while the first wait dialog shows; that dialog must be
		// gone once rows arrive.
		c.pause().stop().restart().start().resume();
		m_list = c.get().findViewById(R.id.lv_list);
		waitFor(() -> m_list.getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(first.isShowing());
	}

	@Test
	public void markReadClearsUnreadAtServer() throws Exception {
		openLog();
		m_log.findViewById(R.id.btn_ctrl).performClick();
		// The negative button of the confirm dialog marks every alarm read at the server.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// served reads alarm A1's Read field as the server holds it.
		waitFor(() -> "1".equals(served("Alarm", "AlarmId", "A1", "Read")));
		for (String id : new String[] { "A2", "A4" })
			assertEquals("1", served("Alarm", "AlarmId", id, "Read"));
		// Alarms marked read leave the list, which then empties.
		assertEquals(0, m_list.getCount());
	}
}
