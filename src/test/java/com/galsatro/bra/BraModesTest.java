package com.galsatro.bra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galsatro.R;
import com.galsatro.bra.custom.CircleModeLayout;
import com.galsatro.briefs.MainControlActivity;
import com.galsatro.briefs.MainSetActivity;
import com.galsatro.briefs.chart.BraServices;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.stubs.AndroidHost;
import com.galsatro.stubs.ServerStandIn;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The mode screen, the remote control of the partner's wearable, and the two screens of their own. */
@RunWith(RobolectricTestRunner.class)
public class BraModesTest {
	private static final String ADDRESS = "D4:36:39:AB:CD:EF";
	private ServerStandIn server;
	private AndroidHost host;
	private WearableStandIn wearable;
	private ActivityController<MainControlActivity> main;

	@Before
	public void setUp() {
		server = Server.get();
		host = new AndroidHost();
		wearable = new WearableStandIn(ADDRESS, "GALSATRO");
		wearable.switchOn();
		// The static service and run flag are cleared so a connection from an earlier test does
		// not carry over.
		MainControlActivity.mBluetoothLeService = null;
		BraServices.isRun = false;
		Constants.pageType = 2;
	}

	@After
	public void tearDown() {
		if (main != null) {
			main.pause().stop().destroy();
		}
		Constants.pageType = 1;
	}

	/** Her phone: the main screen connected to her wearable. */
	private void herMainScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainControlActivity.class)
				.putExtra(MainControlActivity.EXTRA_DEVICE_ADDRESS, ADDRESS);
		main = Robolectric.buildActivity(MainControlActivity.class, intent).setup();
		// Returns once the wearable has received any frame.
		Server.await(() -> wearable.frames.size() > 0);
	}

	/** A finger drags a view and lets go over the centre of another. */
	private static void drag(View from, View to) {
		int[] a = new int[2], b = new int[2];
		from.getLocationOnScreen(a);
		to.getLocationOnScreen(b);
		long t = SystemClock.uptimeMillis();
		float x = b[0] + to.getWidth() / 2f, y = b[1] + to.getHeight() / 2f;
		// Down just inside the source's corner, then one move and an up at the target's centre,
		// all in screen coordinates sent to the source view.
		from.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0] + 2, a[1] + 2, 0));
		from.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
		from.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
	}

	private boolean sent(int mode, int strength) {
		// Reads a copy of the frames list.
		for (byte[] frame : new java.util.ArrayList<byte[]>(wearable.frames)) {
			// Byte 2 is compared with the mode and byte 3 with the strength; a non-zero strength
			// is expected with its top bit set (50 matches 0xB2), and 0 matches only 0.
			if (frame[2] == mode && (frame[3] & 0xFF) == (strength == 0 ? 0 : strength | 0x80)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void modesRepeatProgramsPlayInTurnPulseSetsTheStrengthAndStopSendsZero() {
		Constants.sexuality = 0;
		Constants.productNo = "7";
		herMainScreen();
		// The main screen is paused before the mode screen starts over it.
		main.pause();
		ActivityController<ModeActivity> controller = Robolectric.buildActivity(ModeActivity.class).setup();
		ModeActivity mode = controller.get();
		// no dot yet: the program does not start
		mode.findViewById(R.id.iv_mode_center_start).performClick();
		assertEquals("你还没有添加任何动作", ShadowToast.getTextOfLatestToast());

		// a single mode repeats
		wearable.frames.clear();
		mode.findViewById(R.id.iv_mode_three).performClick();
		// Waits for at least two frames with mode 3, which shows that the single mode repeats.
		Server.await(() -> wearable.frames.stream().filter(f -> f[2] == 3).count() >= 2);

		// a program of two dots plays in turn
		drag(mode.findViewById(R.id.iv_mode_two), mode.findViewById(R.id.center_one));
		drag(mode.findViewById(R.id.iv_mode_four), mode.findViewById(R.id.center_four));
		// Cleared so the assertion below sees only frames sent by starting the program.
		wearable.frames.clear();
		mode.findViewById(R.id.iv_mode_center_start).performClick();
		// The first dot's mode, 2, is sent at once on start.
		assertEquals(2, wearable.lastFrame()[2]);
		Server.await(() -> sent(4, 0));
		// Clearing between the waits shows that mode 2 comes again after 4, and not only as the
		// first frame.
		wearable.frames.clear();
		Server.await(() -> sent(2, 0));

		// the pulse with a stronger strength
		mode.findViewById(R.id.cb_mode_pulse).performClick();
		// The strength controls appear once the pulse is on.
		assertEquals(View.VISIBLE, mode.findViewById(R.id.ll_gon).getVisibility());
		mode.findViewById(R.id.iv_bra_mode_strong).performClick();
		mode.findViewById(R.id.iv_bra_mode_strong).performClick();
		// Two steps up reach strength 50; either dot may be playing when it is sent.
		Server.await(() -> sent(2, 50) || sent(4, 50));
		mode.findViewById(R.id.iv_bra_mode_weak).performClick();
		Server.await(() -> sent(2, 33) || sent(4, 33));

		// stop
		mode.findViewById(R.id.iv_mode_center_start).performClick();
		// Stopping sends mode 0 at once.
		assertEquals(0, wearable.lastFrame()[2]);
		controller.pause().stop().destroy();
		// Destroying the mode screen leaves exactly this frame as the last one sent.
		assertTrue(Arrays.equals(new byte[] {(byte) 0xBB, (byte) 0x82, 0, 0, 0, (byte) 0x82}, wearable.lastFrame()));
	}

	@Test
	public void theRemoteControlBindsThePartnerAndItsCommandsReachHerWearable() throws Exception {
		// Two fresh accounts, her with 0 and him with 1 as the last register argument.
		String her = Server.newAccount(), him = Server.newAccount();
		Server.register(her, "pw", "Ann", 0);
		Server.register(him, "pw", "Tom", 1);
		String[] hers = {Server.login(her, "pw")};
		String herProduct = String.valueOf(server.user(her).id);
		// Her session binds a product numbered with her user id and marked primary; this is the
		// product his remote commands.
		Server.call("GET", "/user/bandProduct.go?productNo=" + herProduct + "&productName=x&model=ML&primary=1", null, hers);

		// his phone
		Constants.sessionid = Server.login(him, "pw");
		Constants.sexuality = 1;
		Constants.productNo = "";
		ActivityController<ModeMaleActivity> controller = Robolectric.buildActivity(ModeMaleActivity.class).setup();
		ModeMaleActivity remote = controller.get();
		// With an empty productNo, the remote shows a bind dialog on start.
		AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) bind.findViewById(R.id.main_bind_username)).setText(her);
		((EditText) bind.findViewById(R.id.main_bind_password)).setText("wrong");
		bind.findViewById(R.id.tv_main_bind_confirm).performClick();
		// A wrong password must produce the server's error toast before the right one is tried.
		Server.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) bind.findViewById(R.id.main_bind_password)).setText("pw");
		bind.findViewById(R.id.tv_main_bind_confirm).performClick();
		// A successful bind shows up as her product number and user name in Constants.
		Server.await(() -> herProduct.equals(Constants.productNo));
		assertEquals(her, Constants.hisUserName);

		remote.findViewById(R.id.iv_mode_three_a).performClick();
		// Pending commands join the dot modes with commas, then the strength, then a last field
		// that stays 0 here; e.g. dots 2 and 5 at 16 give "2,5-16-0".
		Server.await(() -> "3-0-0".equals(server.pendingCommand(herProduct)));
		remote.findViewById(R.id.cb_mode_pulse_a).performClick();
		Server.await(() -> "0-16-0".equals(server.pendingCommand(herProduct)));
		drag(remote.findViewById(R.id.iv_mode_two_a), remote.findViewById(R.id.center_one_a));
		drag(remote.findViewById(R.id.iv_mode_five_a), remote.findViewById(R.id.center_two_a));
		remote.findViewById(R.id.iv_mode_center_start_a).performClick();
		Server.await(() -> "2,5-16-0".equals(server.pendingCommand(herProduct)));
		// at the top level, the pulse turned off keeps the program running, and on again starts at the lowest level
		for (int level : new int[] {33, 50, 67, 85, 100}) {
			// Each click raises the strength one level, from 16 through 33, 50, 67 and 85 to 100.
			remote.findViewById(R.id.iv_bra_mode_strong_a).performClick();
			Server.await(() -> ("2,5-" + level + "-0").equals(server.pendingCommand(herProduct)));
		}
		remote.findViewById(R.id.cb_mode_pulse_a).performClick();
		Server.await(() -> "2,5-0-0".equals(server.pendingCommand(herProduct)));
		remote.findViewById(R.id.cb_mode_pulse_a).performClick();
		Server.await(() -> "2,5-16-0".equals(server.pendingCommand(herProduct)));
		// After turning the pulse off and on again at the top level, the strength button is usable
		// again.
		assertTrue(remote.findViewById(R.id.iv_bra_mode_strong_a).isEnabled());
		// The settings button starts MainSetActivity; the test builds it from that intent and logs
		// out through its confirm dialog.
		remote.findViewById(R.id.iv_bra_mode_male_set).performClick();
		Intent settings = shadowOf(remote).getNextStartedActivity();
		assertEquals(MainSetActivity.class.getName(), settings.getComponent().getClassName());
		Activity set = Robolectric.buildActivity(MainSetActivity.class, settings).setup().get();
		set.findViewById(R.id.main_set_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.main_mine_logout_comfirm_ok).performClick();
		assertTrue(set.isFinishing());

		// her phone turns it into frames for her wearable
		Constants.sessionid = hers[0];
		Constants.sexuality = 0;
		Constants.productNo = herProduct;
		herMainScreen();
		// Her main screen turns the pending command into a frame with mode 2 and strength 16 for
		// her wearable.
		Server.await(() -> sent(2, 16));
		remote.findViewById(R.id.iv_bra_mode_male_back).performClick();
		// The back button finishes the remote.
		assertTrue(remote.isFinishing());
	}

	@Test
	public void theActScreenAnswersItsItemsAndTheGuideHasThreePages() {
		Activity act = Robolectric.setupActivity(ActActivity.class);
		CircleModeLayout menu = act.findViewById(R.id.id_modelayout);
		// Six children in the circle layout, the centre among them.
		assertEquals(6, menu.getChildCount());
		View first = null;
		// Takes the first child that is not the centre as an item.
		for (int i = 0; i < menu.getChildCount() && first == null; i++) {
			if (menu.getChildAt(i).getId() != R.id.id_circle_menu_item_center) {
				first = menu.getChildAt(i);
			}
		}
		first.performClick();
		// Each toast text is matched exactly, spaces included.
		assertEquals(" ....   itemClick", ShadowToast.getTextOfLatestToast());
		long t = SystemClock.uptimeMillis();
		// A single touch-down already shows the touch toast.
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("ontouch....  ", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.id_circle_menu_item_center).performClick();
		assertEquals("you can do something just like ccb  ", ShadowToast.getTextOfLatestToast());

		Activity guide = Robolectric.setupActivity(BraGuideActivity.class);
		ViewPager pager = guide.findViewById(R.id.bra_viewpager);
		// The guide pager has three pages, and the last one, index 2, can be selected.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
	}
}
