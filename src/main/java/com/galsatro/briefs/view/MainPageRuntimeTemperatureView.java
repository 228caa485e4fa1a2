/*
 * Inflates the real-time temperature layout into itself and fills it once, in the constructor. The
 * name comes from the shared Constants and the body status is a fixed string. The state list pairs
 * each entry of one string array with the icon resource at the same index, through a
 * SimpleAdapter.
 */
package com.galsatro.briefs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.commons.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The real-time temperature page: whose it is, the body status, the temperature dial and the list
 * of states.
 */
public class MainPageRuntimeTemperatureView extends LinearLayout {

	public MainPageRuntimeTemperatureView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.main_page_runtime_temperature, this);
		setOrientation(VERTICAL);
		TextView userName = (TextView) findViewById(R.id.main_page_runtime_temperature_user_name);
		// A man watches his partner's temperature, a woman her own.
		userName.setText(Constants.sexuality == 1 ? Constants.hisNickname : Constants.selfNickname);
		TextView bodyStatus = (TextView) findViewById(R.id.main_page_runtime_temperature_body_status);
		bodyStatus.setText(R.string.sunny);

		String[] names = getResources().getStringArray(R.array.state_detail_name);
		// Icons are read by index alongside the names; if an index has no resource, getResourceId
		// returns its default of 0.
		TypedArray icons = getResources().obtainTypedArray(R.array.state_detail_icon);
		List<Map<String, Object>> states = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> state = new HashMap<String, Object>();
			state.put("icon", icons.getResourceId(i, 0));
			state.put("name", names[i]);
			states.add(state);
		}
		// Recycled once every id is copied into the maps; the TypedArray must not be read after
		// this.
		icons.recycle();
		ListView list = (ListView) findViewById(R.id.main_page_runtime_temperature_status_list);
		// Each map's "icon" key goes to the thermometer image and its "name" key to the state name
		// view, in the order of the two arrays.
		list.setAdapter(new SimpleAdapter(context, states, R.layout.listitem_state_detail,
				new String[] {"icon", "name"}, new int[] {R.id.main_page_thermometer, R.id.main_page_state_name}));
	}
}
