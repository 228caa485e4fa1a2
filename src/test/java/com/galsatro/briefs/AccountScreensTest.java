/*
 * Exercises the feedback, unbind and ranking activities against the ServerStandIn reached through
 * the Server helpers. Before each test a new account is registered and logged in, and its session
 * id, sexuality and user name go into the static Constants that the activities read. Requests
 * finish asynchronously, so outcomes are awaited with Server.await on toast text, Constants or
 * view state. They are then checked on screen and in the server's recorded ideas and users.
 */
package com.galsatro.briefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.stubs.ServerStandIn;
import com.galsatro.support.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback, unbinding and the ranking, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	/**
	 * The shared server whose recorded ideas and users the assertions read.
	 */
	private ServerStandIn server;
	private String me;

	@Before
	public void logIn() throws Exception {
		server = Server.get();
		// A new account name is made for each test, so each test registers its own user.
		me = Server.newAccount();
		Server.register(me, "pw", "Tom", 1);
		Constants.sessionid = Server.login(me, "pw");
		Constants.sexuality = 1;
		Constants.myUserName = me;
	}

	@Test
	public void feedbackGoesToTheServerAndEmptyContentIsRefused() {
		Activity activity = Robolectric.setupActivity(FeedbackActivity.class);
		EditText content = activity.findViewById(R.id.et_feedback_content);
		// The server is shared across tests, so only ideas added after this count are checked.
		int before = server.ideas.size();

		// Empty content is refused with a toast before any request is made.
		activity.findViewById(R.id.tv_feedback_submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		content.setText("more modes please");
		((EditText) activity.findViewById(R.id.et_feedback_qq)).setText("12345");
		// with the server out of reach it says so and keeps the text
		String address = Constants.server;
		// Loopback port 1 cannot be reached. The address is restored right after the click, so the
		// failing request must take its address when the click happens.
		Constants.server = "http://127.0.0.1:1";
		activity.findViewById(R.id.tv_feedback_submit).performClick();
		Constants.server = address;
		Server.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed submit leaves the typed text in place for a retry.
		assertEquals("more modes please", content.getText().toString());
		activity.findViewById(R.id.tv_feedback_submit).performClick();
		Server.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, server.ideas.size());
		// Each recorded idea is an array of the content and the contact field, in that order.
		String[] idea = server.ideas.get(before);
		assertEquals("more modes please", idea[0]);
		assertEquals("12345", idea[1]);
		// A successful submit clears the content field.
		assertEquals("", content.getText().toString());
	}

	@Test
	public void unbindShowsThePartnerAndClearsIt() throws Exception {
		String her = Server.newAccount();
		Server.register(her, "pw2", "Ann", 0);
		// Binds the two accounts through the server using this user's session cookie; hisUserName
		// is then set to her, as the bind screen reads it.
		Server.call("GET", "/user/bandUser.go?userName=" + her + "&password=pw2&bandUser=0", null, new String[] {Constants.sessionid});
		Constants.hisUserName = her;

		Activity activity = Robolectric.setupActivity(BindActivity.class);
		assertEquals(her, ((EditText) activity.findViewById(R.id.et_bind_number)).getText().toString());
		activity.findViewById(R.id.tv_bind_cancle).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.tv_clock_long_confirm).performClick();
		// Unbinding is done once hisUserName is the empty string; after that, neither account
		// keeps a partner on the server.
		Server.await(() -> "".equals(Constants.hisUserName));
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.user(me).partner);
		assertNull(server.user(her).partner);
	}

	@Test
	public void unbindIsDisabledWithoutAPartner() {
		// With no partner name, the unbind button starts disabled.
		Constants.hisUserName = null;
		Activity activity = Robolectric.setupActivity(BindActivity.class);
		assertFalse(activity.findViewById(R.id.tv_bind_cancle).isEnabled());
	}

	@Test
	public void rankingFillsThePodiumAndTheListBelowIt() throws Exception {
		String[] names = {"Gold1", "Gold2", "Gold3", "Gold4"};
		String partner = Server.newAccount();
		Server.register(partner, "pw", "Peer", 0);
		int partnerId = server.user(partner).id;
		for (int i = 0; i < names.length; i++) {
			String account = Server.newAccount();
			Server.register(account, "pw", names[i], 1);
			String[] cookie = {Server.login(account, "pw")};
			// Account i sends 60 - 5i messages to the partner, so the four accounts send 60, 55,
			// 50 and 45. The ranking puts them on the podium in that order, with the fourth as the
			// first list row ranked 4.
			for (int n = 0; n < 60 - i * 5; n++) {
				Server.call("GET", "/user/userChat.go?reciveUserId=" + partnerId + "&msg=hi", null, cookie);
			}
		}
		Activity activity = Robolectric.setupActivity(RankingActivity.class);
		TextView first = activity.findViewById(R.id.tv_rangking_one_nickname);
		Server.await(() -> "Gold1".equals(first.getText().toString()));
		assertEquals("60", ((TextView) activity.findViewById(R.id.tv_rangking_one_gold)).getText().toString());
		assertEquals("Gold2", ((TextView) activity.findViewById(R.id.tv_rangking_two_nickname)).getText().toString());
		assertEquals("Gold3", ((TextView) activity.findViewById(R.id.tv_rangking_three_nickname)).getText().toString());
		ListView list = activity.findViewById(R.id.lv_ranking_ranking);
		assertTrue(list.getAdapter().getCount() >= 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Gold4", ((TextView) row.findViewById(R.id.tv_ranking_four_nickname)).getText().toString());
		assertEquals("4", ((TextView) row.findViewById(R.id.tv_ranking_four_no)).getText().toString());
		// the avatars come from the stand-in and replace the placeholder
		ImageView avatar = activity.findViewById(R.id.iv_rangking_no_one);
		android.graphics.drawable.Drawable placeholder = avatar.getDrawable();
		// The avatar counts as loaded once the drawable reference differs from the placeholder.
		Server.await(() -> avatar.getDrawable() != placeholder);

		// The year tab swaps which underline is visible; with every message sent now, the leader
		// is unchanged.
		activity.findViewById(R.id.tv_rangking_year).performClick();
		Server.await(() -> activity.findViewById(R.id.tv_rangking_line1).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.tv_rangking_line2).getVisibility() == View.INVISIBLE);
		assertEquals("Gold1", first.getText().toString());
	}

	@Test
	public void rankingWithNoUsersShowsTheEmptyView() throws Exception {
		// A separate, empty server is started and Constants.server points at it. The finally block
		// stops it even when an assertion fails, then calls Server.get() again, as logIn does.
		ServerStandIn empty = ServerStandIn.start(0);
		try {
			Constants.server = empty.url();
			Activity activity = Robolectric.setupActivity(RankingActivity.class);
			// With no users, the empty view rl_rangking_2 shows and the podium view rl_rangking_1
			// is gone.
			Server.await(() -> activity.findViewById(R.id.rl_rangking_2).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, activity.findViewById(R.id.rl_rangking_1).getVisibility());
		} finally {
			empty.stop();
			Server.get();
		}
	}
}
