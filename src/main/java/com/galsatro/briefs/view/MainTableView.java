/*
 * Hosts the app's bottom tab bar and the content area above it. A RadioGroup's check changes call
 * onCheckedChanged, which recolours the tab text through setFontColor and hands a freshly built
 * page view to CommonTools.C_startActivitys, or, for the second tab, sends REQUEST_MSG to
 * MainControlActivity's handler. The select field records the highlighted button so the next
 * switch can reset it to black. Constants.pageType and Constants.sexuality choose the visible
 * tabs, icons and colours.
 */
package com.galsatro.briefs.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galsatro.R;
import com.galsatro.briefs.MainControlActivity;
import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.briefs.commons.Constants;

public class MainTableView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Message code sent to MainControlActivity.mHandler when the second tab is checked.
	 */
	public static final int REQUEST_MSG = 0x3;

	Context context;

	CommonTools mCommonTools;

	private LinearLayout contentView;

	RadioGroup table_bg;

	/**
	 * The button whose text currently carries the theme colour; setFontColor turns it black and
	 * replaces it on each tab switch.
	 */
	private RadioButton select;

	RadioButton table_main_page;// 底部导航按钮的第一页
	RadioButton table_chart;
	RadioButton table_mine;
	RadioButton table_set;

	int drawable_id;

	public MainTableView(Context context) {
		super(context);

		// The Context must implement CommonTools, or this cast throws ClassCastException.
		mCommonTools = (CommonTools) context;
		this.context = context;

		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.main_table, this);
		contentView = (LinearLayout) findViewById(R.id.main_view_content);

		// Assigned before the first setFontColor call, which may set this group's background.
		table_bg = (RadioGroup) findViewById(R.id.main_table_group); // 底部导航RadioButton的父布局
		table_bg.setOnCheckedChangeListener(this);

		table_main_page = (RadioButton) findViewById(R.id.main_table_1); // 底部导航按钮的第一页
		// select is seeded with the first tab, so the first real switch turns it black.
		select = table_main_page;
		setFontColor(table_main_page, true);

		table_chart = (RadioButton) findViewById(R.id.main_table_2);

		table_mine = (RadioButton) findViewById(R.id.main_table_3);

		table_set = (RadioButton) findViewById(R.id.main_table_4);

		// Page type 2 leaves only the first and fourth tabs visible. This background is applied
		// after setFontColor, so it replaces the theme colour set there.
		if (Constants.pageType == 2) {
			table_chart.setVisibility(View.GONE);
			table_mine.setVisibility(View.GONE);
			table_bg.setBackgroundResource(R.color.bra_table);
		}
		setTableTheme();
	}

	/**
	 * Adds to the content area without clearing it; callers use removeView first to show a single
	 * page.
	 */
	public void setView(LinearLayout view) {
		contentView.addView(view);
	}

	public void removeView() {
		contentView.removeAllViews();
	}

	public void intoPageView() {
		// Checking the first tab can also fire onCheckedChanged if it was not already checked, and
		// that handler starts a page of its own.
		table_main_page.setChecked(true);
		mCommonTools.C_startActivitys(new MainPageView(context), (byte) 1);
	}

	/** 设置底部导航按钮icon的主题色 */
	public void setTableTheme(){
		if (Constants.sexuality == 1) { // 男性图标
			table_main_page.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.table_page_male_selector), null, null);
			table_chart.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.table_msg_male_selector), null, null);
			table_mine.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.table_mine_male_selector), null, null);
			table_set.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.table_set_male_selector), null, null);
		} else { // 女性图标
			table_main_page.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.table_page_female_selector), null, null);
			table_chart.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.table_msg_female_selector), null, null);
			table_mine.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.table_mine_female_selector), null, null);
			table_set.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.table_set_female_selector), null, null);
		}
	}

	private void setFontColor(RadioButton reButton, boolean b_initial) {
		int colorId;
		// For the value 1, every call also repaints the group background with the theme colour,
		// replacing any background set earlier, such as the page-type-2 one.
		if (Constants.sexuality == 1) { // 男脸
			colorId = R.color.theme_color;
			table_bg.setBackgroundResource(R.color.theme_color);
		} else { // 女脸
			colorId = R.color.main_bg_pink_dark_color;
		}

		reButton.setTextColor(context.getResources().getColor(colorId));

		// On the initial call select already points at reButton, so the reset is skipped to keep
		// the first tab coloured.
		if (!b_initial) {
			select.setTextColor(Color.BLACK);
			select = reButton;
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**设置底部导航下方的particularView*/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {


			case R.id.main_table_1:

				setFontColor(table_main_page, false); // 底部导航按钮的第一页


					// Page type 1 shows the home page; any other type shows a CircleView stretched
					// to fill its parent.
					if (Constants.pageType == 1) {
						mCommonTools.C_startActivitys(
								new MainPageView(context), (byte) 1);
					} else {
						CircleView the_circleView=	new CircleView(context);
						LinearLayout.LayoutParams rParams = new LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);

						the_circleView.setLayoutParams(rParams);
						mCommonTools.C_startActivitys(the_circleView, (byte) 1);
					}


				break;
			case R.id.main_table_2:
				setFontColor(table_chart, false);


					MainControlActivity.mHandler.sendEmptyMessage(REQUEST_MSG);


				break;
			case R.id.main_table_3:
				setFontColor(table_mine, false);

				// Every switch builds a new page view, so state from an earlier visit to a tab is
				// not kept here.
				mCommonTools
						.C_startActivitys(new MainMineView(context), (byte) 0);

				break;
			case R.id.main_table_4:
				setFontColor(table_set, false);

				mCommonTools.C_startActivitys(new MainSetView(context),
						(byte) 0);
				break;

		}

	}



}
