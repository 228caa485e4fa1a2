/*
 * Polls the server every three seconds for chat messages newer than the highest chatid seen, and
 * passes the new ones on. The Handler runnable posts itself again after each queryNew, so polling
 * runs from onCreate until onDestroy removes it and stops the Volley queue. Each answer raises
 * lastId. Messages whose type is not 1 are broadcast within this package as an ArrayList extra
 * named "data", and the last of them is also notified while isBack is true.
 */
package com.galsatro.briefs.chart;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.galsatro.R;
import com.galsatro.briefs.ChartActivity;
import com.galsatro.briefs.commons.Constants;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Brings the partner's new messages while the app runs: asks the server for messages newer than
 * the last one it has, broadcasts them as com.mf.RECEIVERMSG, and shows a notification while the
 * chat is in the background.
 */
public class MyServices extends Service {
	/**
	 * Static and set in onCreate. showNotification uses it only from responses to requests queued
	 * after onCreate.
	 */
	public static NotificationManager manager;
	/** True while the chat screen is not shown. */
	public static boolean isBack = true;
	private static final String CHANNEL = "chat";
	/**
	 * The delay is counted from each post, so a new request goes out every period whether or not
	 * the previous one has answered.
	 */
	private static final int POLL_MILLIS = 3000;
	private RequestQueue mQueue;
	private final Handler handler = new Handler();
	/** The newest chatid seen; -1 until the first answer. */
	private int lastId = -1;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			queryNew();
			handler.postDelayed(this, POLL_MILLIS);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Notification channels exist from API 26. Below that, showNotification builds without a
		// channel id.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.main_chart),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		mQueue = Volley.newRequestQueue(this);
		handler.post(poll);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(poll);
		mQueue.stop();
		super.onDestroy();
	}

	private void queryNew() {
		// The first question only learns the newest chatid, so old messages are not brought again.
		String url = Constants.server + "/user/queryChat2.go?currId=" + (lastId < 0 ? 9999999 : lastId)
				+ "&gtorlt=" + (lastId < 0 ? 0 : 1) + "&count=" + (lastId < 0 ? 1 : 100);
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Read before the loop raises lastId, so the first, priming answer is only
				// recorded and never broadcast.
				boolean first = lastId < 0;
				ArrayList<Message> his = new ArrayList<Message>();
				List<Message> messages = JsonUtil.listMessage(response);
				for (Message message : messages) {
					// Tracks the highest chatid over all messages, type 1 included, so the next
					// query starts after them too.
					lastId = Math.max(lastId, message.getChatid());
					if (message.getType() != 1) {
						his.add(message);
					}
				}
				// An empty first answer would otherwise leave lastId at -1 and repeat the priming
				// question forever. For example, if the first answer is empty, lastId becomes 0
				// and the next URL asks for currId=0, gtorlt=1, count=100.
				lastId = Math.max(lastId, 0);
				if (first || his.isEmpty()) {
					return;
				}
				Intent intent = new Intent("com.mf.RECEIVERMSG");
				// Delivers the broadcast only to receivers in this app.
				intent.setPackage(getPackageName());
				// An ArrayList of Serializable messages goes through putExtra's Serializable
				// overload, which a plain List type would not match.
				intent.putExtra("data", his);
				sendBroadcast(intent);
				if (isBack) {
					// Only the newest new message is notified. Its chatid is the notification id,
					// so separate messages give separate notifications.
					showNotification(his.get(his.size() - 1));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				if (Constants.sessionid != null && Constants.sessionid.length() > 0) {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Cookie", Constants.sessionid);
					return headers;
				}
				return super.getHeaders();
			}
		};
		mQueue.add(request);
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Message message) {
		// Tapping the notification opens ChartActivity. With request code 0 and
		// FLAG_UPDATE_CURRENT one PendingIntent is reused, and FLAG_IMMUTABLE is required on
		// recent Android versions.
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, ChartActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL)
				: new Notification.Builder(this);
		manager.notify(message.getChatid(), builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(message.getNickname()).setContentText(message.getMsg())
				.setContentIntent(open).setAutoCancel(true).build());
	}
}
