/*
 * Draws five overlapping wave outlines, one opaque and four translucent, whose height follows an
 * amplitude value. The first measure pass builds five parallel point lists across the view. Each
 * message to updateHandler, sent by setAmplitude or by a focus change, does the following: it
 * rescales the heights, shifts each list right at its own speed, rewrites the y values, rebuilds
 * the paths with getPath and invalidates so onDraw strokes them. getPath reads a list's first
 * point, so onMeasure must fill the lists before any update message is handled.
 */
package com.galsatro.bra.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.galsatro.briefs.chart.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class RecorderView extends View {

	private Path mWavePath;
	private Path maWavePath;
	private Path mbWavePath;
	private Path mcWavePath;
	private Path mdWavePath;

	/**
	 * Anchor points of the main wave. The four lists below hold the same count, because the update
	 * loop and resetPoints index all five with mPointsList's indices.
	 */
	private List<Point> mPointsList;

	private float mWaveHeight = 200;
	private float maWaveHeight = 200;
	private float mbWaveHeight = 200;
	private float mcWaveHeight = 200;
	private float mdWaveHeight = 200;

	/**
	 * Multiplier in every wave height. The one-argument constructor keeps 2, while the others take
	 * the value JsonUtil.dip2px(context, 2f) returns.
	 */
	int hSize = 2;
	private float mWaveWidth = 200;
	/**
	 * Pixels each list moves right per update message; SPEEDd also advances mMoveLen and
	 * mLeftSide.
	 */
	public static final float SPEED = 1.5f;
	public static final float SPEEDa = 1.7f;
	public static final float SPEEDb = 1.9f;
	public static final float SPEEDc = 2.1f;
	public static final float SPEEDd = 2.3f;

	private List<Point> maList = new ArrayList<Point>();
	private List<Point> mbList = new ArrayList<Point>();
	private List<Point> mcList = new ArrayList<Point>();
	private List<Point> mdList = new ArrayList<Point>();

	private int mViewHeight;
	private int mViewWidth;

	private float mMoveLen;

	/**
	 * x at which getPath's closing edge rejoins the left side; it starts at -mWaveWidth.
	 */
	private float mLeftSide;
	// 中线
	private float mLevelLine;

	private Paint mPaint;
	private Paint spaint;
	private boolean isMeasured = false;

	private float amplitude = 0;

	public RecorderView(Context context) {
		super(context);
		init();
	}

	public RecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		hSize = JsonUtil.dip2px(context, 2f);
	}

	public RecorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		hSize = JsonUtil.dip2px(context, 2f);
	}

	public float getAmplitude() {
		return amplitude;
	}

	/**
	 * Stores the value and queues one update message; the heights change only when updateHandler
	 * handles it.
	 */
	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
		updateHandler.sendEmptyMessage(0);
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the view; each message
	 * advances the animation by one step.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Heights scale linearly with amplitude: amplitude 1 with hSize 2 gives 18, 12, 16, 10
			// and 22 pixels for the five waves.
			mWaveHeight = amplitude * 9 * hSize;
			maWaveHeight = amplitude * 6 * hSize;
			mbWaveHeight = amplitude * 8 * hSize;
			mcWaveHeight = amplitude * 5 * hSize;
			mdWaveHeight = amplitude * 11 * hSize;
			mMoveLen += SPEEDd;
			mLevelLine = mViewHeight / 2;
			if (mLevelLine < 0) {
				mLevelLine = 0;
			}
			mLeftSide += SPEEDd;
			for (int i = 0; i < mPointsList.size(); i++) {
				mPointsList.get(i).setX(mPointsList.get(i).getX() + SPEED);
				maList.get(i).setX(maList.get(i).getX() + SPEEDa);
				mbList.get(i).setX(mbList.get(i).getX() + SPEEDb);
				mcList.get(i).setX(mcList.get(i).getX() + SPEEDc);
				mdList.get(i).setX(mdList.get(i).getX() + SPEEDd);
				// Every four points form one wavelength. Indices 0 and 2 sit on the midline, 1
				// lies below it by the height and 3 lies above it, since screen y grows downward.
				switch (i % 4) {
				case 0:
				case 2:
					mPointsList.get(i).setY(mLevelLine);
					maList.get(i).setY(mLevelLine);
					mbList.get(i).setY(mLevelLine);
					mcList.get(i).setY(mLevelLine);
					mdList.get(i).setY(mLevelLine);
					break;
				case 1:
					mPointsList.get(i).setY(mLevelLine + mWaveHeight);
					maList.get(i).setY(mLevelLine + maWaveHeight);
					mbList.get(i).setY(mLevelLine + mbWaveHeight);
					mcList.get(i).setY(mLevelLine + mcWaveHeight);
					mdList.get(i).setY(mLevelLine + mdWaveHeight);
					break;
				case 3:
					mPointsList.get(i).setY(mLevelLine - mWaveHeight);
					maList.get(i).setY(mLevelLine - maWaveHeight);
					mbList.get(i).setY(mLevelLine - mbWaveHeight);
					mcList.get(i).setY(mLevelLine - mcWaveHeight);
					mdList.get(i).setY(mLevelLine - mdWaveHeight);
					break;
				}
			}
			// mMoveLen counts movement since the last reset. With mWaveWidth 500 the threshold is
			// 375, which it passes on about the 164th message at 2.3 per step.
			if (mMoveLen >= mWaveWidth - mWaveWidth / 4) {
				mMoveLen = 0;
				resetPoints();
			}
			mWavePath.reset();
			maWavePath.reset();
			mbWavePath.reset();
			mcWavePath.reset();
			mdWavePath.reset();
			mWavePath = getPath(mPointsList);
			maWavePath = getPath(maList);
			mbWavePath = getPath(mbList);
			mcWavePath = getPath(mcList);
			mdWavePath = getPath(mdList);
			invalidate();
		}
	};

	/**
	 * 把所有点放回原位
	 */
	private void resetPoints() {
		// Puts every list back on the grid i * mWaveWidth / 4 - mWaveWidth used in onMeasure, with
		// all five at the same x and without the per-list offsets added there.
		mLeftSide = -mWaveWidth;
		for (int i = 0; i < mPointsList.size(); i++) {
			mPointsList.get(i).setX((i * mWaveWidth / 4) - mWaveWidth);
			maList.get(i).setX((i * mWaveWidth / 4) - mWaveWidth);
			mbList.get(i).setX((i * mWaveWidth / 4) - mWaveWidth);
			mcList.get(i).setX((i * mWaveWidth / 4) - mWaveWidth);
			mdList.get(i).setX((i * mWaveWidth / 4) - mWaveWidth);
		}
	}

	/**
	 * 在这初始化一些数值
	 */
	private void init() {
		mPointsList = new ArrayList<Point>();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.argb(0xff, 0xfc, 0xc5, 0xc5));
		mPaint.setStrokeWidth(2);

		spaint = new Paint();
		spaint.setAntiAlias(true);
		spaint.setStyle(Paint.Style.STROKE);
		spaint.setColor(Color.argb(0x78, 0xfc, 0xc5, 0xc5));
		// setAlpha replaces the 0x78 alpha given by setColor, so the secondary waves are drawn at
		// alpha 188.
		spaint.setAlpha(188);
		mWavePath = new Path();
		maWavePath = new Path();
		mbWavePath = new Path();
		mcWavePath = new Path();
		mdWavePath = new Path();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Queues one update on every focus change, whether focus is gained or lost.
		start();
	}

	/**
	 * 开始移动
	 */
	private void start() {
		updateHandler.sendEmptyMessage(0);
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The lists are built only on the first pass; later passes keep the points from the first
		// size.
		if (!isMeasured) {
			isMeasured = true;
			mViewHeight = getMeasuredHeight();
			mViewWidth = getMeasuredWidth();

			mLevelLine = mViewHeight / 2;

			mWaveHeight = mViewWidth / 5.0f * amplitude;
			mWaveWidth = (float) (mViewWidth * 0.5);

			mLeftSide = -mWaveWidth;

			// For a width of 1000, mWaveWidth is 500 and n is round(2.5) = 3, giving 4 * 3 + 5 =
			// 17 points at x = -500, -375, ... 1500.
			int n = (int) Math.round((mViewWidth / mWaveWidth + 0.5));
			for (int i = 0; i < (4 * n + 5); i++) {
				float x = (i * mWaveWidth / 4) - mWaveWidth;
				float y = 0;
				switch (i % 4) {
				case 0:
				case 2:
					y = mLevelLine;
					break;
				case 1:
					y = mLevelLine + mWaveHeight;

					break;
				case 3:
					y = mLevelLine - mWaveHeight;

					break;
				}
				mPointsList.add(new Point(x, y));
				// The secondary waves start shifted right by a quarter, sixth, eighth and tenth of
				// mWaveWidth, so their crests sit apart from the main wave's.
				maList.add(new Point(x + mWaveWidth / 4, y));
				mbList.add(new Point(x + mWaveWidth / 6, y));
				mcList.add(new Point(x + mWaveWidth / 8, y));
				mdList.add(new Point(x + mWaveWidth / 10, y));
			}
		}
	}
	



	@Override
	protected void onDraw(Canvas canvas) {
		// The opaque main wave is stroked first, then the four translucent waves over it.
		canvas.drawPath(mWavePath, mPaint);
		canvas.drawPath(maWavePath, spaint);
		canvas.drawPath(mbWavePath, spaint);
		canvas.drawPath(mcWavePath, spaint);
		canvas.drawPath(mdWavePath, spaint);
	}

	/**
	 * 根据点集合拼接路径
	 * 
	 * @param mPointsList
	 * @return
	 */
														
	public Path getPath(List<Point> mPointsList) {
		// The parameter and this local hide the fields of the same names, so from the view this
		// method reads only mViewHeight and mLeftSide.
		Path mWavePath = new Path();
		mWavePath.moveTo(mPointsList.get(0).getX(), mPointsList.get(0).getY());

		int i = 0;
		// Each step makes a quadratic curve with the odd point as control and the next even point
		// as end. With 17 points, i runs 0, 2, ... 14 and leaves at 16, the last point.
		for (i = 0; i < mPointsList.size() - 2; i = i + 2) {
			mWavePath.quadTo(mPointsList.get(i + 1).getX(), mPointsList.get(i + 1).getY(),
					mPointsList.get(i + 2).getX(), mPointsList.get(i + 2).getY());
		}
		// Drops from the last point to 3000 pixels below the view, runs left to mLeftSide and
		// closes back to the first point.
		mWavePath.lineTo(mPointsList.get(i).getX(), mViewHeight + 3000);

		mWavePath.lineTo(mLeftSide, mViewHeight + 3000);

		mWavePath.close();
		return mWavePath;
	}

	class MyTimerTask extends TimerTask {
		Handler handler;

		public MyTimerTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Each run posts one empty message to the given handler; with updateHandler that is
			// one animation step.
			handler.sendMessage(handler.obtainMessage());
		}

	}

	// 点
	class Point {
		private float x;
		private float y;

		public float getX() {
			return x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return y;
		}

		public void setY(float y) {
			this.y = y;
		}

		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}
}
