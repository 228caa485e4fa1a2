/*
 * Builds the main page as a circular menu of six icon selectors plus a battery indicator. Each
 * menu position from 0 to 5 opens its own activity (intensity, record, music, shake, focus, mode)
 * through the context given to the constructor; a tap on the center does nothing. setPower
 * forwards a level to the BatteryView found in initView, so it can only be used once the
 * constructor has run.
 */
package com.galsatro.briefs.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galsatro.R;
import com.galsatro.bra.FocusActivity;
import com.galsatro.bra.IntensityActivity;
import com.galsatro.bra.ModeActivity;
import com.galsatro.bra.MusicMainActivity;
import com.galsatro.bra.RecordMainActivity;
import com.galsatro.bra.ShakeActivity;
import com.galsatro.bra.custom.BatteryView;
import com.galsatro.numberpicker.CircleMenuLayout;

public class CircleView extends LinearLayout {
	private Context context;
	private RelativeLayout rl_bra_main_page;
	private CircleMenuLayout mCircleMenuLayout;
	private BatteryView batteryView;
	/**
	 * The order here fixes the menu positions: index i is the pos the click listener receives, so
	 * reordering the icons changes which activity each one opens.
	 */
	private int[] mItemImgs = new int[] { R.drawable.bra_main_one_selector,
			R.drawable.bra_main_two_selector, R.drawable.bra_main_three_selector,
			R.drawable.bra_main_four_selector, R.drawable.bra_main_five_selector,
			R.drawable.bra_main_six_selector };
	public CircleView(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.view_main__page, this);
		rl_bra_main_page=(RelativeLayout) findViewById(R.id.rl_bra_main_page);
		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs,null);
		mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
			@Override
			public void itemClick(View view, int pos) {
				Intent intent=null;
				// pos matches the index in mItemImgs, so the third icon (index 2) opens
				// MusicMainActivity.
				switch (pos) {
				case 0:
					//调节
					intent=new Intent(context,IntensityActivity.class);
					break;
				case 1:
					intent=new Intent(context,RecordMainActivity.class);
					break;
				case 2:
					//播放音乐
					intent=new Intent(context,MusicMainActivity.class);
					break;
				case 3:
					//震动
					intent=new Intent(context,ShakeActivity.class);
					break;
			    
				case 4:
					//跟随
					intent=new Intent(context,FocusActivity.class);
					break;
				case 5:
					//模式
					intent=new Intent(context,ModeActivity.class);
					break;

				default:
					break;
				}
				context.startActivity(intent);
			}
			@Override
			public void itemCenterClick(View view) {
			}
		});
		batteryView=(BatteryView) findViewById(R.id.bv_bra_main_power);
		
	}
				
	/**
	 * Depends on initView having found batteryView; the value is passed to BatteryView unchanged.
	 */
	public void setPower(int power) {
		batteryView.setPower(power);
		
	}

}
