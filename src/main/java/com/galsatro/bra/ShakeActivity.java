/*
 * Maps accelerometer shakes to a level on a ShakeView meter and sends that level over the
 * Bluetooth LE service. For each reading, the first axis whose magnitude exceeds 9 m/s² is turned
 * into a number of meter steps, which is clamped to the meter's count and posted to a handler; a
 * reading with no such axis posts 0. The handler lights that many steps and sends (100 / count)
 * times the steps, or 0. The listener is registered in onResume and removed in onStop, and
 * onDestroy sends a final 0.
 */
package com.galsatro.bra;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.galsatro.R;
import com.galsatro.bra.custom.ShakeView;
import com.galsatro.briefs.MainControlActivity;
import com.galsatro.briefs.commons.IBluetoothReceive;
import com.galsatro.briefs.commons.SystemStatusBarActivity;

public class ShakeActivity extends SystemStatusBarActivity implements
		SensorEventListener, IBluetoothReceive, View.OnClickListener {

	// 加速度传感器
	private SensorManager mSensorManager;
	private ShakeView sv_bra_rec;

	int selCount = 0;
	/**
	 * Per-axis threshold in m/s², the unit of TYPE_ACCELEROMETER. Each axis is checked by
	 * magnitude, so a shake in either direction counts.
	 */
	private final float ROCKPOWER = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake, R.color.bra_title_bg, true);
		init();
	}

	/**
	 * Registered on every resume and removed only in onStop, so readings arrive while the screen
	 * is visible.
	 */
	protected void onResume() {
		super.onResume();
		this.mSensorManager.registerListener(this, this.mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	protected void onStop() {
		this.mSensorManager.unregisterListener(this);
		super.onStop();
	}

	private void init() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		sv_bra_rec = (ShakeView) this.findViewById(R.id.sv_bra_rec);
		
		ImageView iv_shake_back = (ImageView) this
				.findViewById(R.id.iv_shake_back);
		iv_shake_back.setOnClickListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Axes are tried in x, y, z order; only the first axis above the threshold sets the
			// step count.
			if (Math.abs(values[0]) > ROCKPOWER
					|| Math.abs(values[1]) > ROCKPOWER
					|| Math.abs(values[2]) > ROCKPOWER) {
				if (Math.abs(values[0]) > ROCKPOWER) {
					// Steps of ROCKPOWER/count above 9. With a count of 10, 13.5 gives 4.5 / 0.9 =
					// 5, and so does -13.5.
					selCount = (int) ((Math.abs(values[0]) - ROCKPOWER) / (ROCKPOWER / sv_bra_rec
							.getCount()));
				} else if (Math.abs(values[1]) > ROCKPOWER) {
					selCount = (int) ((Math.abs(values[1]) - ROCKPOWER) / (ROCKPOWER / sv_bra_rec
							.getCount()));
				} else {
					selCount = (int) ((Math.abs(values[2]) - ROCKPOWER) / (ROCKPOWER / sv_bra_rec
							.getCount()));
				}
				// One step or less is treated as no shake, and more steps than the meter has
				// count as a full meter, so the level stays within 100.
				if (selCount <= 1) {
					selCount = 0;
				} else if (selCount > sv_bra_rec.getCount()) {
					selCount = sv_bra_rec.getCount();
				}
				handler.sendEmptyMessage(selCount);
			} else {
				// No axis is past the threshold, so the meter is cleared and level 0 is sent.
				handler.sendEmptyMessage(0);
			}
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int n = msg.what;
			if(n <= sv_bra_rec.getCount()){
				sv_bra_rec.setSelCount(n);
			}
			if(n == 0){
				setDataServiceTimer((byte) 0x0);
			}else{
				// 100 / count is integer division. With a count of 10 each step is worth 10, so 5
				// steps send 50; with a count of 7 each step is worth 14, and a full meter sends
				// 98.
				setDataServiceTimer((byte) ((100/sv_bra_rec.getCount()) * n));
			}
		}

	};

	@Override
	public void C_receiveData(byte[] data) {

	}

	/**
	 * Connects to the stored address before each write and skips the write when no service exists.
	 * Byte 4 holds the level with the top bit set, or 0x00 for level 0, and byte 1 is the low byte
	 * of the sum of bytes 2 to 5.
	 */
	private void setDataServiceTimer(byte value) {
		if (MainControlActivity.mBluetoothLeService != null) {
			MainControlActivity.mBluetoothLeService
					.connect(MainControlActivity.mDeviceAddress);
		}
		
		byte[] data = new byte[6];

		data[0] = (byte) 0xBB;
		data[2] = (byte) 0x00;
		data[3] = (byte) 0x00;
		data[4] = (byte) (0x80 | value);
		if(value == 0){
			data[4] = 0x0;
		}
		data[5] = (byte) 0x82;

		data[1] = (byte) ((data[5] + data[4] + data[3] + data[2]) & 0xFF);
		if(MainControlActivity.mBluetoothLeService != null){
			MainControlActivity.mBluetoothLeService.WriteData(data);
		}
	}
	/**
	 * Sends level 0 when the screen is destroyed, so the last level set by a shake is replaced.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setDataServiceTimer((byte) 0x0);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shake_back:
			finish();
			break;
		default:
			break;
		}
		
	}
}
