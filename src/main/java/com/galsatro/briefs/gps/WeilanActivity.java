/*
 * Lets the user set a circular fence on a Baidu map: a seek bar sets the radius, and a search box
 * geocodes an address. onCreate runs init, then draws the default point's marker, circle and
 * address window. Each seek-bar change clears the map, recomputes the zoom in radiusChange and
 * redraws either around the default point or, once `searched` is true, around the last search
 * result. The geocoder replies asynchronously: onGetGeoCodeResult records the search centre and
 * redraws, and onGetReverseGeoCodeResult puts the address in the shared popup view and shows it.
 * Saving shows only a toast.
 */
package com.galsatro.briefs.gps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.galsatro.R;
import com.galsatro.briefs.chart.JsonUtil;

public class WeilanActivity extends Activity implements View.OnClickListener,
		OnGetGeoCoderResultListener {
	/**
	 * Its lifecycle is forwarded in onResume, onPause and onDestroy.
	 */
	private MapView mMapView = null;
	/**
	 * The only source of point.
	 */
	private double latitude = 22.514644;
	/**
	 * init turns this and latitude into `point`; neither field changes afterwards.
	 */
	private double longitude = 114.054206;
	/**
	 * Both geocode callbacks overwrite this, so it holds whichever address arrived last.
	 */
	private String addr = "";
	
	private TextView tv_weilan_num;
	private  SeekBar seekBar;
	private  double fDensity;//每一刻度在地图上显示多少像素
	private  int progress;//进度条刻度
	private  int fenceRadius = 200;//围栏半径
	String number = "";

	private EditText et_weilan_search;//搜索栏
	private LinearLayout ll_weilan_ser;// 搜索布局
	private ImageView iv_weilan_ser;//搜索图标
	private TextView tv_weilan_sousuo;//搜索文本
	
	private ImageView iv_weilan_back;
	private RequestQueue mQueue;
	/**
	 * The map's zoom level. radiusChange derives it from fenceRadius.
	 */
	private int zoom = 18;
	/**
	 * The default position. It is always drawn with img_gps_tab, including next to a search
	 * result.
	 */
	private LatLng point;
	private BaiduMap mBaiduMap;
	/**
	 * Built once at field initialization with fenceRadius 200. Later radius changes do not alter
	 * this string.
	 */
	private String fence = "user/userFence.go?radius=" + fenceRadius
			+ "&productNo=1";

	private GeoCoder geoCoder;
	private TextView tv_weilan_save;//保存
	
	private View view;
	private TextView textView;// 本机位置信息
	private InfoWindow mInfoWindow;
	private double width;// 屏幕宽度
	private LatLng oldPoint;
	/**
	 * Set only after a successful geocode and never cleared; it selects which centre the seek-bar
	 * listener redraws around.
	 */
	boolean searched = false;
	/**
	 * Non-null whenever `searched` is true, since both are set in the same branch.
	 */
	private LatLng centerLatlng;
	boolean searchHidden = true;
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK must be initialised before setContentView inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gps_activity_weilan);
		init();
		// This must come after init, which assigns mMapView and point; changMap and the overlays
		// also need both.
		removeBD();
		changMap(point);
		addMarker(point, R.drawable.img_gps_tab);
		showW(point);
		showLocation(point);
	}

	private void init() {
		mQueue = Volley.newRequestQueue(this);
		mMapView = (MapView) findViewById(R.id.gps_weilan_map);
		seekBar = (SeekBar) findViewById(R.id.sb_gps_seekbar);
		tv_weilan_num = (TextView) findViewById(R.id.tv_weilan_num);
		et_weilan_search = (EditText) findViewById(R.id.et_weilan_search);
		tv_weilan_sousuo = (TextView) findViewById(R.id.tv_weilan_sousuo);
		tv_weilan_sousuo.setOnClickListener(this);
		iv_weilan_ser = (ImageView) findViewById(R.id.iv_weilan_ser);
		iv_weilan_ser.setOnClickListener(this);
		ll_weilan_ser = (LinearLayout) findViewById(R.id.ll_weilan_ser);
		iv_weilan_back = (ImageView) findViewById(R.id.iv_weilan_back);
		iv_weilan_back.setOnClickListener(this);
		
		DisplayMetrics displayMetrics =getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		// Spreads the bar's usable width over 1000 steps. For example, a width of 1080 px and 51
		// dp of 153 px at density 3 give (1080-153)/1000 = 0.927 px per step.
		fDensity = (width-JsonUtil.dip2px(this, 51.0F))/1000;
		
		tv_weilan_save = (TextView) findViewById(R.id.tv_weilan_save);
		tv_weilan_save.setOnClickListener(this);
		
		// The listener is attached only afterwards, so this initial value does not trigger a
		// redraw.
		seekBar.setProgress(200);
		seekBar.setOnSeekBarChangeListener(mSeekChange);
		LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		number = "200";
		// Uses the same margin formula as the listener so the label starts over the thumb: 200 ×
		// 0.927 ≈ 185 px.
		paramsStrength.leftMargin = (int) (200 *fDensity);
		tv_weilan_num.setLayoutParams(paramsStrength);
		tv_weilan_num.setText(number+"m");
		// 初始化当前位置信息及当前位置infowindow
		view = LayoutInflater.from(this).inflate(
				R.layout.gps_overlay_popup, null);
		textView = (TextView) view.findViewById(R.id.my_postion);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setTrafficEnabled(true);
		// 设置当前默认经纬度
		point = new LatLng(latitude, longitude);

		// The projection is used only once the map has loaded. The window is anchored 15 px above
		// the point, converted back to a LatLng.
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				Point p = mBaiduMap.getProjection().toScreenLocation(point);
				p.y -= 15;// 弹出框悬浮在地图的位置(获取像素坐标)
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
				mInfoWindow = new InfoWindow(view, llInfo, 0);
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
		});
		// 地理编码检索实例
		geoCoder = GeoCoder.newInstance();
		// Results from both geocode and reverseGeoCode arrive in this activity's two callbacks.
		geoCoder.setOnGetGeoCodeResultListener(this);
	}

	// seekbar监听
	private SeekBar.OnSeekBarChangeListener mSeekChange = new SeekBar.OnSeekBarChangeListener() {
		@Override
		// 滚动时,数值发生变化时
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			number = progress+"";
			LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsStrength.leftMargin = (int) (progress * fDensity);
			tv_weilan_num.setLayoutParams(paramsStrength);
			tv_weilan_num.setText(number+"m");
			// Removes all overlays, so each progress step redraws the marker and circle from
			// scratch instead of stacking circles.
			mBaiduMap.clear();
			WeilanActivity.this.progress = seekBar.getProgress();
            fenceRadius = WeilanActivity.this.progress;
			// Runs before changMap so that the new zoom is part of the animated map status.
			radiusChange();
			if (!searched) {
				changMap(point);
				addMarker(point, R.drawable.img_gps_tab);
				showW(point);
				showLocation(point);
			}else {
				// After a search, the circle and the address centre on the result, while the
				// default point still gets its own marker.
				changMap(centerLatlng);
				addMarker(centerLatlng, R.drawable.img_gps_map);
				addMarker(point, R.drawable.img_gps_tab);
				showW(centerLatlng);
				showLocation(centerLatlng);
			}
		}

		@Override
		// 滚动开始时
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		// 滚动结束后
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	/**
	 * 改变地图中心点
	 * 
	 * @param point
	 */
	private void changMap(LatLng point) {
		// Uses the current `zoom` field, so the caller must update it through radiusChange first.
		MapStatus mMapStatus = new MapStatus.Builder().target(point)
				.zoom(zoom).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
	}

	/**
	 * 添加marker
	 * 
	 * @param point
	 * @param ico
	 */
	private void addMarker(LatLng point, int ico) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(ico);
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		mBaiduMap.addOverlay(option);
	}

	/**
	 * 移动到定位点
	 */
	@SuppressWarnings("unused")
	private void bdLoction() {
		MapStatus mMapStatus = new MapStatus.Builder().target(point)
				.zoom(zoom).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 移动到地图中心点
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		showLocation(point);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.img_gps_tab);
		// 构建MarkerOptions，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
	}

	/**
	 * 显示圆形
	 * 
	 * @param point
	 */
	private void showW(LatLng point) {
		// The radius is fenceRadius, the same number the label shows with an "m" suffix.
		OverlayOptions CircleOption = new CircleOptions()
				.center(point)
				.radius(fenceRadius)
				.stroke(new Stroke(2, 0x20000000))
				.fillColor(0x20000000);
		mBaiduMap.addOverlay(CircleOption);
	}

	/**
	 * 显示位置信息
	 * 
	 * @param pt
	 */
	private void showLocation(LatLng pt) {
		// The request is asynchronous; the popup is shown only in onGetReverseGeoCodeResult.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(pt));
		// 获取InfoWindow的OnInfoWindowClickListener监听者
		final InfoWindow.OnInfoWindowClickListener onWindowClick = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				// 隐藏infowindow
				mBaiduMap.hideInfoWindow();
			}
		};
		// 点击弹窗时交给监听者隐藏
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onWindowClick.onInfoWindowClick();
			}
		});
		// Prepared at pt without an offset; it is used only if the callback finds no projection to
		// compute the raised position.
		mInfoWindow = new InfoWindow(view, pt, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// The geocoder and request queue are created in init and released here, after the MapView.
		geoCoder.destroy();
		mQueue.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 隐藏缩放控件并移除地图上多余的控件
	 */
	public void removeBD() {
		// Finds the first ZoomControls child and hides it, then removes whichever child sits at
		// index 1.
		int count = mMapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < count; i++) {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_weilan_back:
			this.finish();
			break;
		case R.id.iv_weilan_ser:
			if (searchHidden) {
				ll_weilan_ser.setVisibility(View.VISIBLE);
				searchHidden = false;
			}else {
				ll_weilan_ser.setVisibility(View.GONE);
				searchHidden = true;
			}
			break;
		case R.id.tv_weilan_save:
			// Only a toast is shown; neither fenceRadius nor the point is stored or sent.
			Toast.makeText(WeilanActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_weilan_sousuo:
			// The search is limited to one fixed city. The map is cleared at once, and the redraw
			// happens later in onGetGeoCodeResult.
			geoCoder.geocode(new GeoCodeOption().city("深圳").address(
					et_weilan_search.getText().toString()));
			 mBaiduMap.clear();
			 break;
		default:
			break;
		}

	}

	/**
	 * Maps the radius to a zoom level: 250 gives 18 and 600 gives 16. Values above 2000 match no
	 * branch and keep the previous zoom.
	 */
	private void radiusChange() {
		if (fenceRadius <= 100) {
			zoom = 19;
		} else if (fenceRadius > 100 && fenceRadius <= 300) {
			zoom = 18;
		} else if (fenceRadius > 300 && fenceRadius <= 500) {
			zoom = 17;
		} else if (fenceRadius > 500 && fenceRadius <= 1000) {
			zoom = 16;
		} else if (fenceRadius > 1000 && fenceRadius <= 2000) {
			zoom = 15;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(WeilanActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
		} else {
			// Clears the map again and hides the old popup before drawing the result.
			mBaiduMap.clear();
			mBaiduMap.hideInfoWindow();
			LatLng latLng = new LatLng(result.getLocation().latitude,
					result.getLocation().longitude);
			addr = result.getAddress();
			centerLatlng = new LatLng(result.getLocation().latitude,
					result.getLocation().longitude);
			changMap(latLng);
			addMarker(latLng, R.drawable.img_gps_map);
			addMarker(point, R.drawable.img_gps_tab);
			showW(latLng);
			showLocation(latLng);
			// From now on, seek-bar changes redraw around centerLatlng instead of point.
			searched = true;
		}
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				addr = result.getAddress();
				textView.setText(addr);
				Toast.makeText(WeilanActivity.this, result.getAddress(),
						Toast.LENGTH_LONG).show();
				LatLng po = result.getLocation();
				// If there is no projection, the window that showLocation built at the unshifted
				// point is shown instead.
				if (mBaiduMap.getProjection() != null) {
					Point p = mBaiduMap.getProjection().toScreenLocation(po);
					p.y -= 15;// 弹出框悬浮在地图的位置(获取像素坐标)
					LatLng llInfo = mBaiduMap.getProjection()
							.fromScreenLocation(p);
					mInfoWindow = new InfoWindow(view, llInfo, 0);
				}
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
	}


}
