/*
 * Adapts Goal records to goal_list_item rows. Each row's three text views are cached in a ViewHold
 * tag and filled from the goal at that position.
 */
package com.galsatro.briefs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.chart.Goal;

import java.util.List;

/**
 * Rows of goals: the distance, the date, and whether it was reached (type 1).
 */
public class GoalAdapter extends BaseAdapter {

	private Context context;
	private List<Goal> goals;

	public GoalAdapter(Context context, List<Goal> goals) {
		this.context = context;
		this.goals = goals;
	}

	@Override
	public int getCount() {
		return goals.size();
	}

	@Override
	public Object getItem(int position) {
		return goals.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.goal_list_item, null);
			viewHold.km = (TextView) convertView.findViewById(R.id.tv_goal_km);
			viewHold.date = (TextView) convertView.findViewById(R.id.tv_goal_date);
			viewHold.isy = (TextView) convertView.findViewById(R.id.tv_goal_isy);
			convertView.setTag(viewHold);
		} else {
			// A recycled row reuses the holder made when it was inflated.
			viewHold = (ViewHold) convertView.getTag();
		}
		Goal goal = goals.get(position);
		// The goal value is shown with "km" appended, so 5 becomes "5km".
		viewHold.km.setText(goal.getGoal() + "km");
		viewHold.date.setText(goal.getDataTime());
		// Type 1 shows the reached text, and every other type shows the not-reached text.
		viewHold.isy.setText(goal.getType() == 1 ? "已达标" : "未达标");
		return convertView;
	}

	private class ViewHold {
		TextView km;
		TextView date;
		TextView isy;
	}
}
