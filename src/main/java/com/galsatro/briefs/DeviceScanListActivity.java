/*
 * Lets the user pick a product, scan for Bluetooth LE devices, or see a scan-failure screen, all
 * inside one activity. onCreate reads the starting mode from the intent, and getThemeInterface
 * puts the matching view into contentView. C_startActivitys removes the current view first, so
 * contentView holds one screen at a time. In scanning mode, scanLeDevice clears two parallel lists
 * of addresses and names and starts a scan. It also posts a 3-second timeout on mHandler; the scan
 * callback fills the lists on the UI thread. When the timeout fires, it shows the fail view if
 * nothing was found, or the device list if something was.
 */
package com.galsatro.briefs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.adapter.BleScanAdapter;
import com.galsatro.briefs.chart.BlueTooth;
import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.briefs.commons.SystemStatusBarActivity;
import com.galsatro.briefs.dao.MessageDao;
import com.galsatro.briefs.view.BleScanFailView;
import com.galsatro.briefs.view.BleScanView;
import com.galsatro.briefs.view.SelectProductView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DeviceScanListActivity extends SystemStatusBarActivity implements View.OnClickListener,CommonTools{

	private static final boolean D = true;
	private static final String TAG = "DeviceScanListActivity";
	public static final byte SELECT_PRODUCT = 0;
	public static final byte BLESCANNING = 1;
	public static final byte BLESCANFAIL = 2;
	/**
	 * Intent extra key under which the caller passes the starting mode byte, read in onCreate.
	 */
	public static String MODE = "mode";
	private byte mode = 0;
	
	private BluetoothAdapter mBluetoothAdapter;
	private ListView newDevicesListView;//废弃
	/**
	 * True from startLeScan until stopLeScan or the timeout; onPause and onDestroy stop the scan
	 * only when this is set.
	 */
	private boolean mScanning;
	/**
	 * Created in onCreate on the main thread, so the scan timeout posted here runs there too;
	 * onDestroy drops it.
	 */
	private Handler mHandler;
	BleScanAdapter mBleScanAdapter;//数据适配器

	public String mAddress;// 记录蓝牙地址
	public String mDeviceName;// 记录蓝牙名
	
	LinearLayout mNothing,help,helpBack;
	RelativeLayout contentView,background;
	TextView mainTitle,secondTitle;
	MessageDao dao;
	private static final long SCAN_PERIOD =3000;//扫描时长
	/**
	 * The view currently shown in contentView; C_startActivitys removes it before a new screen is
	 * added, and the scan timeout casts it to BleScanView.
	 */
	private LinearLayout gLastView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		initView();
		//初始化数据
		mHandler = new Handler();
		// The lists are parallel, so index i in each describes the same device. They must exist
		// before getThemeInterface, because scanning mode hands them to BleScanView and clears
		// them.
		addrList = new ArrayList<String>();
		nameList = new ArrayList<String>();
		mBleScanAdapter = new BleScanAdapter(this, nameList, addrList);
		// 取得蓝牙句柄
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A missing extra defaults to SELECT_PRODUCT; a null view makes getThemeInterface build a
		// fresh one.
		getThemeInterface(null, getIntent().getByteExtra(DeviceScanListActivity.MODE, SELECT_PRODUCT));//并获取传回来的参数
	}
	
	private void initView(){
		setContentView(R.layout.ble_scant_device_common,R.color.theme_color,false);
		dao = new MessageDao(this);
		background = (RelativeLayout) this.findViewById(R.id.ble_scan_device_common);
		mainTitle = (TextView) this.findViewById(R.id.ble_scan_main_title);
		secondTitle = (TextView) this.findViewById(R.id.ble_scan_second_title);
		mNothing = (LinearLayout) this.findViewById(R.id.ble_product_nothing);
		mNothing.setOnClickListener(this);
		help = (LinearLayout) findViewById(R.id.ble_scan_device_fail_help);
		helpBack = (LinearLayout) findViewById(R.id.ble_scan_device_fail_help_back);
		helpBack.setOnClickListener(this);
		contentView = (RelativeLayout)findViewById(R.id.ble_scan_view_content);
	}
	
	/**
	 * 
	 * @param view 记录上一次的view
	 * @param mode 要显示的界面
	 */
	private void getThemeInterface(LinearLayout view,byte mode){
		gLastView = view;//记录上次视图
		// Reset each time because the fail screen switches to the dark gray background.
		background.setBackgroundResource(R.color.theme_color);
		if(mode == SELECT_PRODUCT){
			mainTitle.setText(getResources().getString(R.string.product_select));
			// INVISIBLE rather than GONE keeps the title's space in the layout.
			secondTitle.setVisibility(View.INVISIBLE);
			if(gLastView == null)gLastView = new SelectProductView(this);
			contentView.addView(gLastView);
		}else if(mode == BLESCANNING){
			mainTitle.setText(getResources().getString(R.string.scan_smart_brifs));
			if(secondTitle.getVisibility() != TextView.VISIBLE)secondTitle.setVisibility(View.VISIBLE);
			secondTitle.setText(R.string.scan_hint_condition);
			// BleScanView takes addrList before nameList, the reverse of BleScanAdapter's argument
			// order.
			if(gLastView == null)gLastView =new BleScanView(this, addrList, nameList);
			contentView.addView(gLastView);
			// Only this branch starts a scan, so a timeout always begins with a BleScanView on
			// screen.
			scanLeDevice(true);
		}else{
			background.setBackgroundResource(R.color.theme_color_gray_dark);
			mainTitle.setText(getResources().getString(R.string.scan_device_fail));
			secondTitle.setText(R.string.scan_hint_condition);
			if(gLastView == null)gLastView = new BleScanFailView(this);
			contentView.addView(gLastView);
		}
		
	}
	
	/**
	 * Each call flips the help panel between VISIBLE and GONE.
	 */
	public void help(){
		if(help.getVisibility() != LinearLayout.VISIBLE)
			help.setVisibility(LinearLayout.VISIBLE);
		else
			help.setVisibility(LinearLayout.GONE);
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		if (mScanning) {
			scanLeDevice(false);
			mScanning = false;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mScanning) {
			scanLeDevice(false);
			mScanning = false;
		}
		// the scan's timeout must not switch the views of a closed screen
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 通过反射调用 BluetoothDevice 的 removeBond 方法
	public static boolean removeBond(Class btClass, BluetoothDevice btDevice)
			 {
		Method removeBondMethod = null;
		try {
			removeBondMethod = btClass.getMethod("removeBond");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		boolean returnValue = false;
		try {
			if(removeBondMethod!=null){
			// Comparing against Boolean.TRUE also yields false if the call returns null.
			returnValue = Boolean.TRUE.equals(removeBondMethod.invoke(btDevice));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/** 处理当选择一个列表中的设备时 **/
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			if (mScanning) {
				scanLeDevice(false);
				mScanning = false;
			}
			String info = ((TextView) v).getText().toString();
			String address = addrList.get(position);
			Intent intent = new Intent();
			intent.putExtra(MainControlActivity.EXTRA_DEVICE_ADDRESS, address);
			intent.putExtra(MainControlActivity.EXTRA_DEVICE_NAME, info);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	/**
	 * 扫描到新设备时，将其名称和地址加入列表
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Posting to the UI thread keeps every change to the lists and the adapter on the main
			// thread, where the timeout runnable also reads them.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A device can be reported many times during one scan; only its first report
					// adds a row.
					if (isNewDevice(device)) {
						// A name stored for this address in the dao wins over the advertised name;
						// the first match is used.
						List<BlueTooth> blist = dao.queryBlue(device.getAddress());
						if(blist.size()>0){
							nameList.add(blist.get(0).getbBz());
						}else{
							// Otherwise it is the device name plus the last three address octets,
							// e.g. address 00:11:22:33:44:55 gives "<name>-334455".
							nameList.add(device.getName() + "-"
								+ getId(device.getAddress()));
						}
						// Name and address are appended in the same step, which keeps the two
						// lists index-aligned.
						addrList.add(device.getAddress());
						
						mBleScanAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	};

	/** 启动与停止搜索函数 **/
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// 在约定延时之后，更新UI.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					// With no devices found, C_startActivitys swaps the scanning view for the fail
					// view.
					if (addrList.size() == 0) {
						C_startActivitys(new BleScanFailView(DeviceScanListActivity.this),BLESCANFAIL);
					} else {
						// The cast relies on the current view still being the BleScanView added
						// when scanning began.
						BleScanView bleScanView = (BleScanView) gLastView;
						mainTitle.setText(getResources().getString (R.string.scan_select_device_conect));
						secondTitle.setText(getResources().getString (R.string.scan_hint_handler));
						bleScanView.showDevice();
					}
				}
			}, SCAN_PERIOD);// 扫描时长结束后采取的动作

			mScanning = true;
			// Cleared before scanning so devices from an earlier scan are listed again rather than
			// treated as already seen.
			nameList.clear();
			addrList.clear();
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * Linear search of addrList; stored addresses are trimmed before comparing, the incoming one
	 * is not.
	 */
	private boolean isNewDevice(BluetoothDevice device)
	{
		boolean result = true;
		for(int i=0 ; i<addrList.size() ; i++ )
		{
			String address = addrList.get(i);
			if(device.getAddress().equals(address.trim()))
			{
				result = false;
				break;
			}
		}
		return result;
	}

	/** 取蓝牙地址的后三段组成设备编号 **/
	private String getId(String address) {
		CharSequence part1 = address.subSequence(9, 11);
		String part2 = address.substring(12, 14);
		String part3 = address.substring(15, 17);
		return (part1 + part2 + part3).toString();
	}

	@Override
	public void onClick(View v) {
		if(v == helpBack){
			this.help();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back closes the screen with RESULT_CANCELED, and returning true keeps the superclass
			// from handling the key again.
			setResult(RESULT_CANCELED);
			finish();
			result = true;
		}
		else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void C_finishActivity() {
		this.finish();
	}

	@Override
	public void C_startActivitys(LinearLayout view, byte mode) {
		// Removing first keeps only one screen in contentView before getThemeInterface adds the
		// next one.
		contentView.removeView(gLastView);
		getThemeInterface(view, mode);
	}
	
	//对应的地址
	private List<String> addrList;
	//设备名称
	private List<String> nameList;
}
