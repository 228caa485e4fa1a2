/*
 * Shows a map centred on a fixed starting coordinate, moves a location marker a small step every
 * five seconds, and shows the reverse-geocoded address of that point in a text view and a popup.
 * onCreate enables the location and traffic layers, animates the camera to the start at zoom 13,
 * hides the zoom controls, requests the first address and starts the timer. Each timer tick posts
 * to the handler, which advances the shared latitude and longitude, updates the marker and asks
 * the geocoder again. The geocoder callback stores addr, rebuilds the popup and shows it.
 * Lifecycle calls are forwarded to the MapView, and onDestroy cancels the timer and releases the
 * geocoder.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.galsatro.R;
import com.galsatro.briefs.gps.WarnActivity;
import com.galsatro.briefs.gps.WeilanActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RegionActivity extends Activity implements View.OnClickListener {

	private String addr;
	private TextView saddr;
	private GeoCoder geoCoder;
	private TextView tv_gps_tixing;
	private BaiduMap mBaiduMap;
	private ImageView iv_gps_setting;
	private ImageView gps_region_back;
	private LatLng point;
	private MyLocationData data;
	private View view;    
	private InfoWindow mInfoWindow;
	private TextView textView;
	// MapView 是地图主控件
	private MapView mMapView = null;
	   private Thread thread;
		/**
		 * Starting coordinates; the handler increases both on every tick, so they are the current
		 * marker position.
		 */
		private double latitude = 22.514644;
		private double longitude = 114.054206;
	boolean isZuji = true;
	boolean isFirst = false;

	List<LatLng> pts = new ArrayList<LatLng>();
	Timer timer = new Timer();  
	  /**
	   * Runs on the Timer's own background thread, so it only posts a message and leaves all map
	   * and view work to the handler.
	   */
	  TimerTask task = new TimerTask() {
		  
		@Override
		public void run() {
			   handler.sendEmptyMessage(0); 
			
		}
	};
	 
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		// Each tick adds 0.0001 to both coordinates; after 10 ticks (about 50 s) the latitude is
		// 22.515644.
		latitude+=0.0001;
		longitude+=0.0001;
			data = new MyLocationData.Builder().accuracy(20)
			// 此处设置开发者获取到的方向信息，顺时针0-360
			.direction(100).latitude(latitude).longitude(longitude).build();
			mBaiduMap.setMyLocationData(data);	
			geoC(new LatLng(latitude, longitude));
			showLocation(new LatLng(latitude, longitude), addr);
			// The reverse geocode is asynchronous, so addr usually still holds the previous tick's
			// address here; the callback sets the text again when the new one arrives.
			saddr.setText(addr);
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised before setContentView, which inflates the MapView from the
		// layout.
		SDKInitializer.initialize(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gps_region_main);
		mMapView = (MapView) findViewById(R.id.bdmap);
		saddr = (TextView) findViewById(R.id.tv_gps_city);
		view = LayoutInflater.from(RegionActivity.this).inflate(
				R.layout.gps_overlay_popup, null);
		textView = (TextView) view.findViewById(R.id.my_postion);
		tv_gps_tixing = (TextView) findViewById(R.id.tv_gps_tixing);
		tv_gps_tixing.setOnClickListener(this);
		
		iv_gps_setting = (ImageView) findViewById(R.id.iv_gps_setting);
		iv_gps_setting.setOnClickListener(this);

		gps_region_back = (ImageView) findViewById(R.id.gps_region_back);
		gps_region_back.setOnClickListener(this);
		mBaiduMap = mMapView.getMap();
		
		// 开启定位图层
		mBaiduMap .setMyLocationEnabled(true);
		// 开启地图的路况图层
		mBaiduMap.setTrafficEnabled(true);
	    point = new LatLng(latitude, longitude);

		geoCoder = GeoCoder.newInstance();

		// 地图状态的更新
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(13)
				.build();
		// 地图Status对象，以包含经纬度、缩放等属性
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		// 隐藏缩放控件
		 removeBD();	
		geoC(new LatLng(latitude, longitude));
		// 定位数据
		 data = new MyLocationData.Builder().accuracy(0)
	
			.direction(100).latitude(22.514644).longitude(114.054206).build();
		// This first marker uses accuracy 0, while later ticks use 20.
		mBaiduMap.setMyLocationData(data);
		// addr is still unset at this point, so the text stays blank until the first geocode
		// result arrives.
		saddr.setText(addr);
		// First tick after 10 ms, then one every 5000 ms.
		timer.schedule(task, 10, 5000);
 	}

	/**
	 * 自定义定位标的弹窗设置
	 */
	private void showLocation(LatLng pt, String addr) {
		// Builds a new InfoWindow but does not show it; only the geocode callback calls
		// showInfoWindow. A click on the popup view hides it again.
		textView.setText(addr);
		// 点击弹窗时交给监听者隐藏
		final InfoWindow.OnInfoWindowClickListener onWindowClick = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();
			}
		};
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onWindowClick.onInfoWindowClick();
			}
		});
		mInfoWindow = new InfoWindow(view, pt, 0);
	}

	// 地址解析器
	private void geoC(LatLng location) {
		// Each call installs a fresh result listener, replacing the previous one on the shared
		// geocoder.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(
					ReverseGeoCodeResult reverseGeoCodeResult) {
				// 获取反向地址解析结果的位置信息
				addr = reverseGeoCodeResult.getAddress();
				// 展示相关的信息
				 showLocation(new LatLng(latitude, longitude), addr);
				 // The popup is rebuilt at the current latitude and longitude, which may already
				 // have moved on by a tick since the request was made.
				 saddr.setText(addr);
				mBaiduMap.showInfoWindow(mInfoWindow);
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			}
		});
	}

	@Override
	protected void onDestroy() { 
		super.onDestroy();
		// Cancelling stops further ticks, and nulling the timer makes a second onDestroy skip this
		// block.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		// 在Activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		geoCoder.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//在Activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//在Activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}
	public void weilan(View view){
	}
   //添加假数据

	public void latlngData(){
	    // Fills pts with 12 points: 7 stepping +0.2 in latitude and +0.1 in longitude, then 5
	    // stepping -0.1 and +0.2. The first run ends at i=6 on 23.713442, 114.65296, which is also
	    // the second run's start.
	    for(int i =0;i<7;i++){
	    	double na = 22.513442 + i*(0.2);
	        double nb = 114.05296 + i*(0.1);
	        LatLng pt = new LatLng(na,nb);
	        pts.add(pt);
	    }
	    for(int i =0;i<5;i++){
	    	double na = 23.713442 - i*(0.1);
	        double nb = 114.65296 + i*(0.2);
	        LatLng pt = new LatLng(na,nb);
	        pts.add(pt);
	    }


	}
	
	/**
	 * Hides the first ZoomControls child of the map view, then removes the map view's child at
	 * index 1.
	 */
	public void removeBD(){
		int childCount = mMapView.getChildCount();        
	        View zoom = null;        
	        for (int i = 0; i < childCount; i++) {            
	            View child = mMapView.getChildAt(i);            
	             if (child instanceof ZoomControls) {                
	                 zoom = child;  
	                 break;
	             }        
	        }       
	        zoom.setVisibility(View.GONE);
	        mMapView.removeViewAt(1);
	}

	@Override
	public void onClick(View arg0) {
		// The two settings controls open their own activities; back closes this screen.
		switch (arg0.getId()) {
		case R.id.tv_gps_tixing:
			Intent intent = new Intent(this,WarnActivity.class);
			startActivity(intent);
			break;
		case R.id.gps_region_back:
			RegionActivity.this.finish();
			break;
		case R.id.iv_gps_setting:
			Intent intent2 = new Intent(this,WeilanActivity.class);
			startActivity(intent2);
			
			break;
		default:
			break;
		}
		
	}
}
