/*
 * Shows the sleep summary screen, with its header tinted by Constants.sexuality and the nickname
 * from Constants.hisNickname. It also offers a date-picker dialog. timedialog inflates a new
 * dialog, and timeDialogInit seeds three wheels with today's date, with this activity as both the
 * wheel listener and the confirm click handler. onChanged tracks the chosen indices in yeart,
 * montht and dayt. Confirming stores getClockTime in Constants.calendarTime and dismisses the
 * dialog.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.app.AlertDialog;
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

public class SleepActivity extends Activity implements View.OnClickListener ,OnWheelChangedListener{

	private RelativeLayout rl_sleep_title;
	private ImageView iv_sleep_calendar;
	private ImageView main_sleep_back;
	private ImageView civ_sleep_usericon;
	private TextView tv_sleep_nickname;
	private TextView tv_sleep_inbed_time;
	private TextView tv_sleep_short_time;
	private TextView tv_sleep_type;
	private TextView tv_sleep_today_felling;
	private WheelView year;
	private WheelView mon;
	private WheelView day;
	/**
	 * These fields hold the picked date. timeDialogInit seeds them, onChanged updates them and
	 * getClockTime reads them.
	 */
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
		setContentView(R.layout.activity_sleep);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sleep, menu);
		return true;
	}
	
	private void init(){
		rl_sleep_title = (RelativeLayout) findViewById(R.id.rl_sleep_title);
		// A value of 1 selects the theme colour, and any other value selects pink.
		if(Constants.sexuality==1){
			rl_sleep_title.setBackgroundResource(R.color.theme_color);
		}else{
			rl_sleep_title.setBackgroundResource(R.color.main_bg_pink_dark_colora);
		}
		iv_sleep_calendar = (ImageView) findViewById(R.id.iv_sleep_calendar);
		iv_sleep_calendar.setOnClickListener(this);
		main_sleep_back = (ImageView) findViewById(R.id.main_sleep_back);
		main_sleep_back.setOnClickListener(this);
		civ_sleep_usericon = (ImageView) findViewById(R.id.civ_sleep_usericon);
		tv_sleep_nickname = (TextView) findViewById(R.id.tv_sleep_nickname);
		tv_sleep_type = (TextView) findViewById(R.id.tv_sleep_type);
		tv_sleep_inbed_time = (TextView) findViewById(R.id.tv_sleep_inbed_time);
		tv_sleep_short_time = (TextView) findViewById(R.id.tv_sleep_short_time);
		tv_sleep_today_felling = (TextView) findViewById(R.id.tv_sleep_today_felling);
		// The nickname is read once, at creation.
		tv_sleep_nickname.setText(Constants.hisNickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_sleep_back:
			finish();
			break;
		case R.id.iv_sleep_calendar:
			timedialog();
			break;
		// The confirm label is inside the dialog and is routed here by timeDialogInit. ad is
		// already created and shown by timedialog.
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
			// A fresh layout is inflated on each open, so the wheels start over each time.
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
			// Both sizes are static WheelView fields, set at class level.
			WheelView.TEXT_SIZE = (int) getResources().getDimension(R.dimen.clock_calendar_size);
			WheelView.ADDITIONAL_ITEM_HEIGHT = (int)getResources().getDimension(R.dimen.clock_item_height);
			Calendar calendar = Calendar.getInstance();  
			yeart = calendar.get(Calendar.YEAR);   
			// Calendar.MONTH is zero-based, so 1 is added.
			montht = calendar.get(Calendar.MONTH) + 1;
			dayt = calendar.get(Calendar.DAY_OF_MONTH);  

			year = (WheelView) view.findViewById(R.id.wv_calendar_year);
			year.addChangingListener(this);
			year.setLabel("年");
			year.setVisibleItems(3);
			year.setCyclic(true);
			// Index n of the year wheel stands for year 2015+n, so the current year Y starts at
			// index Y-2015.
			year.setAdapter(new NumericWheelAdapter(2015,yeart));
			year.setCurrentItem(yeart-2015);

			mon = (WheelView) view.findViewById(R.id.wv_calendar_mon);
			mon.addChangingListener(this);
			mon.setLabel("月");
			mon.setVisibleItems(3);
			mon.setCyclic(true);
			mon.setAdapter(new NumericWheelAdapter(1,12,"%02d"));
			mon.setCurrentItem(montht - 1);

			day = (WheelView) view.findViewById(R.id.wv_calendar_day);
			day.addChangingListener(this);
			day.setLabel("日");
			day.setVisibleItems(3);
			day.setCyclic(true);
			// Days always run from 1 to 31, independent of the selected month.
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
			// Month and day below 10 get a leading zero. For example, montht 3 and dayt 7 give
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
			// Each case reverses the index offsets used when seeding the wheels: year is 2015+n,
			// and month and day are n+1.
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
