/*
 * Adapter for a fixed three-row clock-settings list. Each row shows a label from
 * R.array.clock_item and a content text: row 0 a fixed string, row 1 the value given to setWeek
 * and row 2 the value given to setHint. The setters only store their values, which stay null until
 * set and appear the next time getView runs.
 */
package com.galsatro.briefs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsatro.R;

public class ClockAdapter extends BaseAdapter {

	Context context;
	String[] clockItems;
	private String week = null;
	private String hint = null;

	private int[] functionHint;

	public ClockAdapter(Context context) {
		this.context = context;
		clockItems = context.getResources().getStringArray(R.array.clock_item);
	}
	public void setWeek(String week){
		this.week=week;
	}
	public void setHint(String hint){
		this.hint=hint;
	}
	@Override
	public int getCount() {
		// The count is fixed at 3, so the clock_item array needs at least three entries or the
		// label lookup in getView throws.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return clockItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_clock_set, null);
			viewHold.content = (TextView) convertView.findViewById(R.id.clock_content);
			viewHold.clockItem = (TextView) convertView.findViewById(R.id.clock_item);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}

		viewHold.clockItem.setText(clockItems[position]);
		// Every one of the three positions sets the content text, so a recycled row never keeps
		// another row's text.
		if (position == 0) {
			viewHold.content.setText("长长长");
		}
		if (position == 1) {
			viewHold.content.setText(week);
		}
		if (position==2) {
			viewHold.content.setText(hint);
		}
		
		return convertView;
	}

	private class ViewHold{
		TextView clockItem;
		TextView content;
	}
}
