/*
 * Adapts Message records to chat bubbles. Two view types keep right-side and left-side rows apart
 * during recycling. The layout for each side also depends on Constants.sexuality at the moment of
 * inflation. Each row's time and text views get the typeface once, when inflated.
 */
package com.galsatro.briefs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.chart.Message;
import com.galsatro.briefs.commons.Constants;

import java.util.List;

/**
 * The chat's rows: my messages (type 1) on the right, the partner's on the left, each side in the
 * colours of the sex that wrote it, text and time in the given typeface.
 */
public class MessageAdaper extends BaseAdapter {
	private List<Message> list;
	private Context context;
	private Typeface face;

	public MessageAdaper(List<Message> list, Context context, Typeface face) {
		this.list = list;
		this.context = context;
		this.face = face;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the values getItemViewType returns, 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 maps to view type 1, and every other type maps to 0.
		return list.get(position).getType() == 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			// Read only when a row is inflated; recycled rows keep the layout chosen then, even if
			// Constants.sexuality changes later.
			boolean male = Constants.sexuality == 1;
			int layout;
			if (getItemViewType(position) == 1) {
				layout = male ? R.layout.list_message_item_right_male : R.layout.list_message_item_right;
			} else {
				layout = male ? R.layout.list_message_item_left : R.layout.list_message_item_left_male;
			}
			convertView = LayoutInflater.from(context).inflate(layout, null);
			viewHold = new ViewHold();
			viewHold.time = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHold.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			// The typeface survives recycling, so it is not set again on rebind.
			viewHold.time.setTypeface(face);
			viewHold.content.setTypeface(face);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// Only the text changes per bind; the side is fixed by the view type.
		Message message = list.get(position);
		viewHold.time.setText(message.getSendtime());
		viewHold.content.setText(message.getMsg());
		return convertView;
	}

	private class ViewHold {
		TextView time;
		TextView content;
	}
}
