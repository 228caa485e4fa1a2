/*
 * Shows the failed-scan panel: the retry image restarts scanning through CommonTools with
 * DeviceScanListActivity.BLESCANNING, and the help image calls help() on the hosting activity. For
 * this to work, the Context passed in must be both a CommonTools and a DeviceScanListActivity.
 */
package com.galsatro.briefs.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsatro.R;
import com.galsatro.briefs.DeviceScanListActivity;
import com.galsatro.briefs.commons.CommonTools;

/**
 * scan fail view
 */
public class BleScanFailView extends LinearLayout implements View.OnClickListener{
	ImageView scanAgain;
	ImageView scanHelp;
	
	CommonTools mCommonTools;
	Context context; 
	
	public BleScanFailView (Context context){
		super(context);
		// The cast throws ClassCastException unless the hosting context implements CommonTools.
		mCommonTools = (CommonTools)context;
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.ble_scant_device_fail, this);
		scanAgain = (ImageView)findViewById(R.id.ble_scan_second);
		scanAgain.setOnClickListener(this);
		scanHelp = (ImageView)findViewById(R.id.ble_scan_help);
		scanHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		if (v == scanAgain){
			mCommonTools.C_startActivitys(null, DeviceScanListActivity.BLESCANNING);
		}else{//scanHelp.
			((DeviceScanListActivity)context).help();
		}
	}
}
