/*
 * Adapts a list of Clock records to rows of clock_list_item. Each row is inflated once and keeps
 * its views in a ViewHold tag, so recycled rows are refilled without further lookups.
 */
package com.galsatro.briefs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.chart.Clock;

import java.util.List;

/**
 * The alarm list's rows: time, label, repeat days and whether the alarm is on.
 */
public class ClockMainAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is held by reference; after changing it, the caller must call notifyDataSetChanged.
	 */
	private List<Clock> clocks;

	public ClockMainAdapter(Context context, List<Clock> clocks) {
		this.context = context;
		this.clocks = clocks;
	}

	@Override
	public int getCount() {
		return clocks.size();
	}

	@Override
	public Object getItem(int position) {
		return clocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			viewHold = new ViewHold();
			// Inflated without a parent, so the root layout params from the XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.clock_list_item, null);
			viewHold.icon = (ImageView) convertView.findViewById(R.id.civ_clock_item_icon);
			viewHold.label = (TextView) convertView.findViewById(R.id.tv_clock_item_label);
			viewHold.clockTime = (TextView) convertView.findViewById(R.id.tv_clock_item_clocktime);
			viewHold.times = (TextView) convertView.findViewById(R.id.tv_clock_item_times);
			viewHold.isOff = (CheckBox) convertView.findViewById(R.id.cb_clock_item_isoff);
			convertView.setTag(viewHold);
		} else {
			// A recycled row brings back the holder set when it was inflated.
			viewHold = (ViewHold) convertView.getTag();
		}
		Clock clock = clocks.get(position);
		// Image value 1 picks the male icon, and any other value picks the female one.
		viewHold.icon.setImageResource(clock.getImg() == 1 ? R.drawable.img_clock_male_icon : R.drawable.img_clock_female_icon);
		viewHold.label.setText(clock.getLable());
		viewHold.clockTime.setText(clock.getClockTime());
		viewHold.times.setText(clock.getTimes());
		// The box is checked only when getIsOff() is 1; every field is reset here because a
		// recycled row still shows the previous clock.
		viewHold.isOff.setChecked(clock.getIsOff() == 1);
		return convertView;
	}

	private class ViewHold {
		ImageView icon;
		TextView label;
		TextView clockTime;
		TextView times;
		CheckBox isOff;
	}
}
