/*
 * Two-item popup menu for the chat screen, built from a name array and an icon array kept in
 * matching order. Tapping the first item clears the static ChartActivity.list, resets
 * ChartActivity.n to 10 and refreshes the supplied adapter. Tapping the second item opens
 * CollectActivity. Each tap first shows a toast and dismisses the popup.
 */
package com.galsatro.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.galsatro.R;
import com.galsatro.briefs.ChartActivity;
import com.galsatro.briefs.CollectActivity;
import com.galsatro.briefs.adapter.MessageAdaper;
import com.galsatro.briefs.commons.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartPopupWindow extends PopupWindow {

	private DisplayMetrics mDisplayMetrics;
	private View mMenuView;
	private String[] name = { "清空会话", "收藏记录" };
	private int[] icon = { R.drawable.img_chart_empty,
			R.drawable.img_chart_collection };
	private Context mcContext;
	private MessageAdaper adaper;

	public ChartPopupWindow(final Context context, MessageAdaper adaper) {
		super(context);
		this.adaper = adaper;
		mcContext = context;
		mDisplayMetrics = context.getResources().getDisplayMetrics();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater
				.inflate(R.layout.main_page_male_popwindow, null);
		ListView listView = (ListView) mMenuView
				.findViewById(R.id.main_page_male_function_list);
		LinearLayout ll_pop_window = (LinearLayout) mMenuView.findViewById(R.id.ll_pop_window);
		// A sexuality value of 0 gets the img_pop_window background; other values keep the default
		// from the layout.
		if(Constants.sexuality == 0){
			ll_pop_window.setBackgroundResource(R.drawable.img_pop_window);
		}
		List<Map<String, Object>> item = new ArrayList<Map<String, Object>>();
		// The fixed bound of 2 matches the array lengths, so adding an entry means growing both
		// arrays and this bound, or icon[i] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 2; i++) {
			Map<String, Object> items = new HashMap<String, Object>();
			items.put("icon", icon[i]);
			items.put("name", name[i]);
			item.add(items);
		}
		// The keys "icon" and "name" map in order onto male_set_icon and male_set_function in each
		// listitem_male_set row.
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, item,
				R.layout.listitem_male_set, new String[] { "icon", "name" },
				new int[] { R.id.male_set_icon, R.id.male_set_function });
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(mcContext, "您点击了：" + name[position],
						Toast.LENGTH_SHORT).show();
				ChartPopupWindow.this.dismiss();
				// Clearing the static list does not redraw the chat by itself;
				// notifyDataSetChanged on the supplied adapter makes its view read the data again.
				if(position ==0){
					ChartActivity.list.clear();
					ChartActivity.n = 10;
					ChartPopupWindow.this.adaper.notifyDataSetChanged();
				}else{
					context.startActivity(new Intent(context,CollectActivity.class));
				}
			}
		});
		setOutsideTouchable(true);
		this.setContentView(mMenuView);
		// The size is given in dp, 150 by 125; at density 2.0 that is 300 by 250 pixels, truncated
		// by the int cast.
		this.setWidth((int) (mDisplayMetrics.density * 150));
		this.setHeight((int) (mDisplayMetrics.density * 125));
		this.setFocusable(true);
		// A non-null transparent background lets the PopupWindow close on an outside touch or the
		// back key on older Android versions, while only the inflated layout shows.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
	}
}
