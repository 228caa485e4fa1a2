/*
 * Opens the temperature anomaly, real-time temperature, water, new-memo and memo-list screens in
 * Robolectric, and checks what they show and what their dialogs write back. Several screens read
 * the partner's nickname and the user's sex from static fields of Constants, and NewMActivity
 * keeps a static rbList, so setUp puts these into a known state before every test. Date and clock
 * pickers are driven by setting wheel items directly and pressing the confirm view; the result is
 * read from Constants.calendarTime or from the screen's text. Memos and labels are written by one
 * screen and read back by another, or by the same screen rebuilt.
 */
package com.galsatro.briefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.chart.Memorandum;
import com.galsatro.briefs.chart.WaterActivity;
import com.galsatro.briefs.commons.CircleImageView;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.briefs.commons.TemperatureShowPictureView;
import com.galsatro.function.activity.TemperratureFunctionActivity;
import com.galsatro.numberpicker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/** Temperature anomaly, real-time temperature, water and memos. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureWaterMemoTest {

	@Before
	public void setUp() {
		// Static state outlives a test within the run, so each field is set here rather than left
		// to whichever test ran before.
		Constants.sexuality = 1;
		Constants.hisNickname = "Ann";
		// Cleared so that the calendar assertions read only what a dialog confirmed in this test.
		Constants.calendarTime = null;
		NewMActivity.rbList = new ArrayList<>();
	}

	@Test
	public void anomalyShowsThePartnerAndOpensTheDateWheels() {
		Activity activity = Robolectric.setupActivity(TemperaturAnomalyActivity.class);
		assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_anomaly_nickname)).getText().toString());
		CircleImageView picture = activity.findViewById(R.id.civ_anomaly_usericon);
		// A picture is set on the round image view when the screen opens.
		assertNotNull(picture.getDrawable());
		activity.findViewById(R.id.iv_anomaly_calendar).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView year = dialog.findViewById(R.id.wv_calendar_year);
		// The year wheel's item 0 is 2015 and it opens on the current year, so a year ten past
		// 2015 would be item 10.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2015, year.getCurrentItem());
		dialog.findViewById(R.id.tv_calendar_yes).performClick();
		// Only the year and the dash after it are checked.
		assertTrue(Constants.calendarTime.startsWith(Calendar.getInstance().get(Calendar.YEAR) + "-"));
	}

	@Test
	public void realTimeTemperatureShowsTheDialAndStatesAndExits() {
		Activity activity = Robolectric.setupActivity(TemperratureFunctionActivity.class);
		android.view.ViewGroup content = activity.findViewById(R.id.main_page_function_context);
		assertEquals("Ann", ((TextView) activity.findViewById(R.id.main_page_runtime_temperature_user_name)).getText().toString());
		boolean dial = false;
		// Only the direct children of the content's first child are searched for the dial, so a
		// dial nested deeper would not count.
		for (int i = 0; i < ((android.view.ViewGroup) content.getChildAt(0)).getChildCount(); i++) {
			dial |= ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(i) instanceof TemperatureShowPictureView;
		}
		assertTrue(dial);
		ListView states = activity.findViewById(R.id.main_page_runtime_temperature_status_list);
		// The list has one row for each entry of the state_detail_name string array.
		assertEquals(activity.getResources().getStringArray(R.array.state_detail_name).length, states.getAdapter().getCount());
		activity.findViewById(R.id.main_page_runtime_temperature_exit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void waterShowsThePartnerAndItsCalendarStoresTheDate() {
		Activity activity = Robolectric.setupActivity(WaterActivity.class);
		assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_water_nickname)).getText().toString());
		// confirmed untouched, the dialog keeps today
		activity.findViewById(R.id.iv_water_calendar).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_calendar_yes).performClick();
		// Compared with today formatted as yyyy-MM-dd, so the dialog stores month and day
		// zero-padded.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), Constants.calendarTime);
		activity.findViewById(R.id.iv_water_calendar).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.wv_calendar_mon)).setCurrentItem(0);
		((WheelView) dialog.findViewById(R.id.wv_calendar_day)).setCurrentItem(8);
		dialog.findViewById(R.id.tv_calendar_yes).performClick();
		// Wheel items count from zero: month item 0 is January and day item 8 is the 9th, while
		// the year stays the current one.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-01-09", Constants.calendarTime);
		// Confirming also closes the dialog.
		assertFalse(dialog.isShowing());
	}

	private static void click(AlertDialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	@Test
	public void aMemoNeedsLabelTimeAndTextAndTheListShowsNewestFirst() {
		Activity first = Robolectric.setupActivity(NewMActivity.class);
		first.findViewById(R.id.iv_new_ok).performClick();
		// The checks run label, then clock, then text, and each press of OK stops at the first
		// field that is missing.
		assertEquals("标签为空", ShadowToast.getTextOfLatestToast());

		// a stored label
		first.findViewById(R.id.tv_new_label).performClick();
		AlertDialog labels = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = labels.findViewById(R.id.lv_label_list);
		// Runs the main looper so the list lays out its rows; before that, getChildAt has no row
		// to return.
		ShadowLooper.idleMainLooper();
		((RadioButton) list.getChildAt(1).findViewById(R.id.label_ra)).performClick();
		click(labels, R.id.tv_label_confirm);
		// Row 1 is the second stored label, and its text then shows on the screen.
		assertEquals("生活足迹", ((TextView) first.findViewById(R.id.tv_new_label)).getText().toString());
		first.findViewById(R.id.iv_new_ok).performClick();
		assertEquals("闹钟为空", ShadowToast.getTextOfLatestToast());

		first.findViewById(R.id.tv_new_clock).performClick();
		AlertDialog clock = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) clock.findViewById(R.id.wv_clock_mon)).setCurrentItem(4);
		((WheelView) clock.findViewById(R.id.wv_clock_day)).setCurrentItem(19);
		((WheelView) clock.findViewById(R.id.wv_clock_hour)).setCurrentItem(7);
		((WheelView) clock.findViewById(R.id.wv_clock_min)).setCurrentItem(30);
		click(clock, R.id.tv_clock_yes);
		String when = ((TextView) first.findViewById(R.id.tv_new_clock)).getText().toString();
		// Items count from zero, so month 4, day 19, hour 7 and minute 30 give 05-20 07:30. The
		// year wheel is untouched, so only the end of the text is checked.
		assertTrue(when, when.endsWith("-05-20 07:30"));
		first.findViewById(R.id.iv_new_ok).performClick();
		assertEquals("文本为空", ShadowToast.getTextOfLatestToast());

		((EditText) first.findViewById(R.id.et_new_text)).setText("first memo");
		first.findViewById(R.id.iv_new_ok).performClick();
		// With all three fields set, OK saves the memo and closes the screen.
		assertTrue(first.isFinishing());

		Activity second = Robolectric.setupActivity(NewMActivity.class);
		second.findViewById(R.id.tv_new_label).performClick();
		labels = ShadowAlertDialog.getLatestAlertDialog();
		ShadowLooper.idleMainLooper();
		((RadioButton) ((ListView) labels.findViewById(R.id.lv_label_list)).getChildAt(0).findViewById(R.id.label_ra)).performClick();
		click(labels, R.id.tv_label_confirm);
		second.findViewById(R.id.tv_new_clock).performClick();
		// Confirming the clock untouched is enough to pass the clock check.
		click(ShadowAlertDialog.getLatestAlertDialog(), R.id.tv_clock_yes);
		((EditText) second.findViewById(R.id.et_new_text)).setText("second memo");
		second.findViewById(R.id.iv_new_ok).performClick();

		ActivityController<MemorandumActivity> memos = Robolectric.buildActivity(MemorandumActivity.class).setup();
		GridView grid = memos.get().findViewById(R.id.list_memorandum);
		assertEquals(2, grid.getAdapter().getCount());
		// The newer memo comes first: item 0 is the second memo, and item 1 carries the label
		// chosen for the first.
		assertEquals("second memo", ((Memorandum) grid.getAdapter().getItem(0)).getContent());
		assertEquals("生活足迹", ((Memorandum) grid.getAdapter().getItem(1)).getLabel());
		memos.get().findViewById(R.id.iv_memorandum_add).performClick();
		assertEquals(NewMActivity.class.getName(), shadowOf(memos.get()).getNextStartedActivity().getComponent().getClassName());

		// the screen is made again, as after a restart: the memos come back from the database
		memos.recreate();
		// Looked up again, since recreate builds a new activity with new views.
		grid = memos.get().findViewById(R.id.list_memorandum);
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void aNewLabelIsKeptInTheLabelsFileAndCanBeChosenWhenScrolledOutOfSight() throws Exception {
		Activity activity = Robolectric.setupActivity(NewMActivity.class);
		// Eight passes, each adding one label through the dialog and closing it with cancel.
		for (int i = 1; i <= 8; i++) {
			activity.findViewById(R.id.tv_new_label).performClick();
			AlertDialog labels = ShadowAlertDialog.getLatestAlertDialog();
			click(labels, R.id.tv_label_addLabel);
			click(labels, R.id.btn_label_save);
			// Saving an empty label is refused with a toast, and the dialog stays open for the
			// text.
			assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
			((EditText) labels.findViewById(R.id.et_label_text)).setText("label" + i);
			click(labels, R.id.btn_label_save);
			click(labels, R.id.tv_label_cancel);
		}
		File file = new File(Environment.getExternalStorageDirectory(), "MFContactbackup/backup.dat");
		// The labels are kept in this file on external storage, and its length shows the saves
		// reached it.
		assertTrue(file.length() > 0);

		// Emptied again, as in setUp, so the dialog opened next starts from an empty static list.
		NewMActivity.rbList = new ArrayList<>();
		activity.findViewById(R.id.tv_new_label).performClick();
		AlertDialog labels = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = labels.findViewById(R.id.lv_label_list);
		// Eleven rows: the eight labels added above plus three that were there before.
		assertEquals(11, list.getAdapter().getCount());
		list.setSelection(10);
		// Selecting the last position scrolls it into view, and idling the looper lays out the
		// rows, so the last child is the bottom row.
		ShadowLooper.idleMainLooper();
		RadioButton last = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.label_ra);
		// New labels go to the end of the list, so the bottom row is the last one added.
		assertEquals("label8", last.getText().toString());
		last.performClick();
		click(labels, R.id.tv_label_confirm);
		assertEquals("label8", ((TextView) activity.findViewById(R.id.tv_new_label)).getText().toString());

		// a labels file that can't be read is reported
		java.nio.file.Files.write(file.toPath(), "not labels".getBytes());
		activity.findViewById(R.id.tv_new_label).performClick();
		// The toast comes as the dialog is opened, so the file is read each time the label list is
		// shown.
		assertEquals("标签读取失败", ShadowToast.getTextOfLatestToast());
	}
}
