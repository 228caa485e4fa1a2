/*
 * Lists saved memoranda in a grid. The list is reloaded from MessageDao each time the screen
 * resumes, so entries added in NewMActivity appear on return. The add button opens NewMActivity
 * and the back button finishes the activity. The inner adapter reads memoraList directly, so
 * replacing the list and notifying is enough to refresh the grid.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.chart.Memorandum;
import com.galsatro.briefs.dao.MessageDao;

import java.util.ArrayList;
import java.util.List;

public class MemorandumActivity extends Activity implements View.OnClickListener {

	
	private GridView gridView;
	private List<Memorandum> memoraList = new ArrayList<Memorandum>();
	private MessageDao messageDao;
	private MemorandumAdapter adapter;
	private ImageView iv_memorandum_add;
	private ImageView main_memorandum_back;
	private String TAG = " ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_memorandum);
		
		messageDao = new MessageDao(this);

		gridView = (GridView) findViewById(R.id.list_memorandum);
		iv_memorandum_add = (ImageView) findViewById(R.id.iv_memorandum_add);
		iv_memorandum_add.setOnClickListener(this);
		main_memorandum_back = (ImageView) findViewById(R.id.main_memorandum_back);
		main_memorandum_back.setOnClickListener(this);

		adapter = new MemorandumAdapter();
		gridView.setAdapter(adapter);
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.memorandum, menu);
		return true;
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Replaces the whole list; the adapter reads the field on every call, so it sees the new
		// list after the notification, and setSelection(0) then scrolls to the first entry.
		memoraList = messageDao.queryMemorandum();
		adapter.notifyDataSetChanged();
		gridView.setSelection(0);
	}
	
	/**
	 * Backed by memoraList; every row reports id 0.
	 */
	class MemorandumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return memoraList.size();
		}

		@Override
		public Object getItem(int position) {
			return memoraList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row through the ViewHolder stored in its tag, so findViewById runs
			// only when a row is first inflated; each row shows the content and date-time of the
			// memorandum at its position.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = ViewGroup.inflate(MemorandumActivity.this,
						R.layout.memorandum_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_memorandum_content = (TextView) convertView
						.findViewById(R.id.tv_memorandum_content);
				viewHolder.tv_memorandum_dataTime = (TextView) convertView
						.findViewById(R.id.tv_memorandum_dataTime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_memorandum_content.setText(memoraList.get(position)
					.getContent());
			viewHolder.tv_memorandum_dataTime.setText(memoraList.get(position)
					.getDataTime());
			return convertView;
		}

		class ViewHolder {
			public TextView tv_memorandum_content;
			public TextView tv_memorandum_dataTime;
			public TextView tv_alertTime;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id: back finishes, add opens NewMActivity, and other
		// ids are ignored.
		switch (v.getId()) {
		case R.id.main_memorandum_back:
			MemorandumActivity.this.finish();
			break;
		case R.id.iv_memorandum_add:
			Intent intent=new Intent();
			intent.setClass(MemorandumActivity.this, NewMActivity.class);
			startActivity(intent);
			break;

		}

	}


}
