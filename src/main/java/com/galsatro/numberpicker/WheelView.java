/*
 * Draws a vertical wheel of adapter items and turns touch into item changes. Drags and fling
 * frames both go through doScroll. doScroll adds pixels to scrollingOffset and, for each whole
 * itemHeight crossed, moves currentItem the opposite way through setCurrentItem, which notifies
 * the listeners. justify snaps the leftover offset to the nearest item when a finger lifts without
 * a fling, or when a fling ends. onDraw places the rows around the vertical centre shifted by
 * scrollingOffset, so the offset shows as smooth motion between steps.
 */
package com.galsatro.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel of items; the middle one is the current item. Dragging and flinging move it
 * item by item, and the changing listeners hear of each new current item.
 */
public class WheelView extends View {
	/** Text size of the items, read when an adapter is set. */
	public static int TEXT_SIZE = 24;
	/** Height added to the text size for each item, read when an adapter is set. */
	public static int ADDITIONAL_ITEM_HEIGHT = 15;

	private WheelAdapter adapter;
	private int currentItem;
	/**
	 * Rows that fit in the measured height; onDraw also draws one extra row above and one below.
	 */
	private int visibleItems = 5;
	private String label;
	private boolean isCyclic;
	private int textSize = TEXT_SIZE;
	/**
	 * Pixels per row; every offset and step below is counted in these units.
	 */
	private int itemHeight = TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
	/** How far the items are dragged from their place, in pixels. */
	private int scrollingOffset;
	/**
	 * The scroller's y at the previous fling frame, so each frame scrolls only by the change since
	 * then.
	 */
	private int lastScrollY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling in progress.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old position minus the new one, so it is negated: dragging down
				// gives a positive delta.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling starts at 0, bounded only vertically by ±MAX_VALUE/2; flingStep reads
				// its position on each frame.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(flingStep);
				return true;
			}
		});
	}

	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			// Runs once per animation frame while the scroller moves; once it has stopped, the
			// wheel is snapped.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollY);
				lastScrollY = y;
				if (!scroller.isFinished()) {
					postOnAnimation(this);
					return;
				}
			}
			justify();
		}
	};

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The static sizes are read here, so a change to TEXT_SIZE reaches only wheels whose
		// adapter is set afterwards.
		textSize = TEXT_SIZE;
		itemHeight = TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
		itemPaint.setTextSize(textSize);
		currentPaint.setTextSize(textSize);
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index the current item (wrapping it on a cyclic wheel) and tells the listeners of a change. */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// An index out of range is ignored on a flat wheel and wrapped on a cyclic one, e.g. -1
		// with 10 items becomes 9.
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		// Listeners hear only a real change, given the old index and the new one.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** Moves the items by delta pixels, changing the current item for each whole item passed. */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		// Integer division truncates toward zero: with itemHeight 39, an offset of 85 gives 2
		// steps and leaves 7, and -50 gives -1 step and leaves -11.
		int steps = scrollingOffset / itemHeight;
		int target = currentItem - steps;
		int count = itemsCount();
		if (!isCyclic && count > 0) {
			// A flat wheel stops at item 0: steps is cut to reach it exactly, and the offset is
			// capped, so a further drag down leaves an offset of 0.
			if (target < 0) {
				steps = currentItem;
				target = 0;
				scrollingOffset = Math.min(scrollingOffset, steps * itemHeight);
			} else if (target >= count) {
				steps = currentItem - (count - 1);
				target = count - 1;
				scrollingOffset = Math.max(scrollingOffset, steps * itemHeight);
			}
		}
		// Removing whole rows keeps the offset's magnitude below itemHeight.
		scrollingOffset -= steps * itemHeight;
		setCurrentItem(target);
		invalidate();
	}

	/** Brings the nearest item to the middle. */
	private void justify() {
		// Past half a row, scrolls the rest of the way to the next item in the offset's direction:
		// an offset of 25 with itemHeight 39 scrolls 14 more, which is one step. The offset then
		// ends at 0 either way.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
		}
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch, and does nothing while disabled or without an adapter.
		if (!isEnabled() || adapter == null) {
			return true;
		}
		// A fling is an UP that the detector handled and that left the scroller running; only a
		// plain lift snaps here, while a fling snaps when flingStep ends.
		boolean flung = gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
				&& !scroller.isFinished();
		if (event.getAction() == MotionEvent.ACTION_UP && !flung) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 2);
		int labelLength = label == null ? 0 : label.length();
		// Allows 0.8 of the text size per character of the longest item (at least 2) plus the
		// label plus 2; e.g. (2 + 0 + 2) × 24 × 0.8 = 76.8, which gives 76 plus padding.
		int width = (int) ((maxLength + labelLength + 2) * textSize * 0.8f) + getPaddingLeft() + getPaddingRight();
		// Fits visibleItems rows, e.g. 5 × 39 = 195 plus padding.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		// The current item's row is centred, then shifted by the drag offset.
		float centerY = getHeight() / 2f + scrollingOffset;
		float baseline = textSize / 2f - 2;
		// Draws one row beyond the visible ones on each side so rows slide in during a drag: with
		// 5 visible, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// A cyclic wheel wraps the index both ways; a flat one leaves blank rows beyond
				// its ends.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text != null) {
				canvas.drawText(text, centerX, centerY + i * itemHeight + baseline, i == 0 ? currentPaint : itemPaint);
			}
		}
		if (label != null) {
			// The label sits right of centre, past half the width of the current item plus a
			// space; its y ignores the offset, so it does not move with a drag.
			float labelX = centerX + currentPaint.measureText(adapter.getItem(currentItem) + " ") / 2 + textSize / 2f;
			canvas.drawText(label, labelX, getHeight() / 2f + baseline, currentPaint);
		}
	}
}
