/*
 * Lets the user step a six-level strength up and down and sends each level over Bluetooth LE. The
 * current level lives in intensityIndex, which selects the checked radio button, the level image
 * and the byte sent through setDataServiceTimer. The add and reduce buttons move the index one
 * step and disable themselves at either end. The current level is sent in init and again in
 * onStart, and an off frame is sent in onDestroy.
 */
package com.galsatro.bra;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galsatro.R;
import com.galsatro.briefs.MainControlActivity;
import com.galsatro.briefs.commons.IBluetoothReceive;
import com.galsatro.briefs.commons.SystemStatusBarActivity;

public class IntensityActivity extends SystemStatusBarActivity implements View.OnClickListener,IBluetoothReceive {

	private RadioGroup rg_bra_intensity_sel;
	private ImageView iv_bra_intensity_add;
	private ImageView iv_bra_intensity_reduction;
	private ImageView iv_bra_instity_type;

	/**
	 * Indexed by intensityIndex together with bytes and the radio group's children, so all three
	 * need six entries; a group with more children would index past these arrays.
	 */
	private int[] images = new int[] { R.drawable.img_bra_intensity_one,
			R.drawable.img_bra_intensity_two, R.drawable.img_bra_intensity_three,
			R.drawable.img_bra_intensity_four, R.drawable.img_bra_intensity_five,
			R.drawable.img_bra_intensity_six };

	/**
	 * Runs from 0 to the radio group's child count minus one and starts at the lowest level.
	 */
	private int intensityIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intensity, R.color.bra_title_bg, true);

		init();
	}

	/**
	 * Strength for each level, rising by 10 from 0x0F to 0x41.
	 */
	byte[] bytes = new byte[] { 0x0F, 0x19, 0x23, 0x2D, 0x37, 0x41 };
	
	private void init() {
		rg_bra_intensity_sel = (RadioGroup) findViewById(R.id.rg_bra_intensity_sel);
		((RadioButton) rg_bra_intensity_sel.getChildAt(intensityIndex)).setChecked(true);

		iv_bra_intensity_add = (ImageView) findViewById(R.id.iv_bra_intensity_add);
		iv_bra_intensity_add.setOnClickListener(this);

		iv_bra_intensity_reduction = (ImageView) findViewById(R.id.iv_bra_intensity_reduction);
		iv_bra_intensity_reduction.setOnClickListener(this);
		// At level 0 there is nothing to reduce, so the reduce button starts disabled.
		iv_bra_intensity_reduction.setEnabled(false);

		iv_bra_instity_type = (ImageView) findViewById(R.id.iv_bra_instity_type);

		ImageView iv_intensity_back = (ImageView) findViewById(R.id.iv_intensity_back);
		iv_intensity_back.setOnClickListener(this);
		setDataServiceTimer(bytes[intensityIndex]);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bra_intensity_add:
			intensityAdd();
			break;
		case R.id.iv_bra_intensity_reduction:
			intensityReduction();
			break;
		case R.id.iv_intensity_back:
			finish();
		default:
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Resends the current level whenever the activity becomes visible again; on first launch
		// this repeats the send made in init.
		setDataServiceTimer(bytes[intensityIndex]);
	}

	private void intensityAdd() {
		// Any step up leaves room to step down again.
		iv_bra_intensity_reduction.setEnabled(true);
		if (intensityIndex < rg_bra_intensity_sel.getChildCount() - 1) {
			intensityIndex++;
			RadioButton radioButton = (RadioButton) rg_bra_intensity_sel
					.getChildAt(intensityIndex);
			radioButton.setChecked(true);
			setDataServiceTimer(bytes[intensityIndex]);
			iv_bra_instity_type.setImageResource(images[intensityIndex]);
			// Disables add once the top level is reached and keeps it enabled below that.
			if(intensityIndex==rg_bra_intensity_sel.getChildCount() - 1){
				iv_bra_intensity_add.setEnabled(false);
			}else {
				iv_bra_intensity_add.setEnabled(true);
			}
		} else {
			Toast.makeText(this, "已经是最大强度了!", Toast.LENGTH_SHORT).show();
		}
	}

	private void intensityReduction() {
		// Any step down leaves room to step up again.
		iv_bra_intensity_add.setEnabled(true);
		if (intensityIndex > 0) {
			intensityIndex--;
			RadioButton radioButton = (RadioButton) rg_bra_intensity_sel
					.getChildAt(intensityIndex);
			radioButton.setChecked(true);
			setDataServiceTimer(bytes[intensityIndex]);
			iv_bra_instity_type.setImageResource(images[intensityIndex]);
			// Disables reduce once the lowest level is reached.
			if(intensityIndex==0){
				iv_bra_intensity_reduction.setEnabled(false);
			}else {
				iv_bra_intensity_reduction.setEnabled(true);
			}
		} else {
			Toast.makeText(this, "已经是最小强度了!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 向单片机写数据 B2
	 */
	private void setDataServiceTimer(byte b) {
		// Uses the same frame layout as FocusActivity. For example, level 2 sends 0x23, which
		// gives command 0xA3 and a checksum equal to the low byte of 0xA3 + 0x82 = 0x125, i.e.
		// 0x25.
		if (MainControlActivity.mBluetoothLeService != null) {
			MainControlActivity.mBluetoothLeService.connect(MainControlActivity.mDeviceAddress);
		}
		byte[] data = new byte[6];
		data[0] = (byte) 0xbb;
		data[2] = (byte) 0x00;
		data[3] = (byte) 0x00;
		data[4] = (byte) ((byte)0x80|b);
		if(b==0x00){
			data[4] = (byte) 0x00;
		}
		data[5] = (byte) 0x82;
		data[1] = (byte) ((data[2] + data[3] + data[4] + data[5])&0xff);
		if(MainControlActivity.mBluetoothLeService != null){
			MainControlActivity.mBluetoothLeService.WriteData(data);
		}
	}
	
	@Override
	public void C_receiveData(byte[] data) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends command 0 so output stops when the screen closes.
		setDataServiceTimer((byte)0x00);
	}
}
