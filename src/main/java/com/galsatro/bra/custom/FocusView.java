/*
 * Lets the user drag a finger across the view to draw a faint freehand curve, then replays it step
 * by step. Touch events build a smoothed Path and a dense list of points, and on release each
 * point's y position is turned into a level from 0 to 100. A caller then advances the replay index
 * with setItem, and each redraw appends one more smoothed segment to a brighter second path and
 * draws a dot bitmap at the current point. A new touch-down clears the curve, the points, the
 * levels and the replay position.
 */
package com.galsatro.bra.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.galsatro.R;

import java.util.ArrayList;
import java.util.List;

public class FocusView extends View {
	private Paint mBitmapPaint;
	private Bitmap bitmap;
	private Path path, path2;
	private Paint paint, paint2;
	private int width, height;
	private float mX, mY;
	/**
	 * Points sampled along the stroke about one density unit apart; replay indexes into this list,
	 * and strength gets one entry per point.
	 */
	private List<PointF> pointFs = new ArrayList<PointF>();
	/**
	 * Null until a stroke is released; holds the levels in reverse point order.
	 */
	private int[] strength = null;
	/**
	 * Replay position; -1 means nothing is replayed and only the raw stroke is drawn.
	 */
	private int item = -1;
	private int maxItem = 0;
	private boolean isRun = false;
	private float imageWidth = 0, imageHeight = 0;
	/**
	 * Pixels per density-independent unit, used as the sampling step in recordPoints.
	 */
	private float disDensity;

	public FocusView(Context context) {
		super(context);
		// The context must be an Activity, because it is cast to read the display metrics; any
		// other context throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		disDensity = dm.density;

		init();
	}

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		disDensity = dm.density;
		init();
	}

	public int[] getStrength() {
		return strength;
	}

	public int getMaxItem() {
		return maxItem;
	}

	public boolean getIsRun() {
		return isRun;
	}

	public void setIsRun(boolean isRun) {
		this.isRun = isRun;
		invalidate();
	}

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Kept for the touch bounds test in onTouchEvent.
		width = getMeasuredWidth();
		height = getMeasuredHeight();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
		// Each draw appends one segment for the current item to path2 instead of rebuilding it, so
		// the replayed curve is only continuous when item advances one step between redraws.
		if (item < pointFs.size() - 1 && item >= 0) {
			if (item == 0) {
				path2.moveTo(pointFs.get(item).x, pointFs.get(item).y);
			} else {
				// Curves through the previous point toward the midpoint between it and the current
				// one, the same midpoint smoothing the raw stroke gets in move.
				path2.quadTo(pointFs.get(item - 1).x, pointFs.get(item - 1).y,
						(pointFs.get(item - 1).x + pointFs.get(item).x) / 2,
						(pointFs.get(item - 1).y + pointFs.get(item).y) / 2);
			}
			if (item == pointFs.size() - 1) {
				path2.quadTo(
						(pointFs.get(item - 1).x + pointFs.get(item).x) / 2,
						(pointFs.get(item - 1).y + pointFs.get(item).y) / 2,
						pointFs.get(item).x, pointFs.get(item).y);
			}
		} else if (item != -1) {
			if (item == 0) {
				path2.moveTo(pointFs.get(item).x, pointFs.get(item).y);
			} else {
				path2.quadTo(pointFs.get(item - 1).x, pointFs.get(item - 1).y,
						(pointFs.get(item - 1).x + pointFs.get(item).x) / 2,
						(pointFs.get(item - 1).y + pointFs.get(item).y) / 2);
			}
			if (item == pointFs.size() - 1) {
				path2.quadTo(
						(pointFs.get(item - 1).x + pointFs.get(item).x) / 2,
						(pointFs.get(item - 1).y + pointFs.get(item).y) / 2,
						pointFs.get(item).x, pointFs.get(item).y);
			}
			// Reaching or passing the last point ends the replay, so getIsRun reports false from
			// here on.
			isRun = false;
		}

		canvas.drawPath(path2, paint2);

		// The dot bitmap is offset by half its size so it is centred on the point; once item
		// passes the end it stays on the last point.
		if (item < pointFs.size() - 1 && item >= 0) {
			canvas.drawBitmap(bitmap, pointFs.get(item).x - imageWidth,
					pointFs.get(item).y - imageHeight, mBitmapPaint);
		} else if (item >= pointFs.size() - 1 && item != -1) {
			canvas.drawBitmap(bitmap, pointFs.get(pointFs.size() - 1).x
					- imageWidth, pointFs.get(pointFs.size() - 1).y
					- imageHeight, mBitmapPaint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Strict bounds: a touch at x = 0 or x = width is dropped, so a down on the edge
			// starts no new stroke and later moves extend the old one.
			if (x > 0 && x < width && y > 0 && y < height) {
				startMove(x, y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (x > 0 && x < width && y > 0 && y < height) {
				move(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (x > 0 && x < width && y > 0 && y < height) {
				move(x, y);
			}
			// The array is reused only when its length still matches the point count.
			if (strength == null || strength.length != pointFs.size()) {
				strength = new int[pointFs.size()];
			}
			for (int i = 0; i < pointFs.size(); i++) {
				// Example: a point at y = 200 gives level 50, while y = 500 gives 125 and is
				// clamped to 100; point i is written at index size - 1 - i, so the last point
				// drawn comes first.
				int level = Math.round(pointFs.get(i).y / 4);
				if (level < 0) {
					strength[pointFs.size() - 1 - i] = 0;
				} else if (level > 100) {
					strength[pointFs.size() - 1 - i] = 100;
				} else {
					strength[pointFs.size() - 1 - i] = level;
				}

			}
			// The replay length a caller can step item up to.
			maxItem = pointFs.size();
			break;
		}
		invalidate();

		return true;
	}

	private void startMove(float x, float y) {
		isRun = false;
		// Starting a stroke discards the previous one entirely, including the replay path and the
		// levels.
		path.reset();
		path2.reset();
		pointFs.clear();
		item = -1;
		strength = null;
		pointFs.add(new PointF(x, y));
		mX = x;
		mY = y;
		path.moveTo(x, y);
	}

	private void move(float x, float y) {
		recordPoints(x, y);
		// The raw path curves through the previous touch point to the midpoint of the new segment,
		// which rounds the corners between touch samples.
		path.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
		mX = x;
		mY = y;
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true); 
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		// Alpha 100 makes the raw stroke a faint guide under the opaque replay path drawn with
		// paint2.
		paint.setAlpha(100);

		paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setStrokeWidth(4);
		paint2.setColor(Color.WHITE);
		paint2.setStyle(Paint.Style.STROKE);
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_bra_locus_dot).copy(Bitmap.Config.ARGB_8888, true);
		// Half the bitmap size, from integer division, used to centre the dot on a point.
		imageWidth = bitmap.getWidth() / 2;
		imageHeight = bitmap.getHeight() / 2;
		path = new Path();
		path2 = new Path();
	}

	private void recordPoints(float x, float y) {
		double distance = Math.sqrt((x - mX) * (x - mX) + (y - mY) * (y - mY));
		double units = distance / disDensity;
		// At least one step, so a zero-length move still adds a point.
		double n = Math.max(Math.ceil(units), 1);
		// Points run from the previous position (i = 0) up to but not including the new one, which
		// a following call starts from. Example: moving 10 px at density 2 gives n = 5 and points
		// at 0, 0.2, 0.4, 0.6 and 0.8 of the way.
		for (int i = 0; i < n; i++) {
			float ax = (float) (mX + (x - mX) * i / n);
			float ay = (float) (mY + (y - mY) * i / n);
			pointFs.add(new PointF(ax, ay));
		}
	}
}
