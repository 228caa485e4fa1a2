/*
 * Lays out a square ViewGroup whose children are squares a quarter of its side. The child with the
 * centre id sits in the middle, and every other child is spaced evenly on a circle, starting at
 * the top and going clockwise. setMenuItemIconsAndTexts rebuilds the circle children from layout,
 * image and text ids that subclasses may override. bind attaches each item's click to the listener
 * along with the item's index.
 */
package com.galsatro.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsatro.R;

/**
 * Menu items (circle_menu_item) set evenly on a circle around a centre item; a tap on an item or on
 * the centre tells the listener.
 */
public class CircleMenuLayout extends ViewGroup {
	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}

	/**
	 * Read when a click happens, so a listener set after the items are built still gets their
	 * clicks.
	 */
	protected OnMenuItemClickListener listener;
	private View center;

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	/** One item for each icon, with the text of the same index when texts are given. */
	public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
		// Removing from the end keeps the lower indexes valid, and the centre child survives every
		// rebuild.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i) != centerView()) {
				removeViewAt(i);
			}
		}
		for (int i = 0; i < resIds.length; i++) {
			View item = LayoutInflater.from(getContext()).inflate(itemLayout(), this, false);
			((ImageView) item.findViewById(imageId())).setImageResource(resIds[i]);
			TextView text = (TextView) item.findViewById(textId());
			if (text != null) {
				// An index past the end of texts gets an empty string; a null texts hides every
				// text view.
				text.setText(texts != null && i < texts.length ? texts[i] : "");
				text.setVisibility(texts != null ? View.VISIBLE : View.GONE);
			}
			bind(item, i);
			addView(item);
		}
	}

	protected int itemLayout() {
		return R.layout.circle_menu_item;
	}

	protected int imageId() {
		return R.id.id_circle_menu_item_image;
	}

	protected int textId() {
		return R.id.id_circle_menu_item_text;
	}

	/** Sends the item's taps to the listener. */
	protected void bind(View item, final int pos) {
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.itemClick(v, pos);
				}
			}
		});
	}

	/**
	 * Looks up the centre child and caches it, attaching the centre click; while no such child
	 * exists it stays null and is looked up again on the next call.
	 */
	private View centerView() {
		if (center == null) {
			center = findViewById(R.id.id_circle_menu_item_center);
			if (center != null) {
				center.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.itemCenterClick(v);
						}
					}
				});
			}
		}
		return center;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		centerView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The smaller side makes the view square; if that side is 0, the larger one is used
		// instead.
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		if (size == 0) {
			size = Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(size, size);
		// Every child, the centre included, is measured at exactly size / 4, e.g. 100 for a 400 px
		// square.
		int child = MeasureSpec.makeMeasureSpec(size / 4, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(child, child);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = r - l, item = size / 4;
		// The radius puts item centres half an item in from the edge: a 400 px side gives 100 px
		// items and a radius of 150.
		float radius = size / 2f - item / 2f;
		int count = getChildCount() - (centerView() != null ? 1 : 0);
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cx = size / 2, cy = size / 2;
			if (child != centerView()) {
				// Starts at -π/2, the top; because y grows downward, four items land top, right,
				// bottom, left. Math.max(count, 1) keeps the divisor at least 1.
				double angle = -Math.PI / 2 + 2 * Math.PI * index++ / Math.max(count, 1);
				cx += (int) (radius * Math.cos(angle));
				cy += (int) (radius * Math.sin(angle));
			}
			// Each child is placed as a square of side item centred on (cx, cy), in this view's
			// coordinates.
			child.layout(cx - item / 2, cy - item / 2, cx + item / 2, cy + item / 2);
		}
	}
}
