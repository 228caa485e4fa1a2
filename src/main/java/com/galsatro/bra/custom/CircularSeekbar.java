/*
 * Holds an integer progress out of maxProgress. A press or drag turns the angle of the touch point
 * around the centre into a progress value. setProgress stores it, notifies the listener only when
 * it changes, and redraws. onDraw paints a faint full ring, then a white arc that starts at the
 * top and sweeps clockwise in proportion to the progress.
 */
package com.galsatro.bra.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar on a circle, from the top clockwise: it shows the progress and a drag sets it.
 */
public class CircularSeekbar extends View {
	public interface OnSeekChangeListener {
		void onProgressChange(CircularSeekbar view, int newProgress, boolean touchUp);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSeekChangeListener listener;
	private int progress;
	private int maxProgress = 100;

	public CircularSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setSeekBarChangeListener(OnSeekChangeListener listener) {
		this.listener = listener;
	}

	public int getProgress() {
		return progress;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/** Sets the progress and tells the listener when it changes; a progress from outside (touchUp) does not count as a drag. */
	public void setProgress(int progress, boolean touchUp) {
		// The listener fires only when the value differs, so repeated moves onto the same step
		// stay silent.
		boolean changed = progress != this.progress;
		this.progress = progress;
		if (listener != null && changed) {
			listener.onProgressChange(this, progress, touchUp);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			// Taking atan2 of the horizontal offset over the upward offset measures the angle
			// clockwise from the top: a touch right of the centre gives 90°, and a touch left of
			// it gives -90°.
			double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
			// Adding 360 and taking the remainder maps -90° to 270°; with maxProgress 100, 90°
			// gives 25 and 270° gives 75.
			setProgress((int) ((angle + 360) % 360 / 360 * maxProgress), false);
		}
		// Consuming every event, DOWN included, keeps the following MOVE events coming to this
		// view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.max(4, getWidth() / 30f);
		// The ring is inset by the stroke so the thick arc stays inside the view's bounds.
		RectF ring = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.argb(80, 255, 255, 255));
		canvas.drawArc(ring, 0, 360, false, paint);
		paint.setColor(Color.WHITE);
		// A start angle of -90 is the top; when maxProgress is 0 or less, no arc is drawn instead
		// of dividing by it.
		canvas.drawArc(ring, -90, maxProgress <= 0 ? 0 : 360f * progress / maxProgress, false, paint);
	}
}
