/*
 * Drives RegisterActivity and LoginActivity in Robolectric against the ServerStandIn, which Server
 * starts once per run and points Constants.server at. The helpers phoneStep, codeStep, pick and
 * birthday each click through one registration screen. Where an answer comes over the network,
 * they wait in Server.await, which runs the main looper until a condition holds or fails after ten
 * seconds. The steps must run in the app's order, because each one waits for a view of the next
 * screen to appear. Accounts come from Server.newAccount, so tests sharing the one server do not
 * collide.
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
import android.widget.EditText;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.chart.MyServices;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.numberpicker.WheelView;
import com.galsatro.stubs.ServerStandIn;
import com.galsatro.support.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering, a new password, and logging in, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginTest {
	/**
	 * The server shared by every test in the run; codeStep reads from its codes map the check code
	 * it issued for a number.
	 */
	private ServerStandIn server;

	@Before
	public void setUp() {
		// Server.get also sets Constants.server to this server's URL each time. This undoes the
		// unreachable address set in the first test, even if that test fails before restoring it.
		server = Server.get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void toast(String text) {
		// Waits rather than asserts, because the toast only appears once the network answer
		// reaches the main looper. A toast with other text keeps it waiting until the ten-second
		// timeout fails the test.
		Server.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The phone number step, up to the check code step. */
	private void phoneStep(Activity a, String number, boolean accepted) {
		type(a, R.id.register_edit_phone_num, number);
		a.findViewById(R.id.register_acq_check_code).performClick();
		// Pressing the code button opens a dialog that confirms the number, and the request goes
		// out only after its OK.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.register_phone_number_comfirm_ok).performClick();
		if (accepted) {
			// The check code field exists only once the server has accepted the number; for a
			// refused number, the caller checks the toast instead.
			Server.await(() -> a.findViewById(R.id.register_check_code_input) != null);
		}
	}

	/** The check code step, with a wrong code first, up to the password step. */
	private void codeStep(Activity a, String number) {
		String code = server.codes.get(number);
		// A wrong code that surely differs from the issued one: 654321 when the issued code is
		// 123456, otherwise 123456.
		type(a, R.id.register_check_code_input, code.equals("123456") ? "654321" : "123456");
		a.findViewById(R.id.register_check_ok).performClick();
		toast("验证码错误");
		type(a, R.id.register_check_code_input, code);
		a.findViewById(R.id.register_check_ok).performClick();
		// It waits for the password field, not a toast, because that field appearing is what shows
		// the right code was accepted.
		Server.await(() -> a.findViewById(R.id.register_password_input) != null);
	}

	/** Opens a birthday or marital-status picker, turns its middle wheel by the given items, and presses OK. */
	private static void pick(Activity a, int select, int items) {
		a.findViewById(select).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With items 0 there is no drag, so OK keeps the entry the wheel opens on.
		if (items > 0) {
			// One wheel item is the text size plus the added item height.
			int itemHeight = WheelView.TEXT_SIZE + WheelView.ADDITIONAL_ITEM_HEIGHT;
			// The drag goes a quarter item beyond the exact count, so for items 2 it is 2.25 item
			// heights. Both pickers share this middle wheel id and the OK id below.
			HealthScreensTest.dragUp(dialog.findViewById(R.id.register_personal_msg_age_emotion_select_2), itemHeight * items + itemHeight / 4);
		}
		dialog.findViewById(R.id.register_personal_msg_select_age_ok).performClick();
	}

	/** Sets the birthday picker's month and day wheels to these items, presses OK, and returns the birthday shown. */
	private static String birthday(Activity a, int month, int day) {
		a.findViewById(R.id.register_personal_msg_age_select).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.register_personal_msg_age_emotion_select_2)).setCurrentItem(month);
		((WheelView) dialog.findViewById(R.id.register_personal_msg_age_emotion_select_3)).setCurrentItem(day);
		// Wheel items count from zero, so month 2 is March and day 30 is the 31st; the year wheel
		// is left as it opens.
		dialog.findViewById(R.id.register_personal_msg_select_age_ok).performClick();
		return ((TextView) a.findViewById(R.id.register_person_msg_show_age)).getText().toString();
	}

	private void login(String account, String password) {
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.login_edit_phone_number, account);
		type(login, R.id.login_edit_password, password);
		login.findViewById(R.id.ll_login).performClick();
		// Login finishes its activity only after the server's answer is handled, so only then can
		// the started activity and service be read.
		Server.await(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		// getNextStartedActivity and getNextStartedService each remove the intent they return, so
		// each intent can be read once.
		assertEquals(DeviceScanListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MyServices.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aNewUserRegistersThroughAllStepsAndLogsIn() throws Exception {
		String taken = Server.newAccount();
		// Registered over HTTP beforehand, so the registering flow must refuse this number at the
		// phone step.
		Server.register(taken, "pw", "Taken", 0);
		String number = Server.newAccount();
		Activity a = Robolectric.setupActivity(RegisterActivity.class);

		type(a, R.id.register_edit_phone_num, "12345");
		a.findViewById(R.id.register_acq_check_code).performClick();
		// A five-digit number is refused on the spot, before any dialog or request, so the toast
		// is asserted at once without waiting.
		assertEquals(a.getString(R.string.input_right_number), ShadowToast.getTextOfLatestToast());
		phoneStep(a, taken, false);
		// The refused number brings this toast instead of the check code field.
		toast("该号码已注册");
		phoneStep(a, number, true);
		codeStep(a, number);

		type(a, R.id.register_password_input, "secret1");
		type(a, R.id.register_password_input_again, "secret2");
		a.findViewById(R.id.register_edit_password_ok).performClick();
		// Mismatched passwords are refused on the screen, so the toast is read at once.
		assertEquals(a.getString(R.string.phone_number_password_disagree), ShadowToast.getTextOfLatestToast());
		type(a, R.id.register_password_input_again, "secret1");
		a.findViewById(R.id.register_edit_password_ok).performClick();

		a.findViewById(R.id.register_personal_mag_maleRB).performClick();
		// the marital status turned to its third entry, a birthday in June, then the status opened and kept as it starts
		pick(a, R.id.register_personal_msg_emotion_select, 2);
		// Turning two items from the first entry lands on the third, whose text is shown.
		assertEquals("恋爱", ((TextView) a.findViewById(R.id.register_person_msg_show_emotion)).getText().toString());
		// cancelling the status picker keeps the status
		a.findViewById(R.id.register_personal_msg_emotion_select).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.register_personal_msg_select_age_cancel).performClick();
		// Constants.emotion holds the index of the chosen status, and it is still 2 after the
		// cancel.
		assertEquals(2, Constants.emotion);
		// the 31st can be picked, and a day past the month's end is its last
		assertEquals("1989-03-31", birthday(a, 2, 30));
		// Month item 1 and day item 29 ask for February 30th, which comes back as the 28th because
		// 1989 is not a leap year.
		assertEquals("1989-02-28", birthday(a, 1, 29));
		pick(a, R.id.register_personal_msg_age_select, 5);
		assertEquals("1989-06-01", ((TextView) a.findViewById(R.id.register_person_msg_show_age)).getText().toString());
		pick(a, R.id.register_personal_msg_emotion_select, 0);
		// Opened again and confirmed untouched, the picker gives its first entry, index 0, which
		// the server later stores as maritalStatus.
		assertEquals("已婚", ((TextView) a.findViewById(R.id.register_person_msg_show_emotion)).getText().toString());
		a.findViewById(R.id.tv_height_select).performClick();
		// The height dialog is confirmed unchanged, and the server later records 160, so that is
		// the height it opens on.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_emotion_yes).performClick();
		a.findViewById(R.id.register_personal_msg_ok).performClick();
		type(a, R.id.register_complete_nickname_input, "Tom");
		// with the server out of reach, registering says so and stays
		String address = Constants.server;
		// A local address on port 1, where the request is expected to fail to connect.
		Constants.server = "http://127.0.0.1:1";
		a.findViewById(R.id.register_complete_ok).performClick();
		toast(a.getString(R.string.network_abmormal));
		assertFalse(a.isFinishing());
		// Restored before retrying, so the second press reaches the ServerStandIn again.
		Constants.server = address;
		a.findViewById(R.id.register_complete_ok).performClick();
		Server.await(() -> a.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ServerStandIn.User user = server.user(number);
		assertEquals("Tom", user.nickName);
		// sex 1 comes from the male button chosen above.
		assertEquals(1, user.sex);
		assertEquals(160, user.height);
		assertEquals("1989-06-01", user.birthday);
		assertEquals(0, user.maritalStatus);
		// An avatar is stored even though none was chosen in the flow.
		assertNotNull(user.avatar);

		Activity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.login_edit_phone_number, number);
		login.findViewById(R.id.ll_login).performClick();
		// An empty password is refused on the screen before any request is sent.
		assertEquals(login.getString(R.string.password_input), ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_edit_password, "wrong");
		login.findViewById(R.id.ll_login).performClick();
		toast("密码错误");

		login(number, "secret1");
		assertEquals("Tom", Constants.selfNickname);
		assertEquals(1, Constants.sexuality);
		// The session id is kept as a cookie string with its name included.
		assertTrue(Constants.sessionid.startsWith("JSESSIONID="));
	}

	@Test
	public void aForgottenPasswordIsChangedAndTheNewOneLogsIn() throws Exception {
		String number = Server.newAccount();
		Server.register(number, "old", "Ann", 0);
		// The changePassword extra turns the same activity into the forgotten-password flow. In
		// that flow a registered number is accepted at the phone step, unlike in the test above.
		Activity a = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("changePassword", true)).setup().get();
		phoneStep(a, number, true);
		codeStep(a, number);
		type(a, R.id.register_password_input, "new1");
		type(a, R.id.register_password_input_again, "new1");
		a.findViewById(R.id.register_edit_password_ok).performClick();
		// Here the password step is the last one: the activity finishes after the server's answer,
		// without any personal details screens.
		Server.await(() -> a.isFinishing());
		assertEquals(a.getString(R.string.forget_password_change_succ), ShadowToast.getTextOfLatestToast());
		login(number, "new1");
		// The nickname set at registration survives the password change.
		assertEquals("Ann", Constants.selfNickname);
	}

	@Test
	public void theLoginScreenLeadsToRegisteringANewPasswordAndTheTerms() {
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_register).performClick();
		// Each click's started intent is read before the next click, since reading it removes it.
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.login_forget_password).performClick();
		// Only the extra is checked here; it is what turns RegisterActivity into the password flow
		// in the test above.
		assertTrue(shadowOf(login).getNextStartedActivity().getBooleanExtra("changePassword", false));
		login.findViewById(R.id.login_service).performClick();
		assertEquals(ServiscRegulationsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.login_privacy).performClick();
		// The terms link and the privacy link both open the same activity.
		assertEquals(ServiscRegulationsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
