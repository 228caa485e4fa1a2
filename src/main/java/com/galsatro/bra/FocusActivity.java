/*
 * Plays a stepwise strength sequence read from a FocusView over Bluetooth LE. Tapping the start
 * icon either stops playback and sends an off frame, or starts it. Starting captures the strength
 * array and runs a worker thread that posts a message every 100 ms while the FocusView reports
 * running. Each message, handled on the main thread, advances the view's item and sends that
 * item's strength, and an off frame follows at the last item. The back icon finishes the activity,
 * and onDestroy stops the view and sends off.
 */
package com.galsatro.bra;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.galsatro.R;
import com.galsatro.bra.custom.FocusView;
import com.galsatro.briefs.MainControlActivity;
import com.galsatro.briefs.commons.IBluetoothReceive;
import com.galsatro.briefs.commons.SystemStatusBarActivity;

public class FocusActivity extends SystemStatusBarActivity implements View.OnClickListener,IBluetoothReceive {

	private FocusView fv_focus;
	private ImageView iv_focus_start;
	private ImageView iv_bra_focus_back;
	boolean isRun = false;
	private int[] strength = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus, R.color.bra_title_bg, true);
		init();
	}

	// 初始化界面控件
	private void init() {
		fv_focus = (FocusView) findViewById(R.id.fv_focus);
		iv_focus_start = (ImageView) findViewById(R.id.iv_focus_start);
		iv_focus_start.setOnClickListener(this);
		iv_bra_focus_back = (ImageView) findViewById(R.id.iv_bra_focus_back);
		iv_bra_focus_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_focus_start:
			// A tap means stop when the view is already running or sits on its last item, so a
			// finished sequence is not restarted from its end.
			if(fv_focus.getIsRun()||fv_focus.getItem()>=(fv_focus.getMaxItem()-1)){
				fv_focus.setIsRun(false);
				setDataServiceTimer((byte)0x00);
				iv_focus_start.setImageResource(R.drawable.img_bra_music_center);
			}else {
				iv_focus_start.setImageResource(R.drawable.img_bra_music_center_stop);
				// Read once at start; the handler indexes this array for each step instead of
				// asking the view again.
				strength = fv_focus.getStrength();
				fv_focus.setIsRun(true);
				new Thread(new Runnable(){

					@Override
					public void run() {
						while (fv_focus.getIsRun()) {
							try {
								// Posting to the handler instead of touching views here keeps UI
								// updates on the main thread; the loop ends once FocusView's
								// running flag goes false.
								handler.sendEmptyMessage(0);
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
			break;
		case R.id.iv_bra_focus_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 循环线程-逐项发送强度
	 **/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The item is advanced before sending, so each tick sends the strength of the item
			// after the one shown before the tick.
			fv_focus.setItem(fv_focus.getItem() + 1);
			if(fv_focus.getItem()<strength.length){
				// The int strength is cut to its low eight bits before framing.
				setDataServiceTimer((byte)strength[fv_focus.getItem()]);
			}
			if(fv_focus.getItem()==strength.length - 1){
				setDataServiceTimer((byte)0x00);
				iv_focus_start.setImageResource(R.drawable.img_bra_music_center);
			}
		}
	};
	
	@Override
	public void C_receiveData(byte[] data) {
		
	}
	
	/**
	 * 向单片机写数据 B2
	 */
	private void setDataServiceTimer(byte b) {
		// Builds a 6-byte frame: a 0xbb header, a checksum, two zero bytes, the command byte and a
		// 0x82 tail. The command byte is 0x80 OR b, or 0 when b is 0. A connect call to the stored
		// device address comes before each write.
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
		// The checksum is the low byte of bytes 2 to 5 summed. For example, b = 0x0F gives 0x8F +
		// 0x82 = 0x111, which is stored as 0x11; signed byte promotion leaves the same low byte.
		data[1] = (byte) ((data[2] + data[3] + data[4] + data[5])&0xff);
		if(MainControlActivity.mBluetoothLeService != null){
			MainControlActivity.mBluetoothLeService.WriteData(data);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag ends the worker loop, and the frame that follows sends command 0 to
		// stop output.
		fv_focus.setIsRun(false);
		setDataServiceTimer((byte)0x00);
	}
}
