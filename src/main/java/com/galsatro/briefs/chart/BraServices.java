package com.galsatro.briefs.chart;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.briefs.commons.IinternetReciver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * While isRun, asks the server for the partner's command for this product. A command is
 * "modes-strength-0", e.g. "1,3,5-50-0": it sets modeOn (a mode is on) and strength, and passes the
 * modes (at most four, each 0 to 7) to the receiver.
 */
public class BraServices extends Service {
	public static boolean isRun;
	/** A vibration mode is on. */
	public static boolean modeOn;
	/** The electrode strength, 0 for off. */
	public static int strength;
	private static final int POLL_MILLIS = 1000;
	private final IBinder binder = new MyBinder();
	private final Handler handler = new Handler();
	private RequestQueue mQueue;
	private IinternetReciver receive;

	public class MyBinder extends Binder {
		public BraServices getService() {
			return BraServices.this;
		}
	}

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			if (isRun && Constants.productNo != null && Constants.productNo.length() > 0) {
				query();
			}
			handler.postDelayed(this, POLL_MILLIS);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mQueue = Volley.newRequestQueue(this);
		handler.post(poll);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(poll);
		mQueue.stop();
		super.onDestroy();
	}

	public void setReceive(IinternetReciver receive) {
		this.receive = receive;
	}

	/** Applies a command of the partner's. */
	void command(String command) {
		String[] parts = command.split("-");
		String[] modeText = parts[0].split(",");
		// Always the four slots: a slot the command leaves out is cleared to 0.
		int[] modes = new int[4];
		boolean on = false;
		for (int i = 0; i < Math.min(modeText.length, modes.length); i++) {
			modes[i] = Math.max(0, Math.min(7, Integer.parseInt(modeText[i].trim())));
			on |= modes[i] != 0;
		}
		modeOn = on;
		strength = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
		if (receive != null) {
			receive.Command_receiveData(modes);
		}
	}

	private void query() {
		String url = Constants.server + "/user/queryUserCommand.go?productNo=" + Constants.productNo;
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response.optInt("state") == 1 && isRun) {
					command(response.optString("command"));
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
}
