/*
 * Runs a chat screen that shows message history from the server in a pull-to-refresh list, adds
 * typed messages to the screen right away and then posts them to the server, and appends messages
 * that arrive by broadcast while the screen is in the foreground. Each resume reloads history
 * through Volley with the current count n, and each pull raises n by ten and reloads. The static
 * list, n, currId and gtorlt are shared state; history responses replace both the list and its
 * adapter. Sent and received messages are stored through MessageDao.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galsatro.R;
import com.galsatro.briefs.adapter.MessageAdaper;
import com.galsatro.briefs.chart.JsonUtil;
import com.galsatro.briefs.chart.Message;
import com.galsatro.briefs.chart.MyServices;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.briefs.dao.MessageDao;
import com.galsatro.utils.ChartPopupWindow;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChartActivity extends Activity implements View.OnClickListener {
	private EditText main_chart_msg_edit;
	private TextView main_chart_msg_send;
	private ImageView iv_chart_more;
	private RelativeLayout main_chart_title_background;
	/**
	 * Static, so it outlives this instance; each history response replaces it with a new list and
	 * a new adapter built around that list.
	 */
	public static List<Message> list;
	private PullToRefreshListView lv_message;
	private MessageAdaper adapter;
	private RequestQueue mQueue;
	private ImageView back;
	/**
	 * Sent as the count parameter of the history request; MyTask sets it to the current size plus
	 * ten, so with 10 messages shown the next pull asks for 20.
	 */
	public static int n=10;  //默认加载10条信息
	
	private MessageDao messageDao;
	//字体
	private Typeface face;
	//接受服务发送过来的消息
	private MyReceiver myReceiver;
	//判断是否是第一次进入
	private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		messageDao = new MessageDao(this);
		init();
		mQueue = Volley.newRequestQueue(this);
		
	}
	
	private void init() {
		face = Typeface.createFromAsset(getAssets(), "fonts/hwxh.ttf");
		
		main_chart_msg_edit = (EditText) findViewById(R.id.main_chart_msg_edit);
		main_chart_msg_edit.setTypeface(face);
		
		main_chart_msg_send = (TextView) findViewById(R.id.main_chart_msg_send);
		main_chart_msg_send.setOnClickListener(this);
		
		iv_chart_more = (ImageView) findViewById(R.id.iv_chart_more);
		iv_chart_more.setOnClickListener(this);
		
		main_chart_title_background = (RelativeLayout) findViewById(R.id.main_chart_title_background);
		// A value of 1 selects the theme colour, and any other value selects the dark pink.
		if (Constants.sexuality == 1) {
			main_chart_title_background.setBackgroundResource(R.color.theme_color);
		}else {
			main_chart_title_background.setBackgroundResource(R.color.main_bg_pink_dark_colora);
		}
		
		
		back = (ImageView) findViewById(R.id.main_chart_back);
		back.setOnClickListener(this);
		
		list = new ArrayList<Message>();
		
		lv_message = (PullToRefreshListView) findViewById(R.id.main_chart_list);
		adapter = new MessageAdaper(list, this, face);
		lv_message.setAdapter(adapter);
		lv_message.setEnabled(false);
		lv_message.setFocusable(false);
		// Pulls only from the top, which triggers loading older messages.
		lv_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(
				this, R.anim.image_rotate);
		lv_message.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.img_chart_freshen));
		// Each label is a single space, which hides the library's default text and leaves only the
		// refresh drawable.
		lv_message.getLoadingLayoutProxy().setLastUpdatedLabel(" ");
		lv_message.getLoadingLayoutProxy().setPullLabel(" ");
		lv_message.getLoadingLayoutProxy().setRefreshingLabel(" ");
		lv_message.getLoadingLayoutProxy().setReleaseLabel(" ");
		lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新消息的监听
				//模拟一个异步刷新 消息
				MyTask task = new MyTask();
				task.execute();
			}
		});
		
		// Created once here, registered in onResume and unregistered in onPause, so broadcast
		// messages reach the list only while the screen is in the foreground.
		myReceiver = new MyReceiver();
	}
     
	@Override
	protected void onResume() {
		super.onResume();
		// Reset so that the history load below scrolls to the newest message.
		isFirst = true;
		//移除服务中所有的消息
		MyServices.manager.cancelAll();
		//从头加载显示消息
		historyChat();
		
		//注册广播接收器
		IntentFilter filter = new IntentFilter();
		// Must match the action string that MyReceiver checks.
		filter.addAction("com.mf.RECEIVERMSG");
		
		
		registerReceiver(myReceiver, filter);
		
		// Set false while the screen is visible, and set true again in onStop.
		MyServices.isBack = false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		//注销广播
		unregisterReceiver(myReceiver);
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		//设置服务开始工作
		MyServices.isBack = true;
	}
	private void sendMessage(Message m) {
		list.add(m);
		adapter.notifyDataSetChanged();
		// Selecting the position equal to the list size scrolls to the end, so the new message is
		// visible.
		lv_message.getRefreshableView().setSelection(list.size());
	}
	
	
	public void onClick(View v) {
		if (v == main_chart_msg_send) {
			//判断消息是否不为空
			if ((main_chart_msg_edit.getText() != null)  && !(main_chart_msg_edit.getText().toString().equals(""))) {
				
				
				String chatContent = main_chart_msg_edit.getText().toString();
				//把自己发送的消息 在自己界面显示
				final Message m = new Message();
				m.setNickname(Constants.selfNickname);
				// 24-hour local time, for example 14:05:09.
				m.setSendtime(new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())));
				m.setMsg(chatContent);
				m.setType(1);
				m.setCommandtype(0);
				// Shown before the server answers; if the request fails, the error listener
				// removes this same object.
				sendMessage(m);
				//把发送出去的消息 请求服务器同步,把自己的消息从服务器传出去
				try {
					sendChat(chatContent, m);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				// Runs even when sendChat throws, because that exception is caught above.
				main_chart_msg_edit.setText("");
			}else {
				Toast.makeText(this, "消息", Toast.LENGTH_SHORT).show();
			}

		} else if (v == iv_chart_more) {
			ChartPopupWindow chartPopupWindow = new ChartPopupWindow(this,adapter);
			chartPopupWindow.showAsDropDown(v);
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the static session id in the bundle so that onRestoreInstanceState can put it back
		// into Constants.
		outState.putString("sessionId", Constants.sessionid);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		//恢复session的数据
		Constants.sessionid = savedInstanceState.getString("sessionId");
		super.onRestoreInstanceState(savedInstanceState);
	}

	
	
	
	private void sendChat(String str, final Message shown)throws Exception {
		// Encoding keeps characters inside the msg parameter; for example a space becomes "+" and
		// "&" becomes "%26", so the text cannot split the query string.
		String s = URLEncoder.encode(str, "UTF-8");
		String url = Constants.server + "/user/userChat.go?reciveUserId="+Constants.reciveId+"&msg="+s;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			
			public void onResponse(JSONObject arg0) {
				// The server's copy of the message goes only to the database; the list keeps the
				// local copy that was added in onClick.
				Message message = JsonUtil.selfMessage(arg0);
				//把服务器返回的这条自己发出去的消息加入到数据库中
				messageDao.addMessage(message);
			}
		}, new Response.ErrorListener() {

			public void onErrorResponse(VolleyError arg0) {
				//没有发出去的消息不再显示为已发送
				list.remove(shown);
				adapter.notifyDataSetChanged();
				Toast.makeText(ChartActivity.this, R.string.network_abmormal, Toast.LENGTH_SHORT).show();
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Sends the session as a Cookie only when it is non-empty; otherwise the request
				// uses Volley's default headers.
				if (Constants.sessionid != null && Constants.sessionid.length()>0) {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Cookie", Constants.sessionid);
					return headers;
				}
				return super.getHeaders();
			}
		};
		mQueue.add(jsonObjectRequest);
	}
	/**
	 * Sent unchanged with every history request together with n; neither value is changed anywhere
	 * in this class.
	 */
	private static int currId = 9999999;
	private static int gtorlt = 0;
	
  private void historyChat () {
	  String url = Constants.server + "/user/queryChat2.go?currId="+currId+"&gtorlt="+gtorlt+"&count="+n;
	  	JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
	  		
			public void onResponse(JSONObject arg0) {
				// Replaces the whole history with the server's latest n messages instead of
				// merging them into the old list.
				list = JsonUtil.listMessage(arg0);
				adapter =new MessageAdaper(list, ChartActivity.this, face);
				lv_message.setAdapter(adapter);
				// Scrolls only on the first load after a resume, so later loads triggered by a
				// pull keep the user's position.
				if (isFirst) {
					lv_message.getRefreshableView().setSelection(list.size());
					isFirst = false;
				}
			}
		}, new Response.ErrorListener() {

			// Errors are ignored, and the list keeps whatever it showed before.
			public void onErrorResponse(VolleyError arg0) {


			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				if (Constants.sessionid != null && Constants.sessionid.length()>0) {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Cookie", Constants.sessionid);
					return headers;
				}
				return super.getHeaders();
			}
		};
		mQueue.add(jsonObjectRequest);
  }
	
	class MyTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Reads the list size on the background thread, after the two-second delay.
			n = list.size()+10;
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			//加载顶部新的消息
			historyChat();
			adapter = new MessageAdaper(list, ChartActivity.this, face);
			lv_message.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			lv_message.onRefreshComplete();
		}
	}
	  
	class MyReceiver extends BroadcastReceiver {

		public void onReceive(Context arg0, Intent arg1) {
			
			if ("com.mf.RECEIVERMSG".equals(arg1.getAction())) {
				//获取服务发送过来的消息
				List<Message> mm = (List<Message>) arg1.getSerializableExtra("data");
				for (Message message : mm) {
					// Each message is stored before it is shown, even when the screen ignores an
					// empty batch.
					messageDao.addMessage(message);
				}
				if (mm.size()>0) {
					list.addAll(mm);
					adapter.notifyDataSetChanged();
					lv_message.setSelected(true);
					lv_message.getRefreshableView().setSelection(list.size());
					// Clears only the received copy; list already holds its own references from
					// addAll.
					mm.clear();
				}
				return;
			}
		}
		
	}
}
