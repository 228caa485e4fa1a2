/*
 * Shows the partner's nickname with a title bar coloured by Constants.sexuality. Everything is set
 * once in onCreate. Back closes the screen, and the calendar icon creates a CalendarUtil with mode
 * 1.
 */
package com.galsatro.briefs.chart;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.adapter.CalendarUtil;
import com.galsatro.briefs.commons.Constants;

/**
 * Water and body moisture of the partner; the calendar icon picks the day.
 */
public class WaterActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window feature requests
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_water_main);
		RelativeLayout rl_water_title = (RelativeLayout) findViewById(R.id.rl_water_title);
		// A value of 1 gets the theme colour. Any other value, including the default 0, gets the
		// dark pink.
		if (Constants.sexuality == 1) {
			rl_water_title.setBackgroundResource(R.color.theme_color);
		} else {
			rl_water_title.setBackgroundResource(R.color.main_bg_pink_dark_colora);
		}
		findViewById(R.id.main_water_back).setOnClickListener(this);
		findViewById(R.id.iv_water_calendar).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_water_nickname)).setText(Constants.hisNickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_water_back:
			finish();
			break;
		case R.id.iv_water_calendar:
			new CalendarUtil(this, 1);
			break;
		default:
			break;
		}
	}
}
