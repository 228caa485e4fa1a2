/*
 * Displays the user's profile page: age derived from the birth date in Constants.age, plus marital
 * status and height, all read from and written back to static fields in Constants. Tapping a row
 * opens a wheel dialog, held in ad. While the wheels turn, onChanged stores the picks in yeart,
 * montht and dayt, or directly into Constants. The confirm button then refreshes the text and
 * sends one field to the server through updInfo. Marital status and height share the alert_emotion
 * layout and its button ids, so pickerTarget must be set before the dialog opens to tell onChanged
 * and onClick which field is being edited.
 */
package com.galsatro.briefs.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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
import com.galsatro.briefs.adapter.CalendarUtil;
import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.numberpicker.ArrayWheelAdapter;
import com.galsatro.numberpicker.NumericWheelAdapter;
import com.galsatro.numberpicker.OnWheelChangedListener;
import com.galsatro.numberpicker.WheelView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的 页面
 */
public class MainMineView extends LinearLayout implements View.OnClickListener,
		OnWheelChangedListener {
	private RelativeLayout rl_mine_age;
	private RelativeLayout rl_mine_emotion;
	private RelativeLayout rl_mine_height;
	private RelativeLayout rl_mine_gold;
	private LinearLayout ll_mine_title_bg;

	private AlertDialog ad;
	private WheelView year;
	private WheelView mon;
	private WheelView day;
	private TextView tv_age_no;
	private TextView tv_age_yes;
	/**
	 * Birth-date parts picked in the age dialog; getClockTime joins them into a yyyy-MM-dd string.
	 */
	private int montht, dayt, yeart;
	TextView age, emotion;
	private TextView height;
	private RequestQueue mQueue;
	/**
	 * Set to 1 while the marital-status dialog is open and 0 for the height dialog; both onChanged
	 * and the tv_emotion_yes branch read it.
	 */
	int pickerTarget = 0;
	/**
	 * Indexed by Constants.maritalStatu, so that value must stay within 0 to 2.
	 */
	private String[] strs = { "已婚", "未婚", "恋爱" };

	CommonTools mCommonTools;
	Context context;

	public MainMineView(Context context) {
		super(context);
		mCommonTools = (CommonTools) context;
		this.context = context;
		initView();

	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.main_mine, this);
		mQueue = Volley.newRequestQueue(context);
		LinearLayout theme = (LinearLayout) findViewById(R.id.main_mine_theme_color);
		age = (TextView) findViewById(R.id.main_mine_msg_age);
		emotion = (TextView) findViewById(R.id.main_mine_msg_emotion);
		height = (TextView) findViewById(R.id.main_mine_msg_height);
		ll_mine_title_bg = (LinearLayout) findViewById(R.id.ll_mine_title_bg);
		//判断成男生还是女生
		if (Constants.sexuality == 0) {
			theme.setBackgroundResource(R.drawable.img_mine_bg_female);
			ll_mine_title_bg.setBackgroundResource(R.color.main_bg_pink_dark_colora);
		} else {
			ll_mine_title_bg.setBackgroundResource(R.color.theme_color);
		}
		
		rl_mine_age = (RelativeLayout) findViewById(R.id.rl_mine_age);
		rl_mine_age.setOnClickListener(this);
		
		rl_mine_emotion = (RelativeLayout) findViewById(R.id.rl_mine_emotion);
		rl_mine_emotion.setOnClickListener(this);
		
		rl_mine_height = (RelativeLayout) findViewById(R.id.rl_mine_height);
		rl_mine_height.setOnClickListener(this);
		
		rl_mine_gold = (RelativeLayout) findViewById(R.id.rl_mine_gold);
		rl_mine_gold.setOnClickListener(this);

		// Assumes Constants.age is a yyyy-MM-dd string, because getAge reads fixed character
		// positions.
		age.setText(getAge(Constants.age) + "岁");
		emotion.setText(strs[Constants.maritalStatu]);
		height.setText(Constants.height + "");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_mine_age:
			timedialog();
			break;
		case R.id.tv_age_yes:
			// The wheel picks are turned into the new birth date and stored before the age text
			// and the server are updated.
			Constants.age = getClockTime();
			int nowAge = getAge(Constants.age);
			age.setText(nowAge + "岁");
			updInfo(1, Constants.age);
			ad.dismiss();
			break;
		case R.id.tv_age_no:
			ad.dismiss();
			break;
		case R.id.rl_mine_emotion:
			pickerTarget = 1;
			emotiondialog();
			break;
		case R.id.tv_emotion_yes:
			// The chosen value is already in Constants from onChanged, so this branch only shows
			// it and sends it; which field is sent depends on the dialog that set pickerTarget.
			if (pickerTarget == 0) {
				// 修改身高
				height.setText(Constants.height + "");
				updInfo(3, Constants.height + "");
			} else {
				emotion.setText(strs[Constants.maritalStatu]);
				updInfo(2, Constants.maritalStatu + "");
			}
			ad.dismiss();
			break;
		case R.id.tv_emotion_no:
			// Closes without restoring Constants, so any value onChanged wrote while the wheel was
			// scrolling stays in memory.
			ad.dismiss();
			break;
		case R.id.rl_mine_height:
			pickerTarget = 0;
			heightdialog();
			break;
		default:
			break;
		}

	}

	// 时间的弹出框
	public void timedialog() {
		LayoutInflater inflater1 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater1.inflate(R.layout.alert_age, null);
		timeDialogInit(view);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		ad = builder.create();
		ad.show();

	}

	// 选择情感的弹出框
	public void emotiondialog() {
		LayoutInflater inflater1 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater1.inflate(R.layout.alert_emotion, null);
		// These are static WheelView fields shared by all instances, so they are set before this
		// wheel is built.
		WheelView.TEXT_SIZE = (int) getResources().getDimension(
				R.dimen.clock_calendar_size);
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) getResources().getDimension(
				R.dimen.clock_item_height);
		WheelView wv_emotion = (WheelView) view.findViewById(R.id.wv_emotion);
		wv_emotion.addChangingListener(this);
		wv_emotion.setLabel("");
		wv_emotion.setCyclic(true);
		wv_emotion.setAdapter(new ArrayWheelAdapter<String>(strs, 3));
		wv_emotion.setCurrentItem(Constants.maritalStatu);
		TextView tv_emotion_no = (TextView) view
				.findViewById(R.id.tv_emotion_no);
		tv_emotion_no.setOnClickListener(this);
		TextView tv_emotion_yes = (TextView) view
				.findViewById(R.id.tv_emotion_yes);
		tv_emotion_yes.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		ad = builder.create();
		ad.show();

	}

	// 修改身高的弹出框
	public void heightdialog() {
		LayoutInflater inflater1 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater1.inflate(R.layout.alert_emotion, null);
		WheelView.TEXT_SIZE = (int) getResources().getDimension(
				R.dimen.clock_calendar_size);
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) getResources().getDimension(
				R.dimen.clock_item_height);
		WheelView wv_emotion = (WheelView) view.findViewById(R.id.wv_emotion);
		TextView tv_emotion_title = (TextView) view
				.findViewById(R.id.tv_emotion_title);
		tv_emotion_title.setText("请选择身高");
		wv_emotion.addChangingListener(this);
		wv_emotion.setLabel("cm");
		wv_emotion.setCyclic(true);
		// Values run from 0 to 230, so the item index equals the height in cm; setCurrentItem can
		// take Constants.height directly, and onChanged stores newValue the same way.
		wv_emotion.setAdapter(new NumericWheelAdapter(0, 230));
		wv_emotion.setCurrentItem(Constants.height);
		TextView tv_emotion_no = (TextView) view
				.findViewById(R.id.tv_emotion_no);
		tv_emotion_no.setOnClickListener(this);
		TextView tv_emotion_yes = (TextView) view
				.findViewById(R.id.tv_emotion_yes);
		tv_emotion_yes.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		ad = builder.create();
		ad.show();

	}

	// 年月日
	public void timeDialogInit(View view) {
		WheelView.TEXT_SIZE = (int) getResources().getDimension(
				R.dimen.clock_calendar_size);
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) getResources().getDimension(
				R.dimen.clock_item_height);
		Calendar calendar = Calendar.getInstance();
		yeart = calendar.get(Calendar.YEAR);
		// montht and dayt start from the stored birth date, while yeart starts at the current
		// year, which is also the last value on the year wheel.
		montht = getMonth(Constants.age);
		dayt = getDay(Constants.age);
		year = (WheelView) view.findViewById(R.id.wv_age_year);
		year.addChangingListener(this);
		year.setLabel("年");
		year.setVisibleItems(3);
		year.setCyclic(true);
		year.setAdapter(new NumericWheelAdapter(1950, yeart));
		// Wheel indexes count from the first value: the year index is the year minus 1950, and the
		// month and day indexes are one less than the value, so a birth month of 8 selects item 7.
		year.setCurrentItem(Integer.parseInt(Constants.age.substring(0, 4)) - 1950);
		mon = (WheelView) view.findViewById(R.id.wv_age_mon);
		mon.addChangingListener(this);
		mon.setLabel("月");
		mon.setVisibleItems(3);
		mon.setCyclic(true);
		mon.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		mon.setCurrentItem(getMonth(Constants.age) - 1);
		day = (WheelView) view.findViewById(R.id.wv_age_day);
		day.addChangingListener(this);
		day.setLabel("日");
		day.setVisibleItems(3);
		day.setCyclic(true);
		day.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
		day.setCurrentItem(getDay(Constants.age) - 1);
		tv_age_no = (TextView) view.findViewById(R.id.tv_age_no);
		tv_age_no.setOnClickListener(this);
		tv_age_yes = (TextView) view.findViewById(R.id.tv_age_yes);
		tv_age_yes.setOnClickListener(this);

	}

	public String getClockTime() {
		// The picked day is passed with the year and month to CalendarUtil.dayInMonth, and the
		// result replaces dayt before formatting. Month and day are then padded to two digits, so
		// montht 3 and dayt 7 give "-03-07" after the year.
		dayt = CalendarUtil.dayInMonth(yeart, montht, dayt);
		String sMonth = "" + montht;
		String sDay = "" + dayt;
		if (montht < 10) {
			sMonth = "0" + montht;
		}
		if (dayt < 10) {
			sDay = "0" + dayt;
		}
		return yeart + "-" + sMonth + "-" + sDay;

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.wv_age_year:
			// Reverses the index mapping from timeDialogInit: year index 0 is 1950, and month or
			// day index 0 is 1.
			yeart = 1950 + newValue;

			break;
		case R.id.wv_age_mon:
			montht = newValue + 1;
			break;
		case R.id.wv_age_day:
			dayt = newValue + 1;

			break;
		case R.id.wv_emotion:
			// The marital-status and height wheels both have this id, so pickerTarget decides
			// which Constants field receives the index.
			if (pickerTarget == 1) {
				Constants.maritalStatu = newValue;
			} else {
				Constants.height = newValue;
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Subtracts the birth year from the current year, then compares month and day as
	 * month*100+day. For example, a birthday of month 8 day 15 gives 815; on month 3 day 1 today
	 * is 301, which is smaller, so one year is taken off.
	 */
	public int getAge(String birth) {
		Calendar cal = Calendar.getInstance();

		int cyear = cal.get(Calendar.YEAR);
		int birthday = Integer.parseInt(birth.substring(0, 4));

		int age = cyear - birthday;
		// one year less until this year's birthday has come
		int today = (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
		if (today < getMonth(birth) * 100 + getDay(birth)) {
			age--;
		}

		return age;
	}

	/**
	 * Reads characters 5 and 6 of a yyyy-MM-dd string; a shorter or differently laid out string
	 * throws.
	 */
	public int getMonth(String birth) {
		int month = Integer.parseInt(birth.substring(5, 7));
		return month;
	}

	public int getDay(String birth) {
		int day = Integer.parseInt(birth.substring(8, 10));
		return day;
	}

	/**
	 * Field 1 sends the birth date as given, 2 the marital-status code and 3 the height, each as
	 * one query parameter on updateUser.go. Fields 2 and 3 are parsed to int first, so a
	 * non-numeric value throws.
	 */
	private void updInfo(int field, String value) {

		String url = "";

		if (field == 1) {
			url = Constants.server + "/user/updateUser.go?birthday="
					+ value;
		} else if (field == 2) {
			int j = Integer.parseInt(value);
			url = Constants.server + "/user/updateUser.go?maritalStatus="
					+ j;
		} else if (field == 3) {
			int j = Integer.parseInt(value);
			url = Constants.server + "/user/updateUser.go?height=" + j;
		}
		// With a null JSON body this Volley constructor sends a GET, so the value travels only in
		// the URL.
		JsonObjectRequest request = new JsonObjectRequest(
				url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A reply whose state is not 1 shows the server's errMsg; a network or
						// parse failure shows the generic network string instead.
						if (response.optInt("state") != 1) {
							Toast.makeText(context, response.optString("errMsg"), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, R.string.network_abmormal, Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Sends the stored session id as the Cookie header when one exists; otherwise it
				// falls back to Volley's default headers.
				if (Constants.sessionid != null
						&& Constants.sessionid.length() > 0) {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Cookie", Constants.sessionid);
					return headers;
				} else {
					return super.getHeaders();
				}
			}
		};
		mQueue.add(request);
	}
}
