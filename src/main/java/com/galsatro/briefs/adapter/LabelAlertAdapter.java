/*
 * Shows one radio button per RadioBtnData label and enforces a single selection itself: the
 * adapter, not the buttons, remembers the checked position, and a click redraws every row.
 */
package com.galsatro.briefs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.galsatro.R;
import com.galsatro.briefs.chart.RadioBtnData;

import java.util.List;

/**
 * The label rows of the memo's label dialog: one radio button a label, one of them checked.
 */
public class LabelAlertAdapter extends BaseAdapter {
	private Context context;
	private List<RadioBtnData> labels;
	/**
	 * -1 means no label is checked.
	 */
	private int checked = -1;

	/** dialog: the dialog that the rows sit in. */
	public LabelAlertAdapter(Context context, List<RadioBtnData> labels, View dialog) {
		this.context = context;
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.label_list_item, parent, false);
		}
		RadioButton radio = (RadioButton) convertView.findViewById(R.id.label_ra);
		radio.setText(labels.get(position).getrText());
		// Set on every bind, since a recycled row may still carry another row's check.
		radio.setChecked(position == checked);
		// Rebound each time, so a click stores this row's position rather than that of the row the
		// view was first made for.
		radio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checked = position;
				// Redrawing unchecks the previously checked row.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
