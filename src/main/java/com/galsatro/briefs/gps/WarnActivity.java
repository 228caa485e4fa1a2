/*
 * Lists fence reminders through a SimpleAdapter. It binds each map's center, time and addr keys to
 * the row's three text views. While warns has no entries, the list shows tv_nothing_bg instead.
 */
package com.galsatro.briefs.gps;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galsatro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fence reminders: each with the fence centre, the time and the place.
 */
public class WarnActivity extends Activity implements View.OnClickListener {
	private final List<Map<String, String>> warns = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gps_activity_warn);
		findViewById(R.id.back).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.container);
		list.setEmptyView(findViewById(R.id.tv_nothing_bg));
		list.setAdapter(new SimpleAdapter(this, warns, R.layout.warn_list_item,
				new String[] {"center", "time", "addr"},
				new int[] {R.id.tv_warn_centeraddr, R.id.tv_warn_time, R.id.tv_warn_warnaddr}));
	}

	@Override
	public void onClick(View v) {
		// Only the back view has this listener, so any click closes the screen.
		finish();
	}
}
