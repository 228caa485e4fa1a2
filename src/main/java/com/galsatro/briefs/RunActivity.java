/*
 * Shows the run summary screen, tinted by Constants.sexuality, with back, goal and weight
 * navigation and a date-picker dialog. timedialog inflates a fresh dialog layout, and
 * timeDialogInit seeds three wheels with today's date. It registers this activity both as the
 * wheel listener and as the click handler for the confirm label. onChanged keeps yeart, montht and
 * dayt in step with the wheel indices. On confirm, onClick stores getClockTime in
 * Constants.calendarTime and dismisses the dialog.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.numberpicker.NumericWheelAdapter;
import com.galsatro.numberpicker.OnWheelChangedListener;
import com.galsatro.numberpicker.WheelView;

import java.util.Calendar;

public class RunActivity extends Activity implements View.OnClickListener ,OnWheelChangedListener{

	private ImageView main_run_back;
	private RelativeLayout rl_run_title;
	private TextView tv_run_goal;
	private ImageView iv_run_calendar;
	private RelativeLayout ll_run_goal;
	private RelativeLayout ll_run_weight;
	private TextView tv_run_number;
	private TextView tv_run_heat;
	private TextView tv_run_health;
	private TextView tv_run_air;
	/**
	 * The wheels and the yeart/montht/dayt fields are rewritten each time the dialog opens.
	 * getClockTime formats whatever onChanged last set.
	 */
	private WheelView year;
	private WheelView mon;
	private WheelView day;
	private int yeart;
	private int montht;
	private int dayt;
	private TextView tv_calendar_yes;
	/**
	 * The dialog is kept so that the confirm click can dismiss it.
	 */
	private AlertDialog ad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_run);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.run, menu);
		return true;
	}
	
	private void init(){
		rl_run_title = (RelativeLayout) findViewById(R.id.rl_run_title);
		tv_run_goal = (TextView) findViewById(R.id.tv_run_goal);
		// A value of 1 uses the theme colour. Any other value uses pink and swaps the goal label
		// to the hisgoal text.
		if(Constants.sexuality==1){
			rl_run_title.setBackgroundResource(R.color.theme_color);
		}else{
			rl_run_title.setBackgroundResource(R.color.main_bg_pink_dark_colora);
			tv_run_goal.setText(R.string.hisgoal);
		}
		main_run_back = (ImageView) findViewById(R.id.main_run_back);
		main_run_back.setOnClickListener(this);
		iv_run_calendar = (ImageView) findViewById(R.id.iv_run_calendar);
		iv_run_calendar.setOnClickListener(this);
		ll_run_goal = (RelativeLayout) findViewById(R.id.ll_run_goal);
		ll_run_goal.setOnClickListener(this);
		ll_run_weight = (RelativeLayout) findViewById(R.id.ll_run_weight);
		ll_run_weight.setOnClickListener(this);
		tv_run_number = (TextView) findViewById(R.id.tv_run_number);
		tv_run_heat = (TextView) findViewById(R.id.tv_run_heat);
		tv_run_health = (TextView) findViewById(R.id.tv_run_health);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_run_back:
			finish();
			break;
		case R.id.iv_run_calendar:
			timedialog();
			break;
		case R.id.ll_run_goal:
			startActivity(new Intent(this,MyGoalActivity.class));
			break;
		case R.id.ll_run_weight:
			startActivity(new Intent(this,WeightActivity.class));
			break;
		// The confirm label lives inside the dialog, but it is routed here because timeDialogInit
		// sets this activity as its listener. ad is always set by then, since timedialog creates
		// the dialog before showing it.
		case R.id.tv_calendar_yes:
			Constants.calendarTime = getClockTime(); 
			ad.dismiss();
		default:
			break;
		}
	}
	
	/**
	 * 弹出时间选择框的编辑框
	 */
		public void timedialog() {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
			// A new layout is inflated on each open, so every dialog gets fresh wheels.
			View view = inflater.inflate(R.layout.alert_calendar,null);
			timeDialogInit(view);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(view);
			ad = builder.create();
			ad.show();
		}

		/**
		 * 修改运动与睡眠界面弹出时间选择框的编辑框内数据
		 * @param view
		 */
		public void timeDialogInit(View view) {
			// These are static WheelView fields, so the values apply at class level to all wheels.
			WheelView.TEXT_SIZE = (int) getResources().getDimension(R.dimen.clock_calendar_size);
			WheelView.ADDITIONAL_ITEM_HEIGHT = (int)getResources().getDimension(R.dimen.clock_item_height);
			Calendar calendar = Calendar.getInstance();  
			yeart = calendar.get(Calendar.YEAR);   
			// Calendar.MONTH is zero-based, which is why 1 is added to get 1 to 12.
			montht = calendar.get(Calendar.MONTH) + 1;
			dayt = calendar.get(Calendar.DAY_OF_MONTH);  

			year = (WheelView) view.findViewById(R.id.wv_calendar_year);
			year.addChangingListener(this);
			year.setLabel("年");
			year.setVisibleItems(3);
			year.setCyclic(true);
			// The year wheel runs from 2015 to the current year. Index n stands for year 2015+n,
			// so the current year Y sits at index Y-2015.
			year.setAdapter(new NumericWheelAdapter(2015,yeart));
			year.setCurrentItem(yeart-2015);

			mon = (WheelView) view.findViewById(R.id.wv_calendar_mon);
			mon.addChangingListener(this);
			mon.setLabel("月");
			mon.setVisibleItems(3);
			mon.setCyclic(true);
			mon.setAdapter(new NumericWheelAdapter(1,12,"%02d"));
			// The month index is montht-1, so month 1 is index 0.
			mon.setCurrentItem(montht - 1);

			day = (WheelView) view.findViewById(R.id.wv_calendar_day);
			day.addChangingListener(this);
			day.setLabel("日");
			day.setVisibleItems(3);
			day.setCyclic(true);
			// The day wheel always offers 1 to 31, whatever month is selected.
			day.setAdapter(new NumericWheelAdapter(1, 31,"%02d"));
			day.setCurrentItem(dayt-1);

			tv_calendar_yes = (TextView) view.findViewById(R.id.tv_calendar_yes);
			tv_calendar_yes.setOnClickListener(this);
		}

		/**
		 * 获取日期（数字）
		 * @return
		 */
		public String getClockTime() {
			// Month and day are zero-padded to two digits. For example, montht 3 and dayt 7 give
			// "Y-03-07".
			String mon = montht + "";
			String date = dayt + "";
			if (montht < 10) {
				mon = "0" + montht;
			}
			if (dayt < 10) {
				date = "0" + dayt;
			}
			return yeart+ "-" + mon + "-" + date;
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Each case reverses the offset used in setCurrentItem: year index n gives 2015+n, and
			// month or day index n gives n+1.
			switch (wheel.getId()) {
			case R.id.wv_calendar_year:
				yeart = newValue+2015;
				break;
			case R.id.wv_calendar_mon:
				montht = newValue+1;
				break;
			case R.id.wv_calendar_day:
				dayt = newValue+1;
				break;
			default:
				break;
			}
		
	}

}
