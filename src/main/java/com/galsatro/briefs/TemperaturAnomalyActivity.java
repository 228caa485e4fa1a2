/*
 * Shows a temperature-anomaly screen with the nickname from Constants.hisNickname, a back icon
 * that closes it, and a calendar icon that opens a date-picker dialog. timeDialogInit seeds the
 * year, month and day wheels with today's date and binds the confirm text. onChanged turns each
 * wheel index back into yeart, montht or dayt. On confirm, getClockTime formats the picked date as
 * "yyyy-MM-dd" into Constants.calendarTime, and the dialog is dismissed.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.adapter.CalendarUtil;
import com.galsatro.briefs.commons.CircleImageView;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.numberpicker.OnWheelChangedListener;
import com.galsatro.numberpicker.WheelView;

import java.util.Calendar;

public class TemperaturAnomalyActivity extends Activity implements
		OnClickListener, OnWheelChangedListener {

	private ImageView 	main_anomaly_back;
	private CircleImageView civ_anomaly_usericon;
	private TextView tv_anomaly_nickname, tv_anomaly_type,tv_calendar_yes;
	private ImageView iv_anomaly_type,iv_anomaly_calendar;

	/**
	 * The wheels belong to the most recently built dialog. yeart, montht and dayt hold the picked
	 * date, with the month counted 1 to 12.
	 */
	private WheelView		year, mon, day;
	private int yeart;
	private int montht;
	private int dayt;
	/**
	 * This is set only by timedialog, so the confirm branch of onClick depends on the calendar
	 * icon having been tapped first.
	 */
	private AlertDialog ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_temperatur_anomaly);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.temperatur_anomaly, menu);
		return true;
	}

	/**
	 * Wires the back and calendar icons to onClick and fills in the nickname. The dialog's confirm
	 * text is wired later, in timeDialogInit, because that view exists only inside the inflated
	 * dialog.
	 */
	private void init() {
		main_anomaly_back = (ImageView) findViewById(R.id.main_anomaly_back);
		main_anomaly_back.setOnClickListener(this);
		iv_anomaly_calendar = (ImageView)findViewById(R.id.iv_anomaly_calendar);
		iv_anomaly_calendar.setOnClickListener(this);
		
		civ_anomaly_usericon = (CircleImageView) findViewById(R.id.civ_anomaly_usericon);
		tv_anomaly_nickname = (TextView) findViewById(R.id.tv_anomaly_nickname);
		tv_anomaly_type = (TextView) findViewById(R.id.tv_anomaly_type);
		iv_anomaly_type = (ImageView) findViewById(R.id.iv_anomaly_type);
		tv_anomaly_nickname.setText(Constants.hisNickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_anomaly_back:
			finish();
			break;
		case R.id.iv_anomaly_calendar:
			timedialog();
			break;
		// This case comes only from the dialog. getClockTime clamps the day first, so a picked
		// 2023, 2, 31 is stored as "2023-02-28".
		case R.id.tv_calendar_yes:
			Constants.calendarTime = getClockTime();
			ad.dismiss();
			break;
		}
	}
	
	/** ******************************wheelView************************ */
	public void timedialog() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog = layoutInflater.inflate(R.layout.alert_calendar, null);
		
		timeDialogInit(dialog);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialog);
		ad = builder.create();
		ad.show();
	}

	public void timeDialogInit(View dialog) {
		// Both fields are static and shared by every WheelView, so these sizes stay in force until
		// another screen overwrites them. They are set before any wheel here gets its adapter.
		WheelView.TEXT_SIZE = (int) getResources().getDimension(R.dimen.clock_calendar_size);
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) getResources().getDimension(R.dimen.clock_item_height);

		// Seeding with today means that confirming without scrolling stores today's date.
		Calendar c = Calendar.getInstance();
		yeart = c.get(Calendar.YEAR);
		montht = c.get(Calendar.MONTH) + 1;// 1-12表示月份
		dayt = c.get(Calendar.DAY_OF_MONTH);

		year = (WheelView)dialog. findViewById(R.id.wv_calendar_year);
		year.addChangingListener(this);
		year.setLabel("年");
		year.setVisibleItems(3);
		year.setCyclic(true);
		// The year wheel runs from 2015 to the current year, and item index = year - 2015, so 2024
		// is item 9. onChanged reverses this by adding 2015.
		year.setAdapter(new com.galsatro.numberpicker.NumericWheelAdapter(2015, yeart));
		year.setCurrentItem(yeart - 2015);

		mon = (WheelView)dialog. findViewById(R.id.wv_calendar_mon);
		mon.addChangingListener(this);
		mon.setLabel("月");
		mon.setVisibleItems(3);
		mon.setCyclic(true);
		mon.setAdapter(new com.galsatro.numberpicker.NumericWheelAdapter(1, 12, "%02d"));
		// The wheel index counts from 0: month 1 is item 0, which shows "01".
		mon.setCurrentItem(montht - 1);

		day = (WheelView)dialog. findViewById(R.id.wv_calendar_day);
		day.addChangingListener(this);
		day.setLabel("日");
		day.setVisibleItems(3);
		day.setCyclic(true);
		// The day wheel offers 1 to 31 whatever the month; getClockTime later clamps the day to
		// the month's length.
		day.setAdapter(new com.galsatro.numberpicker.NumericWheelAdapter(1, 31, "%02d"));
		day.setCurrentItem(dayt - 1);
		tv_calendar_yes = (TextView)dialog.findViewById(R.id.tv_calendar_yes);
		tv_calendar_yes.setOnClickListener(this);

	}

	
	/**
	 * Writes the clamped day back into dayt, then pads the month and day to two digits. For
	 * example, 2024, 3, 7 becomes "2024-03-07".
	 */
	public String getClockTime() {
		dayt = CalendarUtil.dayInMonth(yeart, montht, dayt);
		String sMonth="" + montht;
		String sDay="" + dayt;
		
		if (montht < 10) {
			sMonth = "0"+montht;
		}
		if(dayt<10){
			sDay = "0"+dayt;
		}
		return yeart + "-" + sMonth + "-" + sDay ;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.wv_calendar_year:
			yeart = newValue + 2015;
			break;
		case R.id.wv_calendar_mon:
			montht = newValue + 1;
			break;
		case R.id.wv_calendar_day:
			dayt = newValue + 1;
			break;
		default:
			break;
		}
	}

}
