/*
 * Shows a full-screen circular mode menu of five icon-and-label items and answers taps with short
 * toasts. onCreate drops the title bar, loads the layout and calls init. init hands the icons and
 * labels to the CircleModeLayout and registers one listener for item clicks, the center click and
 * item touches. Only item 0 and the center give feedback; the other positions do nothing. A Timer
 * is created with the activity and cancelled in onDestroy.
 */
package com.galsatro.bra;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.galsatro.R;
import com.galsatro.bra.custom.CircleModeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class ActActivity extends Activity {

	private CircleModeLayout mCircleModeLayout;

	private static int safe = 50;

	private ImageView imageView;

	private int _xDelta;
	private int _yDelta;

	int height, scale, dotHeiht;
	ViewGroup rl_mode;
	private ImageView center_one, center_two, center_three, center_four;

	/**
	 * Five icons, paired by index with the five labels in texts; init passes both arrays together,
	 * so they must keep the same length and order.
	 */
	private int[] mItemImgs = { R.drawable.bra_main_one_selectora,
			R.drawable.bra_main_two_selectora, R.drawable.bra_main_three_selectora,
			R.drawable.bra_main_four_selectora, R.drawable.bra_main_five_selectora };
	private String[] texts = new String[] { "轻柔", "水波", "动感", "强震", "微按" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modea);

		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.act, menu);
		return true;
	}

	/**
	 * A java.util.Timer starts its own background thread when it is constructed, so this thread
	 * lives as long as the activity until onDestroy ends it.
	 */
	private Timer timer = new Timer();
	private TimerTask mTask = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling releases the timer thread; a cancelled Timer cannot schedule again, which
		// fits an activity that is being destroyed.
		timer.cancel();
	}

	byte[] dataBuffer = new byte[4];

	private int counter = 0, count = -1;

	// 标准一个字节数据-8个-以byte来操作bit
	byte[] bytes = { 0, 1, 2, 3, 4, 5, 6, 7 };

	int oneX = 0, oneY = 0;
	int lt1X = 0, lt1Y = 0;
	int lt2X = 0, lt2Y = 0;
	int lt3X = 0, lt3Y = 0;
	int lt4X = 0, lt4Y = 0;
	int dotX1 = 0, dotY1 = 0;
	int dotX2 = 0, dotY2 = 0;
	int dotX3 = 0, dotY3 = 0;
	int dotX4 = 0, dotY4 = 0;

	boolean isFirst = true;

	// 图标集
	private int[] images = { R.drawable.img_bra_mode_one_n };
	// 点图标集
	private int[] dotImages = new int[4];

	boolean isSel = true;

	private int ax = 0;
	private int by = 0;

	boolean isRun = true;

	byte one = bytes[0];

	/**
	 * 初始化所有变量控件组件
	 */
	private void init() {
		mCircleModeLayout = (CircleModeLayout) findViewById(R.id.id_modelayout);
		mCircleModeLayout.setMenuItemIconsAndTexts(mItemImgs, texts);
		mCircleModeLayout
				.setOnMenuItemClickListener(new CircleModeLayout.OnMenuItemClickListener() {
					@Override
					public void itemClick(View view, int pos) {
						// Only position 0 reacts; the other four positions reach default and do
						// nothing.
						switch (pos) {
						case 0:
							Toast.makeText(ActActivity.this, " ....   itemClick", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}

					@Override
					public void itemCenterClick(View view) {
						Toast.makeText(ActActivity.this, "you can do something just like ccb  ",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void itemTouch(View view, int pos, MotionEvent event) {
						// Touches are filtered the same way as clicks, so only item 0 shows a
						// toast.
						switch (pos) {
						case 0:
							Toast.makeText(ActActivity.this, "ontouch....  ", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				});
	}
}
