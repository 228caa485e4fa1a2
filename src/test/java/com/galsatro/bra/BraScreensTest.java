/*
 * Drives the bra page of MainControlActivity under Robolectric and checks what reaches a
 * WearableStandIn: the frames it receives, the toasts and the drawn geometry. Before each test,
 * connect sets the shared static Constants and clears static service state. It then sets up the
 * main activity, waits until the wearable has received at least one frame, pauses the main
 * activity and empties the frame list, so each test sees only the frames its own screens send.
 * open keeps at most one screen alive by destroying the previous one. close tears down both
 * controllers and puts pageType back.
 */
package com.galsatro.bra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.bra.custom.CircularSeekbar;
import com.galsatro.bra.custom.ShakeView;
import com.galsatro.bra.music.MusicListActivity;
import com.galsatro.briefs.MainControlActivity;
import com.galsatro.briefs.chart.BraServices;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.numberpicker.CircleMenuLayout;
import com.galsatro.stubs.AccelerometerStandIn;
import com.galsatro.stubs.AndroidHost;
import com.galsatro.stubs.MicrophoneStandIn;
import com.galsatro.stubs.MusicLibraryStandIn;
import com.galsatro.stubs.WearableStandIn;
import com.galsatro.support.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bra page and its screens, driving the wearable connected through the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MicrophoneStandIn.class)
public class BraScreensTest {
	/**
	 * One device address is used both for the wearable and for the main activity's extra, so the
	 * activity connects to the device this test created.
	 */
	private static final String ADDRESS = "D4:36:39:AB:CD:EF";
	private AndroidHost host;
	private WearableStandIn wearable;
	private ActivityController<MainControlActivity> main;
	/**
	 * Controller of the screen opened last by open, or null when none is open; open and close both
	 * check it before destroying.
	 */
	private ActivityController<? extends Activity> screen;

	@Before
	public void connect() {
		Server.get();
		host = new AndroidHost();
		wearable = new WearableStandIn(ADDRESS, "GALSATRO");
		wearable.switchOn();
		// These statics outlive a single test, so every field the screens read is reset to a fixed
		// value here; pageType 2 is undone by close.
		Constants.sexuality = 0;
		Constants.productNo = "7";
		Constants.pageType = 2;
		Constants.item = 0;
		// Clearing the static service reference and BraServices.isRun means the main activity
		// built below does not start from an earlier test's service state.
		MainControlActivity.mBluetoothLeService = null;
		BraServices.isRun = false;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainControlActivity.class)
				.putExtra(MainControlActivity.EXTRA_DEVICE_ADDRESS, ADDRESS);
		main = Robolectric.buildActivity(MainControlActivity.class, intent).setup();
		// Connecting is asynchronous; the first frame arriving shows the link is live before the
		// test goes on.
		Server.await(() -> wearable.frames.size() > 0);
		// The list is cleared after pausing, so frames sent while connecting or pausing never show
		// up in levels() or lastFrame().
		main.pause();
		wearable.frames.clear();
	}

	@After
	public void close() {
		// A test may have opened no screen, or may already have destroyed one and nulled the
		// field, as the intensity test does, so the check avoids destroying twice.
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		main.stop().destroy();
		Constants.pageType = 1;
	}

	/**
	 * Fully destroys the previous screen before building the next, so only one screen's lifecycle
	 * runs at a time; the new controller is kept in screen for close to tear down.
	 */
	private <T extends Activity> T open(Class<T> type) {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		screen = controller;
		return controller.get();
	}

	/** The level byte of the frames that the level screens send: 0x80 | level, or 0. */
	private List<Integer> levels() {
		// Iterates a copy, so frames added while the list is read do not disturb the loop.
		List<Integer> levels = new ArrayList<Integer>();
		for (byte[] frame : new ArrayList<byte[]>(wearable.frames)) {
			// Java bytes are signed, and masking strips the top bit: a frame byte 0x8F (-113)
			// gives level 0x0F, and 0 stays 0.
			levels.add(frame[4] & 0x7F);
		}
		return levels;
	}

	/**
	 * Throws if no frame has arrived; a caller that may run before the first frame, such as the
	 * voice test, first checks lastFrame() for null.
	 */
	private int lastLevel() {
		return wearable.lastFrame()[4] & 0x7F;
	}

	/** The first line that the view draws. */
	private static ShadowCanvas.LinePaintHistoryEvent drawnLine(View view) {
		// A fresh Canvas means the shadow's history holds only this view's drawing, so index 0 is
		// the view's first drawLine.
		Canvas canvas = new Canvas();
		view.draw(canvas);
		return shadowOf(canvas).getDrawnLine(0);
	}

	private static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant and metaState is 0; the event goes through
		// dispatchTouchEvent, so the view's own touch handling runs.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void theBraPageOpensItsSixScreens() {
		CircleMenuLayout menu = main.get().findViewById(R.id.id_menulayout);
		Class<?>[] screens = {IntensityActivity.class, RecordMainActivity.class, MusicMainActivity.class,
				ShakeActivity.class, FocusActivity.class, ModeActivity.class};
		int item = 0;
		// The menu's centre item opens nothing and is skipped; every other child must open the
		// next screen in the list. A seventh such child would overrun the array, and fewer than
		// six fail the count check below.
		for (int i = 0; i < menu.getChildCount(); i++) {
			View child = menu.getChildAt(i);
			if (child.getId() == R.id.id_circle_menu_item_center) {
				continue;
			}
			child.performClick();
			assertEquals(screens[item++].getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(6, item);
	}

	@Test
	public void intensityStepsThroughSixLevelsAndStopsWhenLeft() {
		IntensityActivity activity = open(IntensityActivity.class);
		activity.findViewById(R.id.iv_bra_intensity_reduction).performClick();
		// At the lowest level, reducing only shows a toast.
		assertEquals("已经是最小强度了!", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 5; i++) {
			activity.findViewById(R.id.iv_bra_intensity_add).performClick();
		}
		// The six levels run from 0x0F to 0x41 in steps of 0x0A (15, 25, 35, 45, 55, 65), so five
		// adds from the bottom reach the top.
		assertEquals(0x41, lastLevel());
		activity.findViewById(R.id.iv_bra_intensity_add).performClick();
		assertEquals("已经是最大强度了!", ShadowToast.getTextOfLatestToast());
		// A sixth add past the top toasts and also disables the add button.
		assertTrue(!activity.findViewById(R.id.iv_bra_intensity_add).isEnabled());
		activity.findViewById(R.id.iv_bra_intensity_reduction).performClick();
		assertEquals(0x37, lastLevel());
		assertTrue(levels().containsAll(Arrays.asList(0x0F, 0x19, 0x23, 0x2D, 0x37, 0x41)));
		// Destroying by hand and nulling screen, so close does not destroy it again, must send a
		// final frame whose raw level byte is 0.
		screen.pause().stop().destroy();
		screen = null;
		assertEquals(0, wearable.lastFrame()[4]);
	}

	@Test
	public void voiceSendsTheMicrophoneLevelWhileHeld() {
		RecordMainActivity activity = open(RecordMainActivity.class);
		View mic = activity.findViewById(R.id.iv_bra_voice_labal);
		// MicrophoneStandIn.level is static, so it is set before the press and reset to 0
		// afterwards to keep it from leaking into later tests.
		MicrophoneStandIn.level = 13500;
		touch(mic, MotionEvent.ACTION_DOWN, 10, 10);
		// Only some level above 20 has to arrive while the mic is held, not one exact value.
		Server.await(() -> wearable.lastFrame() != null && lastLevel() > 20);
		MicrophoneStandIn.level = 0;
		touch(mic, MotionEvent.ACTION_UP, 10, 10);
		// Releasing sends a level 0 frame at once, with no wait needed.
		assertEquals(0, wearable.lastFrame()[4]);
	}

	@Test
	public void musicPlaysPicksAndChangesTracksAndSendsLevels() {
		// Without this install the music screen finds no tracks and closes, as the next test
		// shows.
		MusicLibraryStandIn.install();
		MusicMainActivity activity = open(MusicMainActivity.class);
		TextView song = activity.findViewById(R.id.tv_bra_music_song);
		assertEquals("Morning", song.getText().toString());
		activity.findViewById(R.id.iv_bra_music_center).performClick();
		assertTrue(MusicMainActivity.mediaPlayer.isPlaying());
		// the bars rise from the visualizer's centre line
		View visualizer = activity.findViewById(R.id.activity_player_visualizer);
		visualizer.draw(new Canvas());
		// The tolerance is one pixel for the y of the first bar's start.
		assertEquals(visualizer.getHeight() / 2f, drawnLine(visualizer).startY, 1);
		CircularSeekbar seekBar = activity.findViewById(R.id.csb_music_seekbar);
		// A nonzero level has to reach the wearable while playing before the seek is tested.
		Server.await(() -> wearable.frames.size() > 0 && lastLevel() > 0);
		// a touch on the bar's right seeks a quarter into the track
		touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth(), seekBar.getHeight() / 2f);
		ShadowLooper.idleMainLooper();
		assertEquals(seekBar.getMaxProgress() / 4, MusicMainActivity.mediaPlayer.getCurrentPosition(), 1000);
		activity.findViewById(R.id.iv_bra_music_center).performClick();
		assertTrue(!MusicMainActivity.mediaPlayer.isPlaying());
		// Pausing sends a frame with raw level byte 0.
		assertEquals(0, wearable.lastFrame()[4]);
		// in order, previous stops at the first track
		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.iv_bra_music_pre).performClick();
		}
		assertEquals("Morning", song.getText().toString());
		activity.findViewById(R.id.iv_bra_music_next).performClick();
		// Constants.item holds the index of the current track: 0 is Morning, 1 Noon and 2 Night.
		assertEquals(1, Constants.item);
		assertEquals("Noon", song.getText().toString());
		// paused, the next track's bar has no length: a touch there ends the track once
		touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth(), seekBar.getHeight() / 2f);
		assertEquals("Night", song.getText().toString());
		activity.findViewById(R.id.iv_bra_music_pre).performClick();
		activity.findViewById(R.id.iv_bra_music_pre).performClick();
		assertEquals(0, Constants.item);
		// the three play orders: order, random, single, and back
		activity.findViewById(R.id.iv_bra_music_mode).performClick();
		activity.findViewById(R.id.iv_bra_music_mode).performClick();
		activity.findViewById(R.id.iv_bra_music_next).performClick();
		assertEquals(0, Constants.item);
		activity.findViewById(R.id.iv_bra_music_mode).performClick();
		activity.findViewById(R.id.iv_bra_music_pre).performClick();
		assertEquals(0, Constants.item);

		// the list picks a track, which then plays
		activity.findViewById(R.id.iv_bra_music_select).performClick();
		// The pick intent is taken from the shadow and the list activity is built from it, because
		// Robolectric does not start it on its own.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		Activity list = Robolectric.buildActivity(MusicListActivity.class, pick).setup().get();
		ListView tracks = list.findViewById(R.id.lv_music);
		assertEquals(3, tracks.getAdapter().getCount());
		// the playing track's bars stand on a line two thirds down
		View rate = tracks.getChildAt(0).findViewById(R.id.rv_rate);
		// The line's y is height minus a third of height in integer steps; a 90 pixel view gives
		// 60.
		assertEquals(rate.getHeight() - rate.getHeight() / 3, drawnLine(rate).startY, 1);
		// Position 2 is Night; picking it finishes the list.
		tracks.performItemClick(null, 2, 2);
		assertTrue(list.isFinishing());
		// The list's result is delivered by hand, since the two activities were built separately.
		shadowOf(activity).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("Night", song.getText().toString());
		assertTrue(MusicMainActivity.mediaPlayer.isPlaying());
		activity.findViewById(R.id.iv_bra_music_center).performClick();

		// opened again, the screen frees the last visit's player
		MediaPlayer last = MusicMainActivity.mediaPlayer;
		open(MusicMainActivity.class);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
	}

	@Test
	public void withNoMusicTheMusicScreenSaysSoAndCloses() {
		// No music library was installed, so the screen toasts and finishes at once.
		MusicMainActivity activity = open(MusicMainActivity.class);
		assertEquals("没有找到音乐", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withTheWearablesServiceGoneTheScreensOpenWorkAndClose() {
		// Clears the service that connect had set up. Every screen is then opened and used, and no
		// frame may reach the wearable.
		MainControlActivity.mBluetoothLeService = null;
		MusicLibraryStandIn.install();
		AccelerometerStandIn accelerometer = new AccelerometerStandIn();
		touch(open(RecordMainActivity.class).findViewById(R.id.iv_bra_voice_labal), MotionEvent.ACTION_DOWN, 10, 10);
		touch(screen.get().findViewById(R.id.iv_bra_voice_labal), MotionEvent.ACTION_UP, 10, 10);
		open(MusicMainActivity.class).findViewById(R.id.iv_bra_music_center).performClick();
		// Waiting for the position to advance shows the player really ran without a service.
		Server.await(() -> MusicMainActivity.mediaPlayer.getCurrentPosition() > 0);
		screen.get().findViewById(R.id.iv_bra_music_center).performClick();
		open(ShakeActivity.class);
		accelerometer.shake(0, 13.5f, 0);
		ShadowLooper.idleMainLooper();
		for (Class<? extends Activity> type : Arrays.asList(IntensityActivity.class, FocusActivity.class, ModeActivity.class)) {
			open(type);
		}
		assertTrue(wearable.frames.isEmpty());
	}

	@Test
	public void shakingMovesTheMeterAndTheLevel() {
		AccelerometerStandIn accelerometer = new AccelerometerStandIn();
		ShakeActivity activity = open(ShakeActivity.class);
		ShakeView meter = activity.findViewById(R.id.sv_bra_rec);
		accelerometer.shake(0, 13.5f, 0);
		ShadowLooper.idleMainLooper();
		int count = meter.getCount();
		// The expected cell count is the integer part of 4.5 / (9 / count). With 9 cells that is
		// 4, so the level is (100 / 9) * 4 = 44.
		int steps = (int) (4.5f / (9f / count));
		assertEquals((100 / count) * steps, lastLevel());
		// the other way counts the same
		accelerometer.shake(0, -13.5f, 0);
		ShadowLooper.idleMainLooper();
		assertEquals((100 / count) * steps, lastLevel());
		// a shake harder than the meter shows fills it, and no more
		accelerometer.shake(0, 40, 0);
		ShadowLooper.idleMainLooper();
		assertEquals((100 / count) * count, lastLevel());
		// A shake of 2 lights no cell and sends level 0.
		accelerometer.shake(0, 2, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(0, lastLevel());
		// the meter's cells sit in its middle
		Canvas canvas = new Canvas();
		meter.draw(canvas);
		ShadowCanvas.RoundRectPaintHistoryEvent cell = shadowOf(canvas).getDrawnRoundRect(0);
		// Top plus bottom equal to the height means the cell is centred vertically, within one
		// pixel.
		assertEquals(meter.getHeight(), cell.top + cell.bottom, 1);
	}

	@Test
	public void followPlaysADrawnCurveThenStops() {
		FocusActivity activity = open(FocusActivity.class);
		View curve = activity.findViewById(R.id.fv_focus);
		// Touches are sent only once the curve view has been laid out with a width.
		Server.await(() -> curve.getWidth() > 0);
		touch(curve, MotionEvent.ACTION_DOWN, 10, 100);
		touch(curve, MotionEvent.ACTION_MOVE, 14, 140);
		touch(curve, MotionEvent.ACTION_UP, 18, 180);
		activity.findViewById(R.id.iv_focus_start).performClick();
		// Playback is done once more than three frames have come in and the last one is level 0;
		// at least one earlier frame must have carried a nonzero level.
		Server.await(() -> levels().size() > 3 && lastLevel() == 0);
		assertTrue(levels().stream().anyMatch(level -> level > 0));
	}
}
