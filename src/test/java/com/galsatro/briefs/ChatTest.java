/*
 * Drives the chat screen under Robolectric against the Server helper. The setup makes two
 * accounts, logs Tom in as the app's own session, links Ann's account to his, queues 25 messages
 * from Ann to Tom and creates MyServices. Each test then opens ChartActivity and checks what the
 * static ChartActivity.list holds after loading, sending, failing, paging or clearing. Shared
 * state lives in static fields of Constants, ChartActivity and MyServices, so setup assigns them
 * before any activity is built. Every result that arrives later is waited for with Server.await on
 * a condition.
 */
package com.galsatro.briefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galsatro.R;
import com.galsatro.briefs.chart.Message;
import com.galsatro.briefs.chart.MyServices;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.support.Server;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

/** The chat between two partners' phones, through the server stand-in and MyServices. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Ann's session id in a one-element array, the form Server.call takes as its last argument to
	 * send a request as her.
	 */
	private String[] her;
	/**
	 * Server-side ids of the two accounts; tomId addresses each of Ann's messages to Tom.
	 */
	private int herId, tomId;
	/**
	 * Created in setup and destroyed in close after the activity.
	 */
	private ServiceController<MyServices> service;
	/**
	 * Stays null in a test that never opens the chat, which close checks.
	 */
	private ActivityController<ChartActivity> chat;

	@Before
	public void twoPartners() throws Exception {
		// Gets the shared server before any account is made; the object isn't kept, and later
		// lookups call Server.get() again.
		Server.get();
		String tom = Server.newAccount(), ann = Server.newAccount();
		// The last argument matches Constants.sexuality below, 1 for Tom, the side the app runs
		// as.
		Server.register(tom, "pw", "Tom", 1);
		Server.register(ann, "pw", "Ann", 0);
		// Tom's session becomes the app's own, so every request the chat makes goes out as Tom.
		Constants.sessionid = Server.login(tom, "pw");
		her = new String[] {Server.login(ann, "pw")};
		// Sent under Tom's session with Ann's name and password, which links the two accounts
		// before any message passes.
		Server.call("GET", "/user/bandUser.go?userName=" + ann + "&password=pw&bandUser=0", null, new String[] {Constants.sessionid});
		herId = Server.get().user(ann).id;
		// Tells the chat who the partner is; it must be set before the activity is built.
		Constants.reciveId = String.valueOf(herId);
		Constants.sexuality = 1;
		Constants.selfNickname = "Tom";
		tomId = Server.get().user(tom).id;
		// Sends old1 to old25 in order, so old25 is the newest; the tests expect old16 to old25
		// after opening and old6 to old25 after one pull.
		for (int i = 1; i <= 25; i++) {
			Server.call("GET", "/user/userChat.go?reciveUserId=" + tomId + "&msg=old" + i, null, her);
		}
		// as the login does
		service = Robolectric.buildService(MyServices.class).create();
		// Set before any activity is built; the tests below expect 10 rows after opening and 20
		// after one pull.
		ChartActivity.n = 10;
	}

	@After
	public void close() {
		// A test that only checks the notification never builds the chat.
		if (chat != null) {
			// Runs the lifecycle in order, so the activity is down before the service is
			// destroyed.
			chat.pause().stop().destroy();
		}
		service.destroy();
	}

	private ListAdapter rows() {
		// PullToRefreshListView wraps a ListView, and the adapter is read from that inner view.
		ListView list = ((PullToRefreshListView) chat.get().findViewById(R.id.main_chart_list)).getRefreshableView();
		return list.getAdapter();
	}

	private int count() {
		ListAdapter rows = rows();
		// Returns 0 until the list has an adapter, then the size of ChartActivity.list rather than
		// the adapter count, which wraps headers (the popup test casts it to
		// HeaderViewListAdapter).
		return rows == null ? 0 : ChartActivity.list.size();
	}

	private Message last() {
		// Throws on an empty list, so callers only use it once a message is there.
		return ChartActivity.list.get(ChartActivity.list.size() - 1);
	}

	@Test
	public void openingLoadsTheNewestMessages() {
		chat = Robolectric.buildActivity(ChartActivity.class).setup();
		Server.await(() -> count() == 10);
		// The list runs oldest first: index 0 is old16 and the last row is old25.
		assertEquals("old25", last().getMsg());
		assertEquals("old16", ChartActivity.list.get(0).getMsg());
	}

	@Test
	public void sendingShowsAtOnceReachesThePartnerAndHerAnswerComesBack() throws Exception {
		chat = Robolectric.buildActivity(ChartActivity.class).setup();
		Server.await(() -> count() == 10);
		EditText edit = chat.get().findViewById(R.id.main_chart_msg_edit);
		// With the box empty, the send only raises a toast and adds nothing, so the count stays at
		// 10.
		chat.get().findViewById(R.id.main_chart_msg_send).performClick();
		assertEquals("消息", ShadowToast.getTextOfLatestToast());
		assertEquals(10, count());

		edit.setText("hello Ann");
		chat.get().findViewById(R.id.main_chart_msg_send).performClick();
		// The message is added at once on the click, before the server has answered: 10 loaded
		// plus 1 gives 11.
		assertEquals(11, count());
		assertEquals("hello Ann", last().getMsg());
		assertEquals("", edit.getText().toString());
		// her phone asks the server for the newest message
		Server.await(() -> {
			try {
				// Runs as Ann; type 2 is the value seen here for Tom's message on her side and at
				// the end for her answer on Tom's side.
				JSONArray mine = Server.call("GET", "/user/queryChat2.go?currId=9999999&gtorlt=0&count=1", null, her).getJSONArray("list");
				return mine.getJSONObject(0).getString("msg").equals("hello Ann") && mine.getJSONObject(0).getInt("type") == 2;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		// her answer comes through MyServices' broadcast
		Server.call("GET", "/user/userChat.go?reciveUserId=" + tomId + "&msg=hi%20Tom", null, her);
		// 12 is the 10 loaded rows, Tom's message and Ann's answer.
		Server.await(() -> count() == 12);
		// The %20 in the request turns back into a space in the shown text.
		assertEquals("hi Tom", last().getMsg());
		assertEquals(2, last().getType());
	}

	@Test
	public void withTheServerOutOfReachTheChatOpensAndAMessageThatFailsIsTakenBack() {
		// Constants.server is static, so the old address is restored in the finally block and
		// later tests still reach the server.
		String address = Constants.server;
		// Nothing is expected to accept on port 1 of the local host, so every request fails, the
		// first load included.
		Constants.server = "http://127.0.0.1:1";
		try {
			chat = Robolectric.buildActivity(ChartActivity.class).setup();
			((EditText) chat.get().findViewById(R.id.main_chart_msg_edit)).setText("hello Ann");
			chat.get().findViewById(R.id.main_chart_msg_send).performClick();
			// The failing message is still shown at once, before its request has failed.
			assertEquals("hello Ann", last().getMsg());
			Server.await(() -> chat.get().getString(R.string.network_abmormal).equals(ShadowToast.getTextOfLatestToast()));
			// The first load got nothing, so once the failed message is taken back the list is
			// empty.
			assertEquals(0, ChartActivity.list.size());
		} finally {
			Constants.server = address;
		}
	}

	@Test
	public void withTheChatClosedHerMessageComesAsANotification() throws Exception {
		// Set before Ann's message is sent, so the service treats the chat as closed and raises a
		// notification instead.
		MyServices.isBack = true;
		// the service's first question learns where the chat stands
		long start = System.currentTimeMillis();
		// Only the clock is checked, so this waits at least one second of wall time.
		Server.await(() -> System.currentTimeMillis() > start + 1000);
		Server.call("GET", "/user/userChat.go?reciveUserId=" + tomId + "&msg=are%20you%20there", null, her);
		android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Exactly one notification is expected; its text is the message with %20 read back as
		// spaces.
		Server.await(() -> shadowOf(manager).size() == 1);
		android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("are you there", shadowOf(shown).getContentText().toString());
	}

	@Test
	public void pullingDownLoadsTenOlderMessages() {
		chat = Robolectric.buildActivity(ChartActivity.class).setup();
		Server.await(() -> count() == 10);
		PullToRefreshListView ptr = chat.get().findViewById(R.id.main_chart_list);
		// Pulling refreshes only from the top, so the list is scrolled there first; position 1 is
		// accepted as well, since a header row can come first.
		ptr.getRefreshableView().setSelection(0);
		Server.await(() -> ptr.getRefreshableView().getFirstVisiblePosition() <= 1);
		// a finger pulls the list down from its top and lets go
		long t = android.os.SystemClock.uptimeMillis();
		// All events share down time t; the moves go from y 30 to 790 in steps of 20, 39 of them,
		// then the finger lifts at 800.
		ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 800; y += 20) {
			ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 900, android.view.MotionEvent.ACTION_UP, 100, 800, 0));
		// 10 older messages are put in front: old6 to old15 before old16, 20 rows in all.
		Server.await(() -> count() == 20);
		assertEquals("old6", ChartActivity.list.get(0).getMsg());
		assertEquals("old25", last().getMsg());
	}

	@Test
	public void thePopupClearsTheConversationOrOpensTheCollection() {
		chat = Robolectric.buildActivity(ChartActivity.class).setup();
		Server.await(() -> count() == 10);
		chat.get().findViewById(R.id.iv_chart_more).performClick();
		// The menu opens as a PopupWindow, read from the application shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView entries = popup.getContentView().findViewById(R.id.main_page_male_function_list);
		// Entry 0 empties both the static list and the adapter the header wrapper holds.
		entries.performItemClick(null, 0, 0);
		assertEquals(0, ChartActivity.list.size());
		assertEquals(0, ((android.widget.HeaderViewListAdapter) rows()).getWrappedAdapter().getCount());

		chat.get().findViewById(R.id.iv_chart_more).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		entries = popup.getContentView().findViewById(R.id.main_page_male_function_list);
		// Entry 1 starts CollectActivity, seen through the application's next started activity.
		entries.performItemClick(null, 1, 1);
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(CollectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
