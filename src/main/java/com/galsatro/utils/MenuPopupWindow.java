/*
 * Two-item popup menu whose rows come from matching name and icon arrays shown through a
 * SimpleAdapter. Tapping the first row opens BondNumberActivity and tapping the second opens
 * DeskClockMainActivity. Each tap first shows a toast naming the row and dismisses the popup.
 * Unlike ChartPopupWindow, it keeps the layout's default background and holds no adapter to
 * refresh.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.galsatro.R;
import com.galsatro.briefs.BondNumberActivity;
import com.galsatro.briefs.DeskClockMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuPopupWindow extends PopupWindow
{
	private DisplayMetrics mDisplayMetrics;
	private View mMenuView;
	private String[] name={"专属来电","叫起床"};
	private int[] icon={R.drawable.main_page_male_more_call,R.drawable.main_page_male_more_timer};
	private Context mcContext;

	public MenuPopupWindow(final Context context) 
	{
		super(context);
		mcContext=context;
		mDisplayMetrics = context.getResources().getDisplayMetrics();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.main_page_male_popwindow, null);
		ListView listView=(ListView) mMenuView.findViewById(R.id.main_page_male_function_list);
		
		List<Map<String,Object>> item=new ArrayList<Map<String,Object>>();
		// The bound of 2 must match the lengths of both name and icon, or the lookups go out of
		// range.
		for(int i=0;i<2;i++)
		{
			Map<String,Object> items=new HashMap<String,Object>();
			items.put("icon", icon[i]);
			items.put("name", name[i]);
			item.add(items);
		}
		
		SimpleAdapter simpleAdapter=new SimpleAdapter(context,item,
				R.layout.listitem_male_set,new String[]{"icon","name"},
				new int[]{R.id.male_set_icon,R.id.male_set_function});
		
		listView.setAdapter(simpleAdapter);
		
		listView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				
				Toast.makeText(mcContext, "您点击了："+name[position], Toast.LENGTH_SHORT).show();
				MenuPopupWindow.this.dismiss();
				// Any position other than 0 opens the alarm screen, so a third row would also land
				// there unless this branch grows.
				if(position==0)
				{
					context.startActivity(new Intent(context, BondNumberActivity.class));
				}
				else
				{
					context.startActivity(new Intent(context, DeskClockMainActivity.class));
				}
			}
		});
		
		setOutsideTouchable(true);
		this.setContentView(mMenuView);
		// The 150 by 125 dp size becomes 450 by 375 pixels at density 3.0.
		this.setWidth((int) (mDisplayMetrics.density * 150));
		this.setHeight((int) (mDisplayMetrics.density * 125));
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// A transparent background, together with setOutsideTouchable and setFocusable, lets
		// outside touches and the back key dismiss the popup.
		this.setBackgroundDrawable(dw);
	}
}
