/*
 * Runs the main control screen for a Bluetooth LE wearable. It shows either a MainPageView or a
 * CircleView inside a MainTableView, binds BluetoothLeService to the device address from the
 * launching intent, and shows a connecting dialog with three animated dots. Connection results are
 * handled as messages on the static mHandler; on success it starts and binds BraServices and
 * writes an initial control frame. BraServices delivers command lists through Command_receiveData,
 * which fills commandBuffer, and a 1200 ms Timer posts to handler, which sends the buffered
 * non-zero commands one per tick in rotation. Every outgoing frame is six bytes: 0xBB, a checksum,
 * the vibrator value, the electrode value, 0 and 0x82.
 */
package com.galsatro.briefs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.galsatro.R;
import com.galsatro.briefs.ble.BluetoothLeService;
import com.galsatro.briefs.chart.BraServices;
import com.galsatro.briefs.commons.AnimationController;
import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.briefs.commons.IBluetoothReceive;
import com.galsatro.briefs.commons.IinternetReciver;
import com.galsatro.briefs.commons.SystemStatusBarActivity;
import com.galsatro.briefs.view.CircleView;
import com.galsatro.briefs.view.MainPageView;
import com.galsatro.briefs.view.MainTableView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainControlActivity extends SystemStatusBarActivity implements
		CommonTools, IBluetoothReceive, IinternetReciver {

	private String TAG = "MainControlActivity";

	MainTableView contentView;
	private LinearLayout pageView; // 正在显示页面

	private long mExitTime;

	final static public byte page = 1;

	private final byte REFLASHTIME = 2; // 刷新时间间隔

	/**
	 * Static, so it is reachable from other classes; set in onServiceConnected and cleared on
	 * service disconnect and in onDestroy, so it can be null outside that span.
	 */
	public static BluetoothLeService mBluetoothLeService; // 蓝牙连接

	/**
	 * Static and assigned in onCreate; it handles BLECONNECTSUCC, BLECONNECTFAIL, 2 and
	 * MainTableView.REQUEST_MSG for this activity.
	 */
	public static Handler mHandler;

	/**
	 * Set when the bound BraServices connects and cleared on link failure; the non-null check
	 * before unbindService depends on it.
	 */
	public static BraServices braServices;

	/**
	 * True once the GATT characteristic lookup succeeds; onActivityResult reads it to decide
	 * whether to disconnect before switching devices.
	 */
	private boolean bConnected;

	public final static byte BLECONNECTSUCC = 0;

	public final static byte BLECONNECTFAIL = 1;

	private RequestQueue mQueue;

	ImageView mUserLogin;
	ImageView mBleConnect;
	BluetoothAdapter mBluetoothAdapter;

	public final static String EXTRA_DEVICE_NAME = "device name";

	public final static String EXTRA_DEVICE_ADDRESS = "device address";

	public final static int REQUEST_CONNECT_DEVICE = 1;

	/**
	 * Static target address, taken from the launch intent or the device picker result and reused
	 * by every connect call, including the reconnect after a failure and the one before each
	 * write.
	 */
	public static String mDeviceAddress;

	AnimationController animationController;

	/**
	 * Maps the command numbers given to Command_receiveData to the vibrator byte; each entry
	 * equals its index, so only commands 0 to 7 are accepted and any other number throws
	 * ArrayIndexOutOfBoundsException.
	 */
	byte[] bytes = new byte[] { 0, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07 };

	/**
	 * Four slots of pending vibrator commands cycled by the timer; slots holding 0 are skipped,
	 * and slot i is written from command i, so command arrays longer than four throw.
	 */
	byte[] commandBuffer = new byte[4];

	byte[] data;

	private Timer timer = new Timer();
	/**
	 * Created lazily by startTimer and nulled by stopTimer together with the timer.
	 */
	private TimerTask mTask = null;

	// 自定义对话框的方法：

	Dialog dialog;

	private int mode = 1;

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// Gets the service from the local binder, calls finish when initialize reports
			// failure, then registers this activity as the receiver for device data and starts
			// connecting to mDeviceAddress.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
				finish();
			}
			mBluetoothLeService.setReceive(MainControlActivity.this);
			mBluetoothLeService.connect(mDeviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService = null;
		}
	};

	private final ServiceConnection braServiceCon = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Keeps the bound service in the static braServices and registers this activity as its
			// receiver.
			braServices = ((BraServices.MyBinder) service).getService();
			braServices.setReceive(MainControlActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init_view();

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case BLECONNECTSUCC:

					// Dismissing the connecting dialog also ends its dot-animation thread, whose
					// loop runs only while the dialog is showing.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					Toast.makeText(
							MainControlActivity.this.getApplicationContext(),
							MainControlActivity.this.getResources().getString(
									R.string.ble_connected), Toast.LENGTH_SHORT)
							.show();

					// Starting the service as well as binding it keeps it running independently of
					// this binding.
					startService(new Intent(MainControlActivity.this,
							BraServices.class));

					bindService(new Intent(MainControlActivity.this,
							BraServices.class), braServiceCon,
							Context.BIND_AUTO_CREATE);

					BraServices.isRun = true;

					// The first frame is sent only when the GATT characteristic is found;
					// notifications are enabled and the UI thread pauses 100 ms before the write.
					if (mBluetoothLeService.getSupportedGattCharacteristic()) {
						bConnected = true;
						if (mBluetoothLeService != null) {
							mBluetoothLeService
									.setCharacteristicNotification(true);
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						// Initial frame with vibrator and electrode both 0; the checksum is the
						// low byte of the sum of bytes 2 to 5, here 0x82 alone: (byte) 0x82 is
						// -126, and -126 & 0xFF is 130, which is 0x82.
						byte[] data = new byte[6];
						data[0] = (byte) 0xBB;
						data[2] = 0;
						data[3] = 0;
						data[4] = 0;
						data[5] = (byte) 0x82;
						data[1] = (byte) ((data[5] + data[4] + data[3] + data[2]) & 0xFF);
						mBluetoothLeService.WriteData(data);
					}

					break;
				case BLECONNECTFAIL:
					bConnected = false;
					// On link loss, while the BLE service is still bound: shows the connecting
					// dialog again, stops and unbinds BraServices, then asks the same service to
					// reconnect to mDeviceAddress.
					if (mBluetoothLeService != null) {

						Toast.makeText(MainControlActivity.this
								.getApplicationContext(), MainControlActivity.this
								.getResources().getString(R.string.ble_disconnected),
								Toast.LENGTH_SHORT).show();
						dialog.show();

						BraServices.isRun = false;

						if (braServices != null) {
							unbindService(braServiceCon);
							braServices = null;

						}
						stopService(new Intent(MainControlActivity.this,
								BraServices.class));

						mBluetoothLeService.connect(mDeviceAddress);
					}

					break;

				case 2: // 日夜间
					isDay();
					break;

				case MainTableView.REQUEST_MSG:

					// Its result is handled in onActivityResult, which switches the table view
					// back to the page view.
					startActivityForResult(new Intent(
							MainControlActivity.this, ChartActivity.class), MainTableView.REQUEST_MSG);

					break;

				}
			}
		};

	}

	/**
	 * Overload of getIntent that takes the launch intent: stores the device address, shows the
	 * connecting dialog and binds BluetoothLeService; the connect itself happens in
	 * onServiceConnected once binding completes.
	 */
	private void getIntent(Intent data) {

		mDeviceAddress = data.getStringExtra(EXTRA_DEVICE_ADDRESS);
		dialog = showConnecting();
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);

	}

	/**
	 * Reads the current hour in 24-hour form and treats 08:00 to 19:59 as day: hour 7 or 20 gives
	 * false, hour 8 or 19 gives true.
	 */
	private boolean isDay() {
		SimpleDateFormat sdf24 = new SimpleDateFormat("HH", Locale.getDefault());
		String hour = sdf24.format(new Date());

		int time = Byte.parseByte(hour);

		if (time < 8 || time >= 20) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Constants.pageType 1 selects MainPageView; any other value gives a CircleView stretched to
	 * its parent. It then creates the Volley queue Band uses, starts the Bluetooth binding from
	 * the launch intent, and offers to bind a product when none is recorded and sexuality is 0.
	 */
	private void init_view() {
		contentView = new MainTableView(this);

		setContentView(contentView, R.color.bra_main_title_bg, true);

		if (Constants.pageType == 1) {
			pageView = new MainPageView(this);
		} else {
			pageView = new CircleView(this);
			LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			pageView.setLayoutParams(parentParam);
		}

		contentView.setView(pageView);

		mQueue = Volley.newRequestQueue(this);

		getIntent(this.getIntent());

		
		if((Constants.productNo.equals("")||Constants.productNo == null )&&Constants.sexuality==0){
			alert();
		}

	}

	
	private ImageView main_dot_one;
	private ImageView main_dot_two;
	private ImageView main_dot_three;
	
	/**
	 * Next commandBuffer slot to examine; it persists between timer ticks so buffered commands go
	 * out in rotation.
	 */
	private int sendIndex = 0;

	/**
	 * Runs on the main thread. Message 4 comes from the connecting dialog's thread and highlights
	 * one dot (dotN 0 the third, 1 the first, 2 the second); any other message, sent as 0 by the
	 * timer, sends at most one buffered command.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				if(dotN==0){
					main_dot_one.setBackgroundResource(R.drawable.bluetooth_dot_s_shape);
					main_dot_two.setBackgroundResource(R.drawable.bluetooth_dot_s_shape);
					main_dot_three.setBackgroundResource(R.drawable.bluetooth_dot_n_shape);
				}else if(dotN==1){
					main_dot_one.setBackgroundResource(R.drawable.bluetooth_dot_n_shape);
					main_dot_two.setBackgroundResource(R.drawable.bluetooth_dot_s_shape);
					main_dot_three.setBackgroundResource(R.drawable.bluetooth_dot_s_shape);
				}else if(dotN==2){
					main_dot_one.setBackgroundResource(R.drawable.bluetooth_dot_s_shape);
					main_dot_two.setBackgroundResource(R.drawable.bluetooth_dot_n_shape);
					main_dot_three.setBackgroundResource(R.drawable.bluetooth_dot_s_shape);
				}
				
				break;
			default:
				// send the next non-zero queued command, cycling through the buffer
				if (sendIndex >= commandBuffer.length) {
					sendIndex = 0;
				}
				// Example with buffer {0,3,0,5} and sendIndex 0: slot 0 is skipped, slot 1 sends 3
				// and leaves sendIndex at 2; the next tick skips slot 2, sends 5 and leaves 4,
				// which wraps to 0. A tick scans only from sendIndex to the end, so when the only
				// non-zero slots lie before it, that tick sends nothing and the next one finds
				// them.
				for (int i = sendIndex; i < commandBuffer.length; i++) {
					if (commandBuffer[sendIndex] != 0) {
						setDataServiceTimer(commandBuffer[sendIndex]);
						sendIndex++;
						return;
					}
					sendIndex++;
					if (sendIndex >= commandBuffer.length) {
						sendIndex = 0;
					}
				}
				break;
			}
		}
	};
	/**
	 * Animation step from 0 to 2, advanced by the connecting dialog's thread and read by handler
	 * on message 4.
	 */
	private int dotN = 0;
	
	/**
	 * 绑定设备
	 */
	
	private void alert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.alert_labelll, null);

		TextView tv_clock_long_confirm = (TextView) view.findViewById(R.id.tv_clock_long_confirm);
		TextView tv_clock_long_cancel = (TextView) view.findViewById(R.id.tv_clock_long_cancel);
		TextView tv_bind_tt=(TextView)view.findViewById(R.id.tv_bind_tt);
		tv_bind_tt.setText("您还没有绑定设备,是否绑定您目前连接的设备?");

		builder.setView(view);
		final AlertDialog ad = builder.create();
		ad.setCancelable(false);
		ad.setCanceledOnTouchOutside(false);
		ad.show();

		tv_clock_long_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Band();

				ad.dismiss();
			}
		});
		tv_clock_long_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

				ad.dismiss();
			}
		});
	}

	/**
	 * Registers the product by GET: Constants.userId is sent as productNo, the fixed product name
	 * is URL-encoded as UTF-8, and the session id, when present, is sent as a Cookie header. A
	 * response with state 1 stores the user id as Constants.productNo; network errors are ignored.
	 */
	private void Band() {

		String productName = "";
		try {
			productName = URLEncoder.encode("穿戴内衣", "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = Constants.server + "/user/bandProduct.go?productNo=" + Constants.userId + "&productName=" + productName + "&model=ML&primary=1";
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int state = response.getInt("state");
							if (state == 1) {
								Toast.makeText(MainControlActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
								Constants.productNo = Constants.userId + "";
							}else{
								Toast.makeText(MainControlActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				if (Constants.sessionid != null
						&& Constants.sessionid.length() > 0) {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Cookie", Constants.sessionid);
					return headers;
				} else {
					return super.getHeaders();
				}
			}

		};

		mQueue.add(jsonObjectRequest);
		
		
	}

	/**
	 * Keeps the three dot views for handler, shows the dialog, and starts a thread that every 200
	 * ms posts message 4 and advances dotN 0, 1, 2, 0 until the dialog stops showing.
	 */
	private Dialog showConnecting() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alert_main_bluetooth, null);
	
		main_dot_one = (ImageView) view
				.findViewById(R.id.main_dot_one);
		main_dot_two = (ImageView) view
				.findViewById(R.id.main_dot_two);
		main_dot_three = (ImageView) view
				.findViewById(R.id.main_dot_three);
		
		final Dialog dlg = new Dialog(this, R.style.CustomDialog);

		dlg.setContentView(view);
		dlg.setCanceledOnTouchOutside(false);
		

		dlg.show();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(dlg.isShowing()){
					try {
						if(mHandler!=null){
							handler.sendEmptyMessage(4);
						}
						dotN++;
						if(dotN>2){
							dotN=0;
						}
						
						Thread.sleep(200);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		}).start();

		return dlg;
	}

	/**
	 * REQUEST_CONNECT_DEVICE with RESULT_OK switches to the picked device: with the service bound
	 * it disconnects if connected, closes and connects to the new address; otherwise it binds, and
	 * onServiceConnected connects. REQUEST_MSG marks the return from ChartActivity and restores
	 * the page view.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				mDeviceAddress = data.getStringExtra(EXTRA_DEVICE_ADDRESS);
				dialog = showConnecting();
				if (mBluetoothLeService != null) {
					if (bConnected) {
						mBluetoothLeService.disconnect();
					}
					mBluetoothLeService.close();
					mBluetoothLeService.connect(mDeviceAddress);

				} else {
					Intent gattServiceIntent = new Intent(this,
							BluetoothLeService.class);
					bindService(gattServiceIntent, mServiceConnection,
							Context.BIND_AUTO_CREATE);
				}
			}
			break;
		case MainTableView.REQUEST_MSG:
			contentView.intoPageView();
			break;
		}

	}

	/**
	 * Back must be pressed twice within 2000 ms to finish; a first press, or one after a longer
	 * gap, only shows a toast and records the time. mExitTime starts at 0, so the very first press
	 * always takes the toast path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this.getApplicationContext(), "再按一次退出",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTimer();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume schedules the timer again, and a task can be scheduled only once
		stopTimer();
	}

	@Override
	protected void onDestroy() {
		// Sends a last frame with vibrator value 0, then disconnects, closes and unbinds the BLE
		// service and clears the session id and product number in Constants.
		super.onDestroy();

		setDataServiceTimer((byte) 0);

		if (mBluetoothLeService != null) {
			bConnected = false;
			mBluetoothLeService.disconnect();
			mBluetoothLeService.close();
			unbindService(mServiceConnection);
			mBluetoothLeService = null;
		}

		BraServices.isRun = false;
		
		Constants.sessionid=null;
		Constants.productNo="";

	}

	@Override
	public void C_finishActivity() {
		finish();
	}

	@Override
	public void C_startActivitys(LinearLayout gView, byte mode) {
		// Swaps the view shown in contentView for gView; pageView is left as set in init_view, so
		// battery updates still go to that view.
		this.mode = mode;
		contentView.removeView();
		contentView.setView(gView);
	}

	@Override
	public void C_receiveData(byte[] data) {
		// Only frames whose second byte is 0xCD are handled, and only when the page is a
		// CircleView; byte 2 is sign-extended, so values above 127 arrive negative.
		if (data[1] == (byte) 0xCD && pageView instanceof CircleView) {

		int power = data[2];
		// 电池电量
		((CircleView) pageView).setPower(power);
		}
	}

	@Override

	public void Command_receiveData(int[] commands) {

		// flag stays true until the first non-zero command, which is sent at once rather than on
		// the next tick; every command still goes into commandBuffer, and slots past
		// commands.length keep their old values. E.g. commands {0,2,5} store 0, 2, 5 in slots 0 to
		// 2 and send 2 immediately.
		boolean flag = true;

		for (int i = 0; i < commands.length; i++) {

			commandBuffer[i] = bytes[commands[i]];
			if (commands[i] != 0) {
				if (flag) {
					setDataServiceTimer(commandBuffer[i]);
					flag = false;
				}
			}

		}
		// a command with no mode still reaches the wearable: vibrator off, electrode at its strength
		if (flag) {
			setDataServiceTimer((byte) 0);
		}

	}

	/**
	 * Builds and writes one frame, calling connect with mDeviceAddress first each time. The
	 * vibrator byte is value only while BraServices.modeOn; the electrode byte is strength with
	 * the high bit set, or 0 when strength is 0. Example: value 3 and strength 5 give 0x03, 0x85,
	 * 0, 0x82, summing to 266, whose low byte 0x0A is the checksum.
	 */
	private void setDataServiceTimer(byte value) {
		if (mBluetoothLeService != null) {
			mBluetoothLeService.connect(mDeviceAddress);
		}
		byte[] data = new byte[6];
		data[0] = (byte) 0xBB;
		// 振动器
		if (BraServices.modeOn) {
			data[2] = value;
		} else {
			data[2] = 0;
		}

		// 电极片
		if (BraServices.strength == 0) {
			data[3] = 0;
		} else {
			data[3] = (byte) (BraServices.strength | 0x80);
		}

		data[4] = 0;

		data[5] = (byte) 0x82;

		data[1] = (byte) ((data[5] + data[4] + data[3] + data[2]) & 0xFF);
		if (mBluetoothLeService != null) {
			mBluetoothLeService.WriteData(data);
		}

	}

	/**
	 * Fires 1200 ms after resume and every 1200 ms after that, each tick posting message 0 to
	 * handler's default branch; a new Timer and TimerTask are created whenever stopTimer has
	 * cleared them.
	 */
	public void startTimer() {

		if (mTask == null) {
			mTask = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
		}
		if (timer == null) {
			timer = new Timer();
		}

		if (timer != null && mTask != null) {
			timer.schedule(mTask, 1200, 1200);
		}
	}

	/**
	 * A cancelled Timer cannot schedule again, so both references are nulled for startTimer to
	 * rebuild.
	 */
	public void stopTimer() {

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
	}

}
