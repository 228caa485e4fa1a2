/*
 * Shows a list of goal entries and, for one value of Constants.sexuality, a dialog for entering a
 * new goal as three digits. init builds the request queue, themes the header, fills goalList
 * through datainit and hands that list to a GoalAdapter. The add button opens the dialog built in
 * alert. Its three 0–9 wheels report through onChanged into km1, km2 and km3, and its two buttons
 * come back through onClick, which dismisses the dialog held in ad. Band sends a request to the
 * server's gatherWeight endpoint with the session cookie and shows the server's answer as a toast.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.galsatro.briefs.adapter.GoalAdapter;
import com.galsatro.briefs.chart.Goal;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.numberpicker.NumericWheelAdapter;
import com.galsatro.numberpicker.OnWheelChangedListener;
import com.galsatro.numberpicker.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的目标
 */
public class MyGoalActivity extends Activity implements View.OnClickListener,
		OnWheelChangedListener {
	private ListView lv_goal_list;
	private AlertDialog ad;
	private ImageView main_goal_back;
	private ImageView iv_goal_add;
	private RequestQueue mQueue;
	private ImageView iv_goal_add2;
	private RelativeLayout rl_goal_title;
	private TextView tv_goal_different;

	/**
	 * Backing list for the goal ListView; datainit fills it before init creates the adapter over
	 * it.
	 */
	private List<Goal> goalList = new ArrayList<Goal>();
	// 弹窗控件
	private WheelView wv_goal_km1;
	private WheelView wv_goal_km2;
	private WheelView wv_goal_km3;
	private TextView tv_goal_no;
	private TextView tv_goal_yes;
	// 控件监控值
	private int km1 = 0;
	/**
	 * Each of km1..km3 holds the last index reported for its wheel; with a 0–9 adapter the index
	 * equals the digit shown.
	 */
	private int km2 = 0;
	private int km3 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_goal);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_goal, menu);
		return true;
	}

	private void init() {
		mQueue = Volley.newRequestQueue(this);
		rl_goal_title = (RelativeLayout) findViewById(R.id.rl_goal_title);
		tv_goal_different = (TextView) findViewById(R.id.tv_goal_different);
		iv_goal_add = (ImageView) findViewById(R.id.iv_goal_add);
		iv_goal_add.setOnClickListener(this);
		// For any value other than 1 the header turns pink, the add button is hidden and the title
		// text changes, so the goal dialog can only be opened when sexuality is 1.
		if (Constants.sexuality == 1) {
			rl_goal_title.setBackgroundResource(R.color.theme_color);
		} else {
			rl_goal_title.setBackgroundResource(R.color.main_bg_pink_dark_colora);
			iv_goal_add.setVisibility(View.GONE);
			tv_goal_different.setText(R.string.hisgoal);
		}

		main_goal_back = (ImageView) findViewById(R.id.main_goal_back);
		main_goal_back.setOnClickListener(this);
		iv_goal_add = (ImageView) findViewById(R.id.iv_goal_add);
		iv_goal_add.setOnClickListener(this);
		lv_goal_list = (ListView) findViewById(R.id.lv_goal_list);
		// datainit must run before the adapter is built, because the adapter receives goalList
		// when it is constructed.
		datainit();

		GoalAdapter adapter = new GoalAdapter(this, goalList);
		lv_goal_list.setAdapter(adapter);
	}

	private void alert() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.goal_add_dialog, null);
		wv_goal_km1 = (WheelView) layout.findViewById(R.id.wv_goal_km1);
		wv_goal_km1.addChangingListener(this);
		wv_goal_km2 = (WheelView) layout.findViewById(R.id.wv_goal_km2);
		wv_goal_km2.addChangingListener(this);
		wv_goal_km3 = (WheelView) layout.findViewById(R.id.wv_goal_km3);
		wv_goal_km3.addChangingListener(this);

		tv_goal_no = (TextView) layout.findViewById(R.id.tv_goal_no);
		tv_goal_no.setOnClickListener(this);
		tv_goal_yes = (TextView) layout.findViewById(R.id.tv_goal_yes);
		tv_goal_yes.setOnClickListener(this);

		// These are static fields on WheelView, so they set the size for every wheel; they are
		// assigned before the wheels here are configured.
		WheelView.TEXT_SIZE = (int) (getResources()
				.getDimension(R.dimen.age_text_size));
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) (getResources()
				.getDimension(R.dimen.clock_item_height));

		// Cyclic wheels wrap from 9 back to 0; each starts on index 0, the digit 0.
		wv_goal_km1.setVisibleItems(3);
		wv_goal_km1.setCyclic(true);
		wv_goal_km1
				.setAdapter(new com.galsatro.numberpicker.NumericWheelAdapter(0, 9));
		wv_goal_km1.setCurrentItem(0);
		wv_goal_km2.setVisibleItems(3);
		wv_goal_km2.setCyclic(true);
		wv_goal_km2
				.setAdapter(new com.galsatro.numberpicker.NumericWheelAdapter(0, 9));
		wv_goal_km2.setCurrentItem(0);
		wv_goal_km3.setVisibleItems(3);
		wv_goal_km3.setCyclic(true);
		wv_goal_km3
				.setAdapter(new com.galsatro.numberpicker.NumericWheelAdapter(0, 9));
		wv_goal_km3.setCurrentItem(0);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		// ad is kept so the dialog's buttons can dismiss it in onClick.
		ad = builder.create();
		ad.show();
	}

	private void datainit() {
		// Generates 15 entries with goal 200 + 2i, so 200, 202 … 228. Type is 1 when i is a
		// multiple of 3 (i = 0, 3, 6, 9, 12, five entries) and 2 otherwise; for example, i = 4
		// gives goal 208, type 2.
		for (int i = 0; i < 15; i++) {
			Goal gl = new Goal();
			gl.setGoal(i * 2 + 200);
			gl.setDataTime("2015-07-09");
			if (i % 3 == 0) {
				gl.setType(1);
			} else {
				gl.setType(2);
			}
			goalList.add(gl);

		}
	}

	@Override
	public void onClick(View v) {
		// The cancel and confirm views live in the dialog layout and reach this handler because
		// alert registers this activity on them, so ad is already assigned. Confirm dismisses the
		// dialog and shows a toast without reading km1..km3.
		switch (v.getId()) {
		case R.id.main_goal_back://返回
			finish();
			break;
		case R.id.iv_goal_add://添加目标
			alert();
			break;
		case R.id.tv_goal_no://点击dialog 取消
			ad.dismiss();
			break;
		case R.id.tv_goal_yes://点击dialog 确认
			ad.dismiss();
			Toast.makeText(this, "更新UI", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;

		}
	}

	// 弹窗镙旋点击监听事件
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Routes by view id, so only the three goal wheels update state and any other wheel is
		// ignored.
		switch (wheel.getId()) {
		case R.id.wv_goal_km1:
			km1 = newValue;
			break;
		case R.id.wv_goal_km2:
			km2 = newValue;
			break;
		case R.id.wv_goal_km3:
			km3 = newValue;
			break;
		}
	}

	private void Band() {
		// The query string carries the product number from Constants and fixed bmi and weightTime
		// values.
		String url = Constants.server + "/user/gatherWeight.go" + "?"
				+ "productNo=" + Constants.productNo + "&" + "bmi=" + 120 + "&"
				+ "weightTime=" + "2015-05-12";
		// With a null request body, Volley's JsonObjectRequest sends a GET.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// A state of 1 means success; any other value shows the server's
							// errMsg text. A response missing either key throws JSONException,
							// which is only printed.
							if (response.getInt("state") == 1) {
								Toast.makeText(MyGoalActivity.this, "绑定成功",
										Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(MyGoalActivity.this,
										response.getString("errMsg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// A non-empty session id is sent as the whole Cookie header, replacing the
				// defaults; otherwise Volley's default headers are used.
				Map<String, String> headers;
				if (Constants.sessionid != null
						&& Constants.sessionid.length() > 0) {
					headers = new HashMap<String, String>();
					headers.put("Cookie", Constants.sessionid);
				} else {
					headers = super.getHeaders();
				}
				return headers;
			}
		};
		mQueue.add(jsonObjectRequest);
	}
}
