/*
 * Shows the BLE scan screen, which starts with the hint animation visible. Once the caller has
 * filled the address and name lists, it calls showDevice to reveal the device list and the retry
 * panel. Tapping a row opens MainControlActivity with that row's address and then closes the
 * current screen through CommonTools; tapping the retry image restarts scanning. The same lists go
 * to BleScanAdapter and are read here by position, so addrList and nameList must stay
 * index-aligned.
 */
package com.galsatro.briefs.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galsatro.R;
import com.galsatro.briefs.DeviceScanListActivity;
import com.galsatro.briefs.MainControlActivity;
import com.galsatro.briefs.adapter.BleScanAdapter;
import com.galsatro.briefs.commons.CommonTools;

import java.util.List;

/**
 * scan normal view
 */
public class BleScanView extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener{
	ImageView scanAgain;
	RelativeLayout scanAgainPanel;
	LinearLayout scanAnim;
	LinearLayout deviceTable;
	ListView listView;

	List<String> addrList; 
	List<String> nameList;
	
	BleScanAdapter bleScanAdapter;
	
	CommonTools mCommonTools;
	Context context; 
	
	public BleScanView(Context context, List<String> addrList, List<String> nameList) {
		super(context);
		// Requires a context that implements CommonTools, otherwise this cast throws.
		mCommonTools = (CommonTools)context;
		this.context = context;
		this.addrList = addrList;
		this.nameList = nameList;
		
		LayoutInflater.from(context).inflate(R.layout.ble_scant_device, this);
		scanAgain = (ImageView)findViewById(R.id.ble_scan_again);
		scanAgain.setOnClickListener(this);
	 
		scanAgainPanel = (RelativeLayout)findViewById(R.id.ble_scan_again_panel);
		scanAnim = (LinearLayout)findViewById(R.id.ble_scan_hint_anim);
		deviceTable = (LinearLayout)findViewById(R.id.ble_scan_device_table);
		
		listView = (ListView)findViewById(R.id.ble_scan_device_item);
		bleScanAdapter = new BleScanAdapter(context, nameList, addrList);
		listView.setAdapter(bleScanAdapter);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * ble scan find device
	 */
	public void showDevice(){
		scanAgainPanel.setVisibility(View.VISIBLE);
		deviceTable.setVisibility(View.VISIBLE);
		scanAnim.setVisibility(View.GONE);
	 
		// Without this refresh the ListView keeps showing the rows it had before the lists were
		// filled.
		bleScanAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onClick(View v){
		//scan again...
		mCommonTools.C_startActivitys(null, DeviceScanListActivity.BLESCANNING);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Toast.makeText(context, "你连接的蓝牙设备是："+nameList.get(position), Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		// The position comes from the ListView and indexes both lists, so an address list shorter
		// than the name list throws here.
		intent.putExtra(MainControlActivity.EXTRA_DEVICE_ADDRESS, addrList.get(position));
		intent.setClass(context, MainControlActivity.class);
		context.startActivity(intent);
		// Runs after startActivity, so the new screen has already been requested when the current
		// one is closed through CommonTools.
		mCommonTools.C_finishActivity();
	}
}
