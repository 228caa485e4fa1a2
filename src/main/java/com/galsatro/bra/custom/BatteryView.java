/*
 * Draws a battery outline with a terminal cap on its right and an inner bar whose length follows
 * the stored power; setPower clamps the value and then triggers a redraw.
 */
package com.galsatro.bra.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery that fills as far as the wearable's power, 0 to 100.
 */
public class BatteryView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int power;

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPower(int power) {
		// Out-of-range values are clamped, so -5 becomes 0 and 150 becomes 100.
		this.power = Math.max(0, Math.min(100, power));
		invalidate();
	}

	public int getPower() {
		return power;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: w 100 and h 40 give cap 10 and stroke 4, so the outline runs from x 2 to 90; at
		// power 50 the bar runs from x 8 to 8 + 74 × 0.5 = 45.
		float w = getWidth(), h = getHeight(), cap = w / 10, stroke = Math.max(2, h / 10);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.WHITE);
		canvas.drawRect(stroke / 2, stroke / 2, w - cap, h - stroke / 2, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(w - cap, h / 3, w, h * 2 / 3, paint);
		// Below 20 the bar is red, and from 20 up it is green.
		paint.setColor(power < 20 ? Color.RED : Color.GREEN);
		canvas.drawRect(stroke * 2, stroke * 2, stroke * 2 + (w - cap - stroke * 4) * power / 100f, h - stroke * 2, paint);
	}
}
