/*
 * Runs the device scan screen and MainControlActivity against the Server helper, an AndroidHost
 * and a WearableStandIn at ADDRESS, which records every frame written to it in its frames list.
 * setUp makes two accounts, links Tom to Ann under Tom's session, logs the app in as Ann and
 * resets the static fields the screens read. Tests act through clicks, dialogs and the wearable's
 * calls, then wait with Server.await for the server's user records, toasts or frames to match.
 * tearDown destroys any open main screen and stops the host.
 */
package com.galsatro.briefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.bra.custom.BatteryView;
import com.galsatro.briefs.chart.BraServices;
import com.galsatro.briefs.chart.WaterActivity;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.function.activity.TemperratureFunctionActivity;
import com.galsatro.numberpicker.WheelView;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The product, the scan and the wearable's link, and the main screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * The scan row shows the wearable's name plus this address's last three bytes without colons:
	 * AB:CD:EF gives GALSATRO-ABCDEF.
	 */
	private static final String ADDRESS = "D4:36:39:AB:CD:EF";
	/**
	 * Kept to read user records back after the screens have sent their changes.
	 */
	private ServerStandIn server;
	private AndroidHost host;
	private WearableStandIn wearable;
	private String her, him;
	private ActivityController<MainControlActivity> main;

	@Before
	public void setUp() throws Exception {
		server = Server.get();
		// Created for each test and stopped in tearDown.
		host = new AndroidHost();
		wearable = new WearableStandIn(ADDRESS, "GALSATRO");
		her = Server.newAccount();
		him = Server.newAccount();
		Server.register(her, "pw", "Ann", 0);
		Server.register(him, "pw", "Tom", 1);
		String[] his = {Server.login(him, "pw")};
		// Sent under Tom's session with Ann's name and password, linking the two accounts.
		Server.call("GET", "/user/bandUser.go?userName=" + her + "&password=pw&bandUser=0", null, his);
		Constants.sessionid = Server.login(her, "pw");
		// Ann's server id, which is also the productNo expected after binding.
		Constants.userId = server.user(her).id;
		Constants.sexuality = 0;
		// Empty means no product: with it, the main screen asks to bind the connected wearable;
		// tests that skip that dialog set "1".
		Constants.productNo = "";
		// One test sets 2, so tearDown puts back 1.
		Constants.pageType = 1;
		Constants.age = "1990-05-06";
		Constants.maritalStatu = 0;
		Constants.height = 165;
		// Both are static, so a link or run flag left by an earlier test is cleared here.
		MainControlActivity.mBluetoothLeService = null;
		BraServices.isRun = false;
	}

	@After
	public void tearDown() {
		if (main != null) {
			// Lifecycle order; a test that already destroyed it sets main back to null.
			main.pause().stop().destroy();
		}
		host.stop();
		Constants.pageType = 1;
	}

	private MainControlActivity openMain() {
		// The extra names the device the main screen connects to.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainControlActivity.class)
				.putExtra(MainControlActivity.EXTRA_DEVICE_ADDRESS, ADDRESS);
		main = Robolectric.buildActivity(MainControlActivity.class, intent).setup();
		return main.get();
	}

	private String next(Activity a) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Null when nothing was started; a returned intent is removed, so each call sees only the
		// latest start.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void theProductLeadsToTheScanWhichFindsRenamesAndConnectsTheWearable() {
		// Switched on before the scan, so the scan can find it.
		wearable.switchOn();
		DeviceScanListActivity scan = Robolectric.setupActivity(DeviceScanListActivity.class);
		ListView products = scan.findViewById(R.id.product_select);
		// Picking the first product starts the scan.
		products.performItemClick(null, 0, 0);
		ListView devices = scan.findViewById(R.id.ble_scan_device_item);
		// isShown needs every ancestor to be visible too, not just the list.
		Server.await(() -> devices.getVisibility() == View.VISIBLE && devices.isShown());
		View row = devices.getAdapter().getView(0, null, devices);
		assertEquals("GALSATRO-ABCDEF", ((TextView) row.findViewById(R.id.ble_scan_device_address)).getText().toString());

		row.findViewById(R.id.ble_scan_edit_name).performClick();
		// The toast text is checked verbatim; it ends with the device's name and row 0.
		assertEquals("点击了.GALSATRO-ABCDEF-----0", ShadowToast.getTextOfLatestToast());
		android.app.Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.et_clock_remark)).setText("My bra");
		rename.findViewById(R.id.tv_clock_remark_yes).performClick();
		scan.findViewById(R.id.ble_scan_again).performClick();
		ListView again = scan.findViewById(R.id.ble_scan_device_item);
		Server.await(() -> again.isShown() && again.getAdapter().getCount() == 1);
		// After the rename, the rescanned list's item is the new name, not the advertised one.
		assertEquals("My bra", again.getAdapter().getItem(0));

		again.performItemClick(null, 0, 0);
		// Picking the device ends the scan screen and passes ADDRESS on in the intent.
		assertTrue(scan.isFinishing());
		Intent open = shadowOf(scan).getNextStartedActivity();
		assertEquals(ADDRESS, open.getStringExtra(MainControlActivity.EXTRA_DEVICE_ADDRESS));

		main = Robolectric.buildActivity(MainControlActivity.class, open).setup();
		Server.await(() -> wearable.frames.size() > 0);
		// The first frame written after connecting is the same six bytes the stop check expects at
		// the end.
		assertTrue(Arrays.equals(new byte[] {(byte) 0xBB, (byte) 0x82, 0, 0, 0, (byte) 0x82}, wearable.frames.get(0)));
	}

	@Test
	public void withNoWearableTheScanFailsAndOffersHelpAndAnotherScan() {
		// MODE set to BLESCANNING starts a scan at once; the wearable is never switched on, so it
		// fails.
		DeviceScanListActivity scan = Robolectric.buildActivity(DeviceScanListActivity.class,
				new Intent().putExtra(DeviceScanListActivity.MODE, DeviceScanListActivity.BLESCANNING)).setup().get();
		// The help button is only found once the failure has been shown.
		Server.await(() -> scan.findViewById(R.id.ble_scan_help) != null);
		assertEquals(scan.getString(R.string.scan_device_fail), ((TextView) scan.findViewById(R.id.ble_scan_main_title)).getText().toString());
		scan.findViewById(R.id.ble_scan_help).performClick();
		assertEquals(View.VISIBLE, scan.findViewById(R.id.ble_scan_device_fail_help).getVisibility());
		scan.findViewById(R.id.ble_scan_device_fail_help_back).performClick();
		assertEquals(View.GONE, scan.findViewById(R.id.ble_scan_device_fail_help).getVisibility());
		scan.findViewById(R.id.ble_scan_second).performClick();
		assertEquals(scan.getString(R.string.scan_smart_brifs), ((TextView) scan.findViewById(R.id.ble_scan_main_title)).getText().toString());
	}

	@Test
	public void theMainScreenBindsTheProductAndTurnsThePartnersCommandsIntoFrames() throws Exception {
		wearable.switchOn();
		// With 2 the battery view below is updated; the next test keeps 1 and stays on the home
		// page.
		Constants.pageType = 2;
		MainControlActivity activity = openMain();
		// a woman without a product is asked to bind the connected one
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_clock_long_confirm).performClick();
		// Binding sets productNo to Ann's id as text, and the server's record must hold the same
		// value.
		Server.await(() -> Constants.productNo.equals(String.valueOf(Constants.userId)));
		assertEquals(Constants.productNo, server.user(her).productNo);
		Server.await(() -> BraServices.isRun && wearable.frames.size() > 0);

		// the battery shows on the bra page
		wearable.notifyBattery(77);
		BatteryView battery = activity.findViewById(R.id.bv_bra_main_power);
		// A battery notice of 77 reaches the bar on the bra page.
		Server.await(() -> battery.getPower() == 77);

		// his command reaches her wearable as frames
		String[] his = {Server.login(him, "pw")};
		Server.call("GET", "/user/sendUserCommand.go?productNo=" + Constants.productNo + "&command=3,5-50-0&deadTime=50", null, his);
		// Byte 2 is 3 and byte 3 is 50 with the 0x80 bit set, 0xB2.
		byte[] expected = {(byte) 0xBB, 0, 0x03, (byte) (50 | 0x80), 0, (byte) 0x82};
		// Byte 1 is the low byte of the sum of bytes 2 to 5: 3 + 178 + 0 + 130 = 311, and 311 &
		// 0xFF = 55.
		expected[1] = (byte) ((expected[5] + expected[4] + expected[3] + expected[2]) & 0xFF);
		Server.await(() -> wearable.frames.stream().anyMatch(f -> Arrays.equals(expected, f)));
		// his next command has one mode: the second one stops
		Server.call("GET", "/user/sendUserCommand.go?productNo=" + Constants.productNo + "&command=2-50-0&deadTime=50", null, his);
		Server.await(() -> new ArrayList<byte[]>(wearable.frames).stream().anyMatch(f -> f[2] == 2));
		// Frames are cleared so the next three are all written after the second command; each must
		// carry 2 at byte 2.
		wearable.frames.clear();
		Server.await(() -> wearable.frames.size() >= 3);
		assertTrue(new ArrayList<byte[]>(wearable.frames).stream().allMatch(f -> f[2] == 2));
		// his command with no mode stops it
		Server.call("GET", "/user/sendUserCommand.go?productNo=" + Constants.productNo + "&command=0-0-0&deadTime=50", null, his);
		// Byte 1 again follows the sum rule: 0 + 0 + 0 + 0x82 gives 0x82.
		byte[] stop = {(byte) 0xBB, (byte) 0x82, 0, 0, 0, (byte) 0x82};
		Server.await(() -> Arrays.equals(stop, wearable.lastFrame()));

		// losing the link says so and connects again, each time
		for (int i = 0; i < 2; i++) {
			// Each drop must add at least two toasts, the latest being the connected text; the
			// loop shows this on a second drop too.
			int before = ShadowToast.shownToastCount();
			wearable.dropLink();
			Server.await(() -> ShadowToast.shownToastCount() >= before + 2);
			assertEquals(activity.getString(R.string.ble_connected), ShadowToast.getTextOfLatestToast());
		}

		// back twice exits
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows this fixed toast; the second one finishes the activity.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theHomePageGoesOnAfterAPauseAndABatteryFrame() {
		wearable.switchOn();
		// A non-empty productNo, so no binding dialog has to be confirmed.
		Constants.productNo = "1";
		MainControlActivity activity = openMain();
		Server.await(() -> BraServices.isRun && wearable.frames.size() > 0);
		// a dialog over it pauses it, and it resumes
		main.pause().resume();
		// the battery shows only on the bra page
		wearable.notifyBattery(77);
		// Runs what the battery notice posted; with pageType 1 the home grid must still be shown.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.findViewById(R.id.main_page_temperature_detail_table).isShown());
	}

	@Test
	public void theHomePageOpensItsScreensForEachSex() {
		// One row per sex, one class per grid cell; null where a click starts no screen.
		Class<?>[][] opens = {
				{null, null, null, RunActivity.class, SleepActivity.class, RegionActivity.class},
				{ClockActivity.class, SleepActivity.class, WaterActivity.class, RunActivity.class, MemorandumActivity.class, RankingActivity.class}};
		for (int sex = 0; sex <= 1; sex++) {
			Constants.sexuality = sex;
			Constants.productNo = "1";
			MainControlActivity activity = openMain();
			GridView grid = activity.findViewById(R.id.main_page_temperature_detail_table);
			for (int cell = 0; cell < 6; cell++) {
				grid.performItemClick(null, cell, cell);
				Class<?> expected = opens[sex][cell];
				// next removes each intent, so every cell is checked on its own.
				assertEquals(expected == null ? null : expected.getName(), next(activity));
			}
			if (sex == 0) {
				assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_main_alert).getVisibility());
				activity.findViewById(R.id.fl_main_temperature_anomaly).performClick();
				assertEquals(TemperaturAnomalyActivity.class.getName(), next(activity));
				activity.findViewById(R.id.fl_main_body_moisture).performClick();
				assertEquals(WaterActivity.class.getName(), next(activity));
			} else {
				assertEquals(View.GONE, activity.findViewById(R.id.fl_main_body_moisture).getVisibility());
			}
			activity.findViewById(R.id.fl_main_temperature_realtime).performClick();
			assertEquals(TemperratureFunctionActivity.class.getName(), next(activity));
			// main is set to null so tearDown doesn't destroy it a second time.
			main.pause().stop().destroy();
			main = null;
		}
	}

	@Test
	public void theTabsOpenTheChatMineAndSettings() {
		Constants.productNo = "1";
		MainControlActivity activity = openMain();
		activity.findViewById(R.id.main_table_2).performClick();
		// Waited for, since the chat tab may start ChartActivity later than the click.
		Server.await(() -> ChartActivity.class.getName().equals(next(activity)));

		// mine: birthday, marital status and height go to the server
		activity.findViewById(R.id.main_table_3).performClick();
		// setUp's maritalStatu 0 shows this fixed text.
		assertEquals("已婚", ((TextView) activity.findViewById(R.id.main_mine_msg_emotion)).getText().toString());
		// the birthday dialog keeps the day and month it opens with
		Constants.age = "1990-01-01";
		// The age is set before the dialog opens; day and month come from it, while the year
		// wheel's index is year minus 1950, so index 38 gives 1988-01-01.
		activity.findViewById(R.id.rl_mine_age).performClick();
		android.app.AlertDialog age = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) age.findViewById(R.id.wv_age_year)).setCurrentItem(1988 - 1950);
		// The server's birthday must end up as 1988-01-01.
		age.findViewById(R.id.tv_age_yes).performClick();
		Server.await(() -> "1988-01-01".equals(server.user(her).birthday));
		activity.findViewById(R.id.rl_mine_emotion).performClick();
		android.app.AlertDialog emotion = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) emotion.findViewById(R.id.wv_emotion)).setCurrentItem(2);
		emotion.findViewById(R.id.tv_emotion_yes).performClick();
		// Wheel index 2 is the maritalStatus stored on the server.
		Server.await(() -> server.user(her).maritalStatus == 2);
		activity.findViewById(R.id.rl_mine_height).performClick();
		android.app.AlertDialog height = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) height.findViewById(R.id.wv_emotion)).setCurrentItem(170);
		// The height dialog reuses the wv_emotion wheel; index 170 gives height 170, so index and
		// value coincide.
		height.findViewById(R.id.tv_emotion_yes).performClick();
		Server.await(() -> server.user(her).height == 170);
		assertEquals("170", ((TextView) activity.findViewById(R.id.main_mine_msg_height)).getText().toString());

		// settings: bind, feedback, the account dialog, logout and exit
		activity.findViewById(R.id.main_table_4).performClick();
		activity.findViewById(R.id.main_set_bond).performClick();
		assertEquals(BindActivity.class.getName(), next(activity));
		ListView list = activity.findViewById(R.id.main_set_list);
		// Entry 1 opens feedback; entry 0 opens the account dialog, whose copy button fills the
		// clipboard.
		list.performItemClick(null, 1, 1);
		assertEquals(FeedbackActivity.class.getName(), next(activity));
		list.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_asmofei_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertNotNull(clipboard.getText());
		activity.findViewById(R.id.main_set_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.main_mine_logout_comfirm_ok).performClick();
		assertEquals(LoginActivity.class.getName(), next(activity));
		activity.findViewById(R.id.main_set_exit).performClick();
		// Exit uses the same confirm button id as logout, and finishes the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.main_mine_logout_comfirm_ok).performClick();
		assertTrue(activity.isFinishing());
	}
}
