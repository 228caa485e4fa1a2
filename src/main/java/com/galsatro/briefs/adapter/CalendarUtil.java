/*
 * A standalone date-picker dialog: constructing it inflates and shows the dialog at once. The
 * wheels start at today, onChanged keeps yeart, montht and dayt in step, and confirm writes
 * getClockTime's "yyyy-MM-dd" into Constants.calendarTime and dismisses the dialog. The static
 * dayInMonth is also used by TemperaturAnomalyActivity to clamp a day to its month.
 */
package com.galsatro.briefs.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.numberpicker.OnWheelChangedListener;
import com.galsatro.numberpicker.WheelView;

import java.util.Calendar;

public class CalendarUtil implements OnWheelChangedListener ,OnClickListener{
	private WheelView		year, mon, day;
	private TextView tv_calendar_yes;
	private int yeart;
	private int montht;
	private int dayt;
	private AlertDialog ad;
	Context context;
	int n=1;

	

	/**
	 * Because the dialog is shown from the constructor, the context must be able to host a dialog,
	 * such as an Activity.
	 */
	public CalendarUtil(Context context,int n) {
		this.context = context;
		this.n=n;
		timedialog();
	}

	/** ******************************wheelView************************ */
	public void timedialog() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog = layoutInflater.inflate(R.layout.alert_calendar, null);
		
		timeDialogInit(dialog);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(dialog);
		ad = builder.create();
		ad.show();
	}
	public void timeDialogInit(View dialog) {
		// Unlike the activity version, this does not set the static WheelView sizes, so the wheels
		// use whatever sizes were set last.
		Calendar c = Calendar.getInstance();
		yeart = c.get(Calendar.YEAR);
		montht = c.get(Calendar.MONTH) + 1;// 1-12表示月份
		dayt = c.get(Calendar.DAY_OF_MONTH);

		year = (WheelView)dialog. findViewById(R.id.wv_calendar_year);
		year.addChangingListener(this);
		year.setLabel("年");
		year.setVisibleItems(3);
		year.setCyclic(true);
		// The year range is 2015 to the current year, with index = year - 2015; onChanged adds
		// 2015 back.
		year.setAdapter(new com.galsatro.numberpicker.NumericWheelAdapter(2015, yeart));
		year.setCurrentItem(yeart - 2015);

		mon = (WheelView)dialog. findViewById(R.id.wv_calendar_mon);
		mon.addChangingListener(this);
		mon.setLabel("月");
		mon.setVisibleItems(3);
		mon.setCyclic(true);
		mon.setAdapter(new com.galsatro.numberpicker.NumericWheelAdapter(1, 12, "%02d"));
		// The month wheel index counts from 0: month 1 is item 0.
		mon.setCurrentItem(montht - 1);
		day = (WheelView)dialog. findViewById(R.id.wv_calendar_day);
		day.addChangingListener(this);
		day.setLabel("日");
		day.setVisibleItems(3);
		day.setCyclic(true);
		day.setAdapter(new com.galsatro.numberpicker.NumericWheelAdapter(1, 31, "%02d"));
		day.setCurrentItem(dayt - 1);
		tv_calendar_yes = (TextView)dialog.findViewById(R.id.tv_calendar_yes);
		tv_calendar_yes.setOnClickListener(this);
	}

	/**
	 * Clamps, stores and pads the date. For example, 2023, 2, 30 clamps to 28 and gives
	 * "2023-02-28".
	 */
	public String getClockTime() {
		dayt = dayInMonth(yeart, montht, dayt);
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

	/**
	 * A day past the month's end becomes its last day, so February 30 is the 28th or 29th. The
	 * month counts from 1.
	 */
	public static int dayInMonth(int year, int month, int day) {
		// Setting day 1 together with the year and month pins the calendar to the requested month,
		// so getActualMaximum reads that month's length. For example, 2024, 2, 31 gives min(31,
		// 29) = 29.
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, 1);
		return Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Each offset matches its adapter's first value: 2015 for years, 1 for months and days.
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_calendar_yes:
			Constants.calendarTime = getClockTime();
			ad.dismiss();
			break;
		}
	}
}
