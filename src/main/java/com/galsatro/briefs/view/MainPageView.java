/*
 * Builds the home screen from the main_page layout and sends taps to other screens or to an
 * in-place reminder panel. The constructor inflates the layout, wires the click listeners and
 * fills the function grid. For a value of 1 in Constants.sexuality, it also swaps in the male
 * theme and hides two tiles. loadFunctionTable picks the six icons and the name array by the same
 * flag, and onItemClick reads that flag again to decide what each grid position does. The panel's
 * button and a 60-second CountDownTimer share tv_main_btn: starting the timer disables the button,
 * and picking a reminder item cancels the timer and re-enables it.
 */
package com.galsatro.briefs.view;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.ClockActivity;
import com.galsatro.briefs.MemorandumActivity;
import com.galsatro.briefs.RankingActivity;
import com.galsatro.briefs.RegionActivity;
import com.galsatro.briefs.RunActivity;
import com.galsatro.briefs.SleepActivity;
import com.galsatro.briefs.TemperaturAnomalyActivity;
import com.galsatro.briefs.chart.WaterActivity;
import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.function.activity.TemperratureFunctionActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPageView extends LinearLayout implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	Context context;

	CommonTools mCommonTools;
	private FrameLayout fl_main_temperature_anomaly;
	private FrameLayout fl_main_temperature_realtime;
	private FrameLayout fl_main_body_moisture;

	private ImageView iv_main_small_circle;
	private ImageView iv_main_small_circlea;
	private ImageView iv_main_big_circle;

	private RelativeLayout rl_main_alert;

	// 标题的背景
	RelativeLayout background;
	// 标题下面的梯形图和文字显示
	private LinearLayout ll_main_title;
	private TextView tv_main_btn;
	private TextView tv_main_time;
	private TextView tv_main_nowtime;
	private TextView tv_main_content;

	private TextView tv_shape;

	TextView dayNightText;

	public MainPageView(Context context) {
		super(context);

		// The hosting Context must also implement CommonTools, otherwise this cast throws
		// ClassCastException before any view is built.
		mCommonTools = (CommonTools) context;
		this.context = context;

		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.main_page, this);

		background = (RelativeLayout) findViewById(R.id.main_page_title_background);

		rl_main_alert = (RelativeLayout) findViewById(R.id.rl_main_alert);
		ll_main_title = (LinearLayout) findViewById(R.id.ll_main_title);
		tv_main_btn = (TextView) findViewById(R.id.tv_main_btn);
		tv_main_btn.setOnClickListener(this);
		tv_main_content = (TextView) findViewById(R.id.tv_main_content);
		tv_main_time = (TextView) findViewById(R.id.tv_main_time);
		tv_main_nowtime = (TextView) findViewById(R.id.tv_main_nowtime);

		fl_main_temperature_anomaly = (FrameLayout) findViewById(R.id.fl_main_temperature_anomaly);
		fl_main_temperature_anomaly.setOnClickListener(this);
		fl_main_temperature_realtime = (FrameLayout) findViewById(R.id.fl_main_temperature_realtime);
		fl_main_temperature_realtime.setOnClickListener(this);
		fl_main_body_moisture = (FrameLayout) findViewById(R.id.fl_main_body_moisture);
		fl_main_body_moisture.setOnClickListener(this);

		iv_main_small_circle = (ImageView) findViewById(R.id.iv_main_small_circle);
		iv_main_small_circlea = (ImageView) findViewById(R.id.iv_main_small_circlea);
		iv_main_big_circle = (ImageView) findViewById(R.id.iv_main_big_circle);
		tv_shape = (TextView) findViewById(R.id.tv_shape);

		// The grid is wired and filled here, before the theme check below, so its height is
		// already fixed whichever theme applies.
		GridView tdtGridView = (GridView) findViewById(R.id.main_page_temperature_detail_table);
		tdtGridView.setOnItemClickListener(this);
		loadFunctionTable(tdtGridView);

		// Only the value 1 switches to the male theme and hides the anomaly and moisture tiles;
		// any other value keeps the layout's default look and tiles.
		if (Constants.sexuality == 1) {
			background.setBackgroundColor(context.getResources().getColor(R.color.theme_color));
			ll_main_title.setBackgroundResource(R.drawable.main_shape_male);

			fl_main_temperature_anomaly.setVisibility(View.GONE);
			fl_main_body_moisture.setVisibility(View.GONE);

			iv_main_small_circle.setImageResource(R.drawable.img_main_male_left);
			iv_main_small_circlea.setImageResource(R.drawable.img_main_male_left);
			iv_main_big_circle.setImageResource(R.drawable.img_main_male_center);
			tv_shape.setBackgroundResource(R.drawable.main_shapea_male);
		}
	}

	/** 加载功能列表 */
	private void loadFunctionTable(GridView gridView) {
		// There are exactly six icon slots, so each name array must hold at most six entries, or
		// the loop below throws ArrayIndexOutOfBoundsException.
		Integer[] function_icon = new Integer[6];

		String function_name[];

		// The order of icons and names here is what gives each position its meaning in
		// onItemClick; reordering one without the other makes taps open the wrong screen.
		if (Constants.sexuality == 0) {
			function_name = context.getResources().getStringArray(
					R.array.function_name_female);

			function_icon[0] = R.drawable.img_main_rise;
			function_icon[1] = R.drawable.img_main_sedentary;
			function_icon[2] = R.drawable.img_main_water;
			function_icon[3] = R.drawable.img_main_run;
			function_icon[4] = R.drawable.img_main_sleep;
			function_icon[5] = R.drawable.img_main_location;
		} else {
			function_name = context.getResources().getStringArray(
					R.array.function_name_male);

			function_icon[0] = R.drawable.img_main_malerise;
			function_icon[1] = R.drawable.img_main_sleep_male;
			function_icon[2] = R.drawable.img_main_malesedentary;
			function_icon[3] = R.drawable.img_main_run_male;
			function_icon[4] = R.drawable.img_main_memorandum;
			function_icon[5] = R.drawable.img_main_ranking;
		}

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < function_name.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", function_icon[i]);
			item.put("name", function_name[i]);
			items.add(item);
		}

		// The "icon" and "name" keys are bound, in order, to the icon and name views of each grid
		// cell.
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, items,
				R.layout.listitem_female_function, new String[] { "icon",
						"name" }, new int[] { R.id.function_female_icon,
						R.id.function_female_name });

		gridView.setAdapter(simpleAdapter);

		// This must run after setAdapter, because the height is computed from the adapter just
		// set.
		setListViewHeightBasedOnChildren(gridView);
	}

	/** 设置GridView的高度 */
	private void setListViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// Each adapter item is treated as one row's height for a count/3 loop, and the last row's
		// height is added once more. With 6 items and each cell 100px tall, i runs 0..1, and the
		// total becomes 100 + 100 + 100 = 300.
		for (int i = 0; i < listAdapter.getCount() / 3; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

			if (i == listAdapter.getCount() / 3 - 1) {
				totalHeight += listItem.getMeasuredHeight();
			}
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Multiplication runs before division, so with 6 items and 10px spacing the added space is
		// 10*6/3 = 20px, giving 320px in the example above.
		params.height = totalHeight
				+ (gridView.getVerticalSpacing() * listAdapter.getCount() / 3);

		gridView.setLayoutParams(params);
	}

	/**
	 * Counts down 60 seconds in 1-second ticks, showing the seconds left on tv_main_btn and
	 * keeping it disabled until onFinish restores it.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so a tick at 59987 ms left shows 59.
			long i = millisUntilFinished / 1000;
			tv_main_btn.setText("重发" + i);

			tv_main_btn.setEnabled(false);
		}

		@Override
		public void onFinish() {
			tv_main_btn.setEnabled(true);
			tv_main_btn.setText("重发");
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;

		switch (position) {
		// For the value 0, positions 0 to 2 open no activity. They fill the reminder panel with
		// the current time and cancel any running countdown. The button is re-enabled so a new
		// send can start.
		case 0: // 闹钟
			if (Constants.sexuality == 0) {
				rl_main_alert.setVisibility(View.VISIBLE);
				tv_main_btn.setText("提醒");
				tv_main_content.setText("叫起床");
				tv_main_time.setText("推送时间");
				tv_main_nowtime.setText(nowTime());
				tv_main_btn.setEnabled(true);
				countDownTimer.cancel();
			} else {
				intent = new Intent(context, ClockActivity.class);
			}
			break;
		case 1: // 久坐
			if (Constants.sexuality == 0) {
				rl_main_alert.setVisibility(View.VISIBLE);
				tv_main_btn.setText("提醒");
				tv_main_content.setText("久坐提醒");
				tv_main_time.setText("推送时间");
				tv_main_nowtime.setText(nowTime());
				tv_main_btn.setEnabled(true);
				countDownTimer.cancel();
			} else {
				intent = new Intent(context, SleepActivity.class);
			}
			break;
		case 2: // 喝水
			if (Constants.sexuality == 0) {
				rl_main_alert.setVisibility(View.VISIBLE);
				tv_main_btn.setText("提醒");
				tv_main_content.setText("提醒喝水");
				tv_main_time.setText("推送时间");
				tv_main_nowtime.setText(nowTime());
				tv_main_btn.setEnabled(true);
				countDownTimer.cancel();
			} else {
				intent = new Intent(context, WaterActivity.class);
			}
			break;
		// Position 3 opens RunActivity whatever the flag is.
		case 3: // 运动
			if (Constants.sexuality == 0) {
				intent = new Intent(context, RunActivity.class);
			} else {
				intent = new Intent(context, RunActivity.class);
			}
			break;
		case 4: // 睡眠
			if (Constants.sexuality == 0) {
				intent = new Intent(context, SleepActivity.class);
			} else {
				intent = new Intent(context, MemorandumActivity.class);
			}
			break;
		case 5: // 范围
			if (Constants.sexuality == 0) {
				intent = new Intent(context, RegionActivity.class);
			} else {
				intent = new Intent(context, RankingActivity.class);
			}
			break;
		}

		// The intent stays null for the panel cases and for any position outside 0 to 5, so
		// nothing is launched then.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_btn:
			// onTick disables the button, so it cannot be pressed again until onFinish or a reset
			// in onItemClick re-enables it.
			countDownTimer.start();
			break;
		case R.id.fl_main_temperature_anomaly:
			Intent intent = new Intent(context,
					TemperaturAnomalyActivity.class);
			context.startActivity(intent);
			break;
		case R.id.fl_main_temperature_realtime:
			Intent intent1 = new Intent(context,
					TemperratureFunctionActivity.class);
			context.startActivity(intent1);
			break;
		case R.id.fl_main_body_moisture:
			Intent intent2 = new Intent(context, WaterActivity.class);
			context.startActivity(intent2);
			break;
		}

	}

	/** 取得当前时间 */
	private String nowTime() {
		// Formats the current time as 24-hour hours and minutes, such as 14:05, in the default
		// time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");// 设置日期格式
		String date = sdf.format(new Date());// new Date()为获取当前系统时间
		return date;
	}
}
