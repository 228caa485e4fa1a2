/*
 * Sends the user's feedback text, QQ and phone number to the server and reports the outcome with a
 * toast. A click on submit checks that the text is not empty; if both contact fields are blank,
 * the phone falls back to the logged-in user name. submitFeed puts the three values, URL-encoded,
 * in a query string and queues a Volley JSON request on mQueue. init creates mQueue and onDestroy
 * stops it. A reply with state 1 clears all three fields.
 */
package com.galsatro.briefs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.galsatro.R;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.briefs.commons.SystemStatusBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends SystemStatusBarActivity implements View.OnClickListener {

	/**
	 * Indexed by Constants.sexuality, so that value must be 0 or 1 or onCreate throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int[] colors = new int[] { R.color.bra_main_title_bg,
			R.color.theme_color };
	private ImageView main_feedback_back;
	private EditText et_feedback_content;
	private EditText et_feedback_qq;
	private EditText et_feedback_phone;
	private TextView tv_feedback_submit;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback, colors[Constants.sexuality],
				true);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatcher threads so no further queued requests are sent after the
		// screen is destroyed.
		mQueue.stop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.feedback, menu);
		return true;
	}

	private void init() {
		mQueue = Volley.newRequestQueue(this);
		RelativeLayout rl_feedback_title = (RelativeLayout) findViewById(R.id.rl_feedback_title);
		tv_feedback_submit = (TextView) findViewById(R.id.tv_feedback_submit);
		tv_feedback_submit.setOnClickListener(this);
		// sexuality 1 gets the theme color and any other value the dark pink; the check below can
		// then override it.
		if (Constants.sexuality == 1) {// 男
			rl_feedback_title.setBackgroundResource(R.color.theme_color);
		} else {
			rl_feedback_title
					.setBackgroundResource(R.color.main_bg_pink_dark_colora);
		}
		// For pageType 2 with sexuality 0, the title and submit button both switch to the bra page
		// styling.
		if (Constants.pageType == 2 && Constants.sexuality == 0) {// type为mybra界面
			tv_feedback_submit
					.setBackgroundResource(R.drawable.feedback_submit_female_selector);
			rl_feedback_title.setBackgroundResource(R.color.bra_main_title_bg);
		}
		main_feedback_back = (ImageView) findViewById(R.id.main_feedback_back);
		main_feedback_back.setOnClickListener(this);
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		et_feedback_qq = (EditText) findViewById(R.id.et_feedback_qq);
		et_feedback_phone = (EditText) findViewById(R.id.et_feedback_phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_feedback_back:
			finish();
			break;
		case R.id.tv_feedback_submit:
			String content = et_feedback_content.getText().toString();
			String qq = et_feedback_qq.getText().toString();
			String phone = et_feedback_phone.getText().toString();
			// isEmpty does not trim, so content made only of spaces is still submitted.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Contact fields are trimmed only for this check; the untrimmed qq is still sent.
				if (qq.trim().equals("") && phone.trim().equals("")) {
					phone = Constants.myUserName;
				}
				submitFeed(content, qq, phone);
			}
			break;

		default:
			break;
		}
	}

	// 对查询参数进行 URL 编码
	private static String encode(String value) {
		// String.valueOf turns null into the text "null". UTF-8 is always supported, so the catch
		// branch is not reached in practice; e.g. "a b&c" encodes to "a+b%26c".
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	private void submitFeed(String content, String qq, String phone) {
		String url = Constants.server + "/user/addIdea.go?content="
				+ encode(content) + "&qq=" + encode(qq) + "&phone=" + encode(phone);
		// With a null body, this Volley constructor sends a GET, so all data travels in the query
		// string.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// A missing or non-numeric "state" throws JSONException, which is only
							// logged, so no toast appears.
							if (response.getInt("state") == 1) {
								et_feedback_phone.setText("");
								et_feedback_qq.setText("");
								et_feedback_content.setText("");
								Toast.makeText(FeedbackActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(FeedbackActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(FeedbackActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers;
				// A non-empty session id is sent as the whole Cookie header; otherwise Volley's
				// default headers are used.
				if (Constants.sessionid != null && Constants.sessionid.length() > 0) {
					headers = new HashMap<String, String>();
					headers.put("Cookie", Constants.sessionid);
				} else {
					headers = super.getHeaders();
				}
				return headers;
			}
		};
		// Volley delivers the listeners' callbacks on the main thread, so they can update the
		// views directly.
		mQueue.add(jsonObjectRequest);
	}
}
