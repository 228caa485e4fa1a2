/*
 * Covers creating, listing, deleting and ringing wake-up alarms, plus the exclusive call number
 * screen and the menu popup, under Robolectric. Saved alarms are read back with
 * Alarms.getAlarmsCursor and the Alarm cursor constructor, and scheduling is checked on the shadow
 * AlarmManager. Dialogs are found with ShadowAlertDialog.getLatestAlertDialog, so each is fetched
 * right after the click that opens it. ShadowLooper.idleMainLooper runs posted work before views
 * are read.
 */
package com.galsatro.briefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.clock.Alarm;
import com.galsatro.briefs.clock.Alarms;
import com.galsatro.numberpicker.WheelView;
import com.galsatro.utils.MenuPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Wake-up alarms, the exclusive-call numbers and the menu popup. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	/**
	 * Shadow of the application's AlarmManager, used to see which PendingIntent is scheduled next.
	 */
	private ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void addingAnAlarmShowsTheTimeLeftSavesItAndSchedulesIt() {
		Activity activity = Robolectric.setupActivity(DeskClockMainActivity.class);
		WheelView hours = activity.findViewById(R.id.main_page_male_more_add_clock_config_hour);
		WheelView mins = activity.findViewById(R.id.main_page_male_more_add_clock_config_min);
		ListView settings = activity.findViewById(R.id.main_page_male_more_add_clock_list);

		// repeat on Monday and Wednesday
		settings.performItemClick(null, 1, 1);
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		ShadowLooper.idleMainLooper();
		days.getListView().performItemClick(null, 0, 0);
		days.getListView().performItemClick(null, 2, 2);
		days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// A fresh row view is built so it shows the adapter's updated text.
		View weekRow = settings.getAdapter().getView(1, null, settings);
		assertEquals("周一,周三", ((TextView) weekRow.findViewById(R.id.clock_content)).getText().toString());

		// Row 2 opens the remark dialog; its confirm button stores the label.
		settings.performItemClick(null, 2, 2);
		AlertDialog remark = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) remark.findViewById(R.id.et_clock_remark)).setText("gym");
		remark.findViewById(R.id.tv_clock_remark_yes).performClick();

		// The saved hour 6 and minutes 30 show that a wheel index is the value itself, and that
		// the last setting of a wheel wins.
		hours.setCurrentItem(6);
		mins.setCurrentItem(15);
		mins.setCurrentItem(30);
		String hint = ((TextView) activity.findViewById(R.id.main_page_male_more_add_clock_config_hint)).getText().toString();
		// The time left depends on the current clock, so only the hint's opening and closing text
		// are checked.
		assertTrue(hint, hint.startsWith("闹钟将在") && hint.endsWith("后响起"));

		// OK finishes the screen and stores exactly one enabled alarm with the chosen time and
		// label; an alarm is also scheduled.
		activity.findViewById(R.id.main_page_male_more_add_clock_ok).performClick();
		assertTrue(activity.isFinishing());
		Cursor c = Alarms.getAlarmsCursor(activity.getContentResolver());
		assertEquals(1, c.getCount());
		c.moveToFirst();
		Alarm saved = new Alarm(c);
		c.close();
		assertTrue(saved.enabled);
		assertEquals(6, saved.hour);
		assertEquals(30, saved.minutes);
		assertEquals("gym", saved.label);
		assertNotNull(alarmManager().getNextScheduledAlarm());
	}

	@Test
	public void cancellingANewAlarmAfterTurningTheWheelsKeepsNone() {
		Activity activity = Robolectric.setupActivity(DeskClockMainActivity.class);
		WheelView mins = activity.findViewById(R.id.main_page_male_more_add_clock_config_min);
		// The minute wheel is turned twice, so the screen has a changed time when cancel is
		// pressed.
		mins.setCurrentItem(mins.getCurrentItem() + 1);
		mins.setCurrentItem(mins.getCurrentItem() + 1);
		activity.findViewById(R.id.main_page_male_more_add_clock_cancel).performClick();
		assertTrue(activity.isFinishing());
		Cursor c = Alarms.getAlarmsCursor(activity.getContentResolver());
		assertEquals(0, c.getCount());
		c.close();
	}

	/**
	 * Sets only hour, minutes, label and enabled; daysOfWeek keeps the value new Alarm() gives it.
	 */
	private static Alarm alarm(int hour, int minutes, String label, boolean enabled) {
		Alarm alarm = new Alarm();
		alarm.hour = hour;
		alarm.minutes = minutes;
		alarm.label = label;
		alarm.enabled = enabled;
		return alarm;
	}

	@Test
	public void theListShowsAlarmsAndALongPressDeletesOneAfterConfirming() {
		Context app = RuntimeEnvironment.getApplication();
		Alarm every = alarm(7, 5, "run", true);
		// All seven days set makes the first alarm repeat daily; the second gets an empty label
		// and is off.
		for (int day = 0; day < 7; day++) {
			every.daysOfWeek.set(day, true);
		}
		Alarms.addAlarm(app, every);
		Alarms.addAlarm(app, alarm(22, 40, "", false));

		Activity activity = Robolectric.setupActivity(ClockActivity.class);
		ListView list = activity.findViewById(R.id.lv_clock_main);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// Hour and minute are shown zero-padded to two digits: 7:05 reads 07:05.
		assertEquals("07:05", ((TextView) first.findViewById(R.id.tv_clock_item_clocktime)).getText().toString());
		assertEquals("run", ((TextView) first.findViewById(R.id.tv_clock_item_label)).getText().toString());
		assertEquals("每天", ((TextView) first.findViewById(R.id.tv_clock_item_times)).getText().toString());
		View second = list.getAdapter().getView(1, null, list);
		// An empty label is shown as placeholder text rather than blank.
		assertEquals("标签暂无", ((TextView) second.findViewById(R.id.tv_clock_item_label)).getText().toString());

		// the long press is consumed, so no short press follows it
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming deletes the alarm from both the adapter and the database.
		confirm.findViewById(R.id.tv_clock_long_confirm).performClick();
		assertEquals(1, list.getAdapter().getCount());
		Cursor c = Alarms.getAlarmsCursor(activity.getContentResolver());
		assertEquals(1, c.getCount());
		c.close();
		// the one left is off: nothing is scheduled any more
		assertNull(alarmManager().getNextScheduledAlarm());
	}

	@Test
	public void whenTheAlarmRingsTheWakeUpScreenOpens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Alarms.addAlarm(app, alarm(6, 0, "up", true));
		ShadowAlarmManager.ScheduledAlarm next = alarmManager().getNextScheduledAlarm();
		// The scheduled PendingIntent is fired directly rather than by advancing the clock; idling
		// then lets the receiver start the wake-up screen from the application.
		next.operation.send();
		ShadowLooper.idleMainLooper();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GetupActivity.class.getName(), opened.getComponent().getClassName());
		// a one-time alarm is off once it has rung
		Cursor c = Alarms.getAlarmsCursor(app.getContentResolver());
		c.moveToFirst();
		assertTrue(!new Alarm(c).enabled);
		c.close();
	}

	/** The view is visible and laid out, so a person sees it. */
	private static View shown(Activity activity, int id) {
		ShadowLooper.idleMainLooper();
		View view = activity.findViewById(id);
		assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		return view;
	}

	@Test
	public void anExclusiveCallNumberIsAddedChangedAndKept() {
		Activity activity = Robolectric.setupActivity(BondNumberActivity.class);
		TextView title = activity.findViewById(R.id.main_page_male_more_call_title);
		// Adding a number switches the title to the add text, and finishing switches it back to
		// the main title.
		shown(activity, R.id.main_page_male_more_call_change_number);
		activity.findViewById(R.id.main_page_male_more_call_add_number).performClick();
		assertEquals(activity.getString(R.string.add_number), title.getText().toString());
		((EditText) shown(activity, R.id.main_page_male_more_call_number_edit)).setText("13800001111");
		shown(activity, R.id.main_page_male_more_call_add_finish).performClick();
		assertEquals(activity.getString(R.string.special_call), title.getText().toString());

		activity.findViewById(R.id.main_page_male_more_call_change_number).performClick();
		assertEquals(activity.getString(R.string.change_number), title.getText().toString());
		// The bonded text ends with the saved number; any prefix before it is not checked.
		TextView bonded = activity.findViewById(R.id.main_page_male_more_call_change_bonded_num);
		assertTrue(bonded.getText().toString().endsWith("13800001111"));
		((EditText) shown(activity, R.id.main_page_male_more_call_change_edit)).setText("13900002222");
		shown(activity, R.id.main_page_male_more_call_change_finish).performClick();
		assertEquals(activity.getString(R.string.special_call), title.getText().toString());
		activity.findViewById(R.id.main_page_male_more_call_back).performClick();
		assertTrue(activity.isFinishing());

		// A new activity still shows the changed number, so the number is stored beyond a single
		// activity instance.
		Activity again = Robolectric.setupActivity(BondNumberActivity.class);
		again.findViewById(R.id.main_page_male_more_call_change_number).performClick();
		bonded = again.findViewById(R.id.main_page_male_more_call_change_bonded_num);
		assertTrue(bonded.getText().toString().endsWith("13900002222"));
		again.findViewById(R.id.main_page_male_more_call_back).performClick();
		assertEquals(again.getString(R.string.special_call), ((TextView) again.findViewById(R.id.main_page_male_more_call_title)).getText().toString());
	}

	@Test
	public void theMenuPopupOpensTheCallNumbersAndTheAlarm() {
		Activity activity = Robolectric.setupActivity(ClockActivity.class);
		// The popup is built directly on the ClockActivity. Item 0 opens BondNumberActivity; item
		// 1 opens DeskClockMainActivity and toasts the item's name.
		PopupWindow popup = new MenuPopupWindow(activity);
		ListView entries = popup.getContentView().findViewById(R.id.main_page_male_function_list);
		entries.performItemClick(null, 0, 0);
		// getNextStartedActivity removes the intent it returns, so the second check sees only the
		// intent from the second click.
		assertEquals(BondNumberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		entries.performItemClick(null, 1, 1);
		assertEquals(DeskClockMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("您点击了：叫起床", ShadowToast.getTextOfLatestToast());
	}
}
