/*
 * Lists the device's alarms by walking a cursor from Alarms and turning each row into a Clock that
 * ClockMainAdapter displays, with the ListView sized to fit every row. A long press asks for
 * confirmation, then deletes the alarm through Alarms and removes its row. The add button opens
 * DeskClockMainActivity, and onRestart rebuilds the list from a new cursor so that changes made
 * there appear on return. The cursor field is opened in onCreate, replaced in onRestart and closed
 * in onDestroy.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsatro.R;
import com.galsatro.briefs.adapter.ClockMainAdapter;
import com.galsatro.briefs.chart.Clock;
import com.galsatro.briefs.clock.Alarm;
import com.galsatro.briefs.clock.Alarms;

import java.util.ArrayList;
import java.util.List;

public class ClockActivity extends Activity implements View.OnClickListener {
	private ImageView iv_clock_main_add,iv_clock_main_back;
	private ListView lv_clock_main;
	/**
	 * Backing list of the adapter; row positions match cList indexes in cursor order.
	 */
	private List<Clock> cList = new ArrayList<Clock>();
	private ClockMainAdapter adapter;
	private Cursor mCursor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_clock);
		// Must be opened before dataInit, which reads every row of this cursor.
		mCursor = Alarms.getAlarmsCursor(getContentResolver());
		dataInit();
		init();
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.clock, menu);
		return true;
	}
	private void init() {
		iv_clock_main_add = (ImageView) findViewById(R.id.iv_clock_main_add);
		iv_clock_main_add.setOnClickListener(this);
		iv_clock_main_back = (ImageView) findViewById(R.id.iv_clock_main_back);
		iv_clock_main_back.setOnClickListener(this);
		lv_clock_main = (ListView) findViewById(R.id.lv_clock_main);
		
		adapter = new ClockMainAdapter(this, cList);
		lv_clock_main.setAdapter(adapter);
		// Called after setAdapter, because the measuring method returns early when there is no
		// adapter.
		setListViewHeightBasedOnChildren(lv_clock_main);
		
		lv_clock_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				Toast.makeText(ClockActivity.this, "這是"+arg2, Toast.LENGTH_SHORT).show();
				
			}
			
		});
		// Returning true consumes the long press, so the tap listener's toast does not also fire.
		lv_clock_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> arg0, final View arg1,
					final int arg2, long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ClockActivity.this);
				View view = LayoutInflater.from(ClockActivity.this).inflate(R.layout.alert_labelll, null);
				
				TextView tv_clock_long_confirm = (TextView) view.findViewById(R.id.tv_clock_long_confirm);
				TextView tv_clock_long_cancel = (TextView) view.findViewById(R.id.tv_clock_long_cancel);
				
				builder.setView(view);
				final AlertDialog ad = builder.create();
				ad.show();
				tv_clock_long_confirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//删除数据
						Alarms.deleteAlarm(ClockActivity.this, cList.get(arg2).getId());
						
						
						cList.remove(arg2);
						adapter.notifyDataSetChanged();
						// Recomputes the fixed height so the list shrinks by the removed row.
						setListViewHeightBasedOnChildren(lv_clock_main);
						ad.dismiss();
					}
				});
				tv_clock_long_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				//长按具有返回值 点击事件则不带
				return true;
			}
			
		});
		
		
	}
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.iv_clock_main_back:
			finish();
			break;
		case R.id.iv_clock_main_add:
			Intent intent = new Intent(this, DeskClockMainActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	
	
	private void initData() {
		for (int i = 0; i < 5; i++) {
			Clock clock = new Clock();
			clock.setId(i);
			clock.setLable("叫床提醒"+i);
			clock.setTimes("1010010");
			clock.setImg(1);
			clock.setClockTime("0"+i+":2"+i);
			clock.setIsOff(0);
			if (i%2==0) {
				clock.setImg(2);
				clock.setIsOff(1);
				clock.setTimes("0110101");
			}
			if (i==4) {
				clock.setTimes("1111111");
			}
			if (i==2) {
				clock.setTimes("0010000");
			}
			cList.add(clock);
		}
	}
	
	/**
	 * Adds up the measured height of every row plus one divider between each pair of rows; three
	 * rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304, and an empty adapter gives 0.
	 */
	public  void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
		ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }
          
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0);  // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }
	private void dataInit() {
		// Moves forward from the cursor's current position to its end, so a cursor that has
		// already been read gives no rows; onRestart opens a new one for that reason.
		while (mCursor.moveToNext()) {
			
			Alarm alarm = new Alarm(mCursor);
			//获取重复时间
			String daysOfWeekStr = alarm.daysOfWeek.toString(this, false);
			Clock clock = new Clock();
			clock.setId(alarm.id);
			//处理时间
			String minutes = alarm.minutes+"";
			String hours = alarm.hour+"";
			
			// Pads single digits with a zero, so hour 9 and minute 5 become "09:05".
			if (minutes.length()==1) {
				minutes = 0+minutes;
			}
			if (hours.length()==1) {
				hours = 0+hours;
			}
			clock.setClockTime(hours+":"+minutes);
			// An enabled alarm maps to 1 and a disabled alarm maps to 0.
			if (alarm.enabled) {
				clock.setIsOff(1);
			}else {
				clock.setIsOff(0);
			}
			clock.setImg(2);
			clock.setLable(alarm.label);
			// A null label fails the first test and passes the second, so both an empty label and
			// a null label get the placeholder.
			if ("".equals(alarm.label) || alarm.label == null) {
				clock.setLable("标签暂无");
			}
			clock.setTimes(daysOfWeekStr);
			
			cList.add(clock);
			
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		//清空集合中所有的数据
		cList.removeAll(cList);
		// Closes the old cursor before the field is replaced, so it is not left open.
		mCursor.close();
		mCursor = Alarms.getAlarmsCursor(getContentResolver());
		dataInit();
		adapter = new ClockMainAdapter(this, cList);
		lv_clock_main.setAdapter(adapter);
		setListViewHeightBasedOnChildren(lv_clock_main);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes whichever cursor is current, whether it was opened in onCreate or in onRestart.
		mCursor.close();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
