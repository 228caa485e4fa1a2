/*
 * Exercises the health screens that these tests drive with no server request: each test sets
 * static Constants, builds an activity with Robolectric, clicks its views and reads dialogs
 * through ShadowAlertDialog. dragUp sends a finger drag to a WheelView and runs the main looper so
 * the wheel settles, and texts gathers all text under a view.
 */
package com.galsatro.briefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.numberpicker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** Sleep, run, goal, weight, collect, terms and the four animation screens. */
@RunWith(RobolectricTestRunner.class)
public class HealthScreensTest {

	/**
	 * Constants fields are static and outlive a test, so each test starts as a woman with partner
	 * Lily and no stored date.
	 */
	@Before
	public void setUp() {
		Constants.sexuality = 0;
		Constants.hisNickname = "Lily";
		Constants.calendarTime = null;
	}

	/** Drags a wheel up by the given number of pixels, as a finger would. */
	static void dragUp(View wheel, int pixels) {
		long t = SystemClock.uptimeMillis();
		// Touches at the middle of the wheel; an unlaid-out view has size 0, and the touches would
		// land at 0,0.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 100 ms apart, each a tenth of the way: for 100 pixels, y drops by 10, 20 and
		// so on up to 100.
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - pixels * i / 10f, 0));
		}
		// the finger rests before it lifts, so the wheel settles instead of flinging
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y - pixels, 0));
		// Lifts 50 ms after the rest at the same point, so there is no speed left to fling with.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2050, MotionEvent.ACTION_UP, x, y - pixels, 0));
		// Runs the work the wheel posted to the main thread, so getCurrentItem shows where it
		// settled.
		ShadowLooper.idleMainLooper();
	}

	/** Every text that a view tree shows. */
	static String texts(View view) {
		StringBuilder all = new StringBuilder();
		// Depth first in child order, each TextView's text followed by a newline.
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				all.append(texts(group.getChildAt(i)));
			}
		}
		return all.toString();
	}

	@Test
	public void sleepShowsPartnerAndStoresPickedDate() {
		SleepActivity activity = Robolectric.setupActivity(SleepActivity.class);
		assertEquals("Lily", ((TextView) activity.findViewById(R.id.tv_sleep_nickname)).getText().toString());

		// The calendar icon opens the date dialog with its three wheels.
		activity.findViewById(R.id.iv_sleep_calendar).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		WheelView year = dialog.findViewById(R.id.wv_calendar_year);
		WheelView mon = dialog.findViewById(R.id.wv_calendar_mon);
		WheelView day = dialog.findViewById(R.id.wv_calendar_day);
		Calendar now = Calendar.getInstance();
		// Item 0 of the year wheel is 2015, so the current year sits at its distance from 2015.
		assertEquals(now.get(Calendar.YEAR) - 2015, year.getCurrentItem());
		// Items count from 0: month item 2 is the third month, day item 0 the first day.
		mon.setCurrentItem(2);
		day.setCurrentItem(0);
		// one item further by dragging the day wheel
		int itemHeight = WheelView.TEXT_SIZE + WheelView.ADDITIONAL_ITEM_HEIGHT;
		dragUp(day, itemHeight * 2 + itemHeight / 4);
		assertEquals(2, day.getCurrentItem());

		dialog.findViewById(R.id.tv_calendar_yes).performClick();
		// Stored as year-MM-DD with two digits each: month item 2 and day item 2 give -03-03.
		assertEquals(now.get(Calendar.YEAR) + "-03-03", Constants.calendarTime);
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void runOpensGoalAndWeightAndShowsPartnersGoalHeading() {
		Activity activity = Robolectric.setupActivity(RunActivity.class);
		// With sexuality 0 from setUp, the heading is the partner's goal string.
		assertEquals(activity.getString(R.string.hisgoal), ((TextView) activity.findViewById(R.id.tv_run_goal)).getText().toString());
		activity.findViewById(R.id.ll_run_goal).performClick();
		// getNextStartedActivity removes the intent it returns, so the next check sees only the
		// weight screen.
		assertEquals(MyGoalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.ll_run_weight).performClick();
		assertEquals(WeightActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.iv_run_calendar).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wv_calendar_day));
	}

	@Test
	public void goalListsGoalsAndOnlyAMaleCanAddOne() {
		Activity her = Robolectric.setupActivity(MyGoalActivity.class);
		// Under setUp's sexuality 0 the add button is gone.
		assertEquals(View.GONE, her.findViewById(R.id.iv_goal_add).getVisibility());

		Constants.sexuality = 1;
		Activity activity = Robolectric.setupActivity(MyGoalActivity.class);
		ListView list = activity.findViewById(R.id.lv_goal_list);
		// 15 goals are listed, and row 0 shows 200km.
		assertEquals(15, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("200km", ((TextView) row.findViewById(R.id.tv_goal_km)).getText().toString());

		activity.findViewById(R.id.iv_goal_add).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView km1 = dialog.findViewById(R.id.wv_goal_km1);
		assertEquals(View.VISIBLE, km1.getVisibility());
		// Item 9 reads "9", so the first wheel's items are the digits in order.
		assertEquals("9", km1.getAdapter().getItem(9));
		assertNotNull(dialog.findViewById(R.id.wv_goal_km3));
		dialog.findViewById(R.id.tv_goal_no).performClick();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void weightDialogHasItsTwoWheels() {
		Constants.sexuality = 1;
		Activity activity = Robolectric.setupActivity(WeightActivity.class);
		activity.findViewById(R.id.iv_weight_add).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView kg1 = dialog.findViewById(R.id.wv_weight_kg1);
		WheelView kg2 = dialog.findViewById(R.id.wv_weight_kg2);
		// The first wheel has 20 items starting at "1", the second 10.
		assertEquals(20, kg1.getAdapter().getItemsCount());
		assertEquals("1", kg1.getAdapter().getItem(0));
		assertEquals(10, kg2.getAdapter().getItemsCount());
		assertEquals(View.VISIBLE, kg2.getVisibility());
		dialog.findViewById(R.id.tv_weight_yes).performClick();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void collectAndTermsOpenAndGoBack() {
		Activity collect = Robolectric.setupActivity(CollectActivity.class);
		collect.findViewById(R.id.main_collect_back).performClick();
		assertTrue(collect.isFinishing());

		Activity terms = Robolectric.setupActivity(ServiscRegulationsActivity.class);
		// The terms text is searched for anywhere in the view tree, not in one known view.
		assertTrue(texts(terms.getWindow().getDecorView()).contains(terms.getString(R.string.galsatro_service_regulations)));
		terms.findViewById(R.id.stv_back).performClick();
		assertTrue(terms.isFinishing());
	}

	@Test
	public void animationScreensPlayTheirFrames() {
		// The two arrays run in parallel: index i pairs a screen with its image view.
		Class<?>[] screens = {GetupActivity.class, HintActivity.class, SportActivity.class, WaterAnimActivity.class};
		int[] images = {R.id.iv_getup_anim, R.id.iv_hint_anim, R.id.iv_sport_anim, R.id.iv_water_anim};
		for (int i = 0; i < screens.length; i++) {
			// buildActivity wants a class of an Activity type, so each Class<?> is cast.
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) screens[i], new Intent()).setup().get();
			// The image's background must be an AnimationDrawable, already running once setup
			// ends.
			AnimationDrawable frames = (AnimationDrawable) ((ImageView) activity.findViewById(images[i])).getBackground();
			assertTrue(frames.isRunning());
			assertTrue(frames.getNumberOfFrames() >= 3);
			activity.onBackPressed();
			assertTrue(activity.isFinishing());
		}
	}
}
