/*
 * Extends the circle menu with its own item layout and ids. On each bound item it adds a touch
 * listener that forwards raw touches to the menu's listener, but only when that listener
 * implements the extended interface below.
 */
package com.galsatro.bra.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galsatro.R;
import com.galsatro.numberpicker.CircleMenuLayout;

/**
 * The mode menu: the circle menu with circle_mode_item items, whose touches the listener hears too.
 */
public class CircleModeLayout extends CircleMenuLayout {
	/**
	 * Adds raw touch events to the base menu's click callbacks; a listener that only implements
	 * the base interface receives no touches.
	 */
	public interface OnMenuItemClickListener extends CircleMenuLayout.OnMenuItemClickListener {
		void itemTouch(View view, int pos, MotionEvent event);
	}

	public CircleModeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int itemLayout() {
		return R.layout.circle_mode_item;
	}

	@Override
	protected int imageId() {
		return R.id.id_circle_menu_item_imagea;
	}

	@Override
	protected int textId() {
		return R.id.id_circle_menu_item_texta;
	}

	@Override
	protected void bind(View item, final int pos) {
		super.bind(item, pos);
		item.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (listener instanceof OnMenuItemClickListener) {
					((OnMenuItemClickListener) listener).itemTouch(v, pos, event);
				}
				// Returning false leaves the event unconsumed, so the item's own touch handling,
				// and the clicks that come from it, still run.
				return false;
			}
		});
	}
}
