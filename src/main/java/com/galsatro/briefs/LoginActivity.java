/*
 * Wires up the login screen's buttons. A login checks the two fields, then sends them through
 * Volley as query parameters of a GET. It keeps the session cookie from the response headers. On
 * state 1 it copies the user's profile into the static Constants fields, starts MyServices and
 * opens the device scan screen. Registration and forgotten password both open RegisterActivity,
 * the latter with a changePassword extra, and both legal links open the same terms screen.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.galsatro.R;
import com.galsatro.briefs.chart.JsonUtil;
import com.galsatro.briefs.chart.MyServices;
import com.galsatro.briefs.commons.Constants;

import org.json.JSONObject;

/**
 * The launcher: logs in with account and password, or leads to registration, a new password, and
 * the service terms.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText account;
	private EditText password;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// A single queue per activity, used for the login request.
		mQueue = Volley.newRequestQueue(this);
		account = (EditText) findViewById(R.id.login_edit_phone_number);
		password = (EditText) findViewById(R.id.login_edit_password);
		findViewById(R.id.ll_login).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget_password).setOnClickListener(this);
		findViewById(R.id.login_service).setOnClickListener(this);
		findViewById(R.id.login_privacy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_login:
			// The account is trimmed, while the password is sent as typed.
			login(account.getText().toString().trim(), password.getText().toString());
			break;
		case R.id.login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.login_forget_password:
			startActivity(new Intent(this, RegisterActivity.class).putExtra("changePassword", true));
			break;
		case R.id.login_service:
		case R.id.login_privacy:
			startActivity(new Intent(this, ServiscRegulationsActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * An empty account or password stops here with a toast, and no request is sent.
	 */
	private void login(final String userName, String pass) {
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, R.string.account_input, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(pass)) {
			Toast.makeText(this, R.string.password_input, Toast.LENGTH_SHORT).show();
			return;
		}
		// Both values are URL-encoded, so characters such as & or spaces cannot break the query
		// string.
		String url = Constants.server + "/login/login.go?userName=" + Uri.encode(userName) + "&password=" + Uri.encode(pass);
		// A one-element array, so the anonymous request subclass, which parses on Volley's worker
		// thread, can hand the cookie to the response listener.
		final String[] cookie = new String[1];
		// With a null body, this JsonObjectRequest is sent as a GET.
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Any state other than 1 shows the server's errMsg; a missing state counts too,
				// since optInt then returns 0.
				if (response.optInt("state") != 1) {
					Toast.makeText(LoginActivity.this, response.optString("errMsg"), Toast.LENGTH_SHORT).show();
					return;
				}
				// Stored before the service and the next screen start, so later requests can send
				// the session back.
				Constants.sessionid = cookie[0];
				JSONObject user = response.optJSONObject("user");
				Constants.userId = user.optInt("userId");
				Constants.myUserName = user.optString("userName");
				Constants.userAccount = Constants.myUserName;
				Constants.selfNickname = user.optString("nickName");
				Constants.sexuality = user.optInt("sex");
				// Without a birthday, the existing Constants.age is kept.
				Constants.age = user.optString("birthday", Constants.age);
				Constants.maritalStatu = user.optInt("maritalStatus");
				Constants.height = user.optInt("height");
				Constants.weight = user.optInt("weight");
				Constants.productNo = user.optString("productNo");
				JsonUtil.hisUserInfo(response);
				startService(new Intent(LoginActivity.this, MyServices.class));
				startActivity(new Intent(LoginActivity.this, DeviceScanListActivity.class));
				// Finishing removes login from the back stack.
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(LoginActivity.this, R.string.network_abmormal, Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				// The session is the cookie of the answer, sent back with every later request.
				String setCookie = response.headers.get("Set-Cookie");
				if (setCookie != null) {
					// Only the name=value part before the first semicolon is kept: "sid=abc;
					// Path=/" gives "sid=abc".
					cookie[0] = setCookie.split(";")[0];
				}
				// This runs before onResponse, so cookie[0] is already set when onResponse reads
				// it.
				return super.parseNetworkResponse(response);
			}
		};
		mQueue.add(request);
	}
}
