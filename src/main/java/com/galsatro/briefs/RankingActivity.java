/*
 * Shows a leaderboard for one of three periods, which the user picks with three tab views, and
 * fills a top-three podium plus a scrolling list from a server response. onCreate calls init,
 * which builds the Volley queue and image options, binds the adapter to rList, wires the clicks
 * and loads period 3. sel hands the period to getRank. getRank sends a JSON request, parses the
 * reply with JsonUtil.rankingInfo and posts the list to the handler with the period in msg.what.
 * The handler replaces rList in place, fills the podium, switches between the list layout and the
 * empty layout, and highlights the tab.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galsatro.R;
import com.galsatro.briefs.adapter.RankingAdapter;
import com.galsatro.briefs.chart.JsonUtil;
import com.galsatro.briefs.chart.Ranking;
import com.galsatro.briefs.commons.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RankingActivity extends Activity implements View.OnClickListener{
	private TextView tv_rangking_year,tv_rangking_seasons,tv_rangking_month;
	private TextView tv_rangking_line1,tv_rangking_line2;
	private ImageView main_rangking_back,iv_rangking_no_one,iv_rangking_no_two,iv_rangking_no_three;
	private TextView tv_rangking_one_nickname,tv_rangking_one_gold;
	private TextView tv_rangking_two_nickname,tv_rangking_two_gold;
	private TextView tv_rangking_three_nickname,tv_rangking_three_gold;
	private RelativeLayout rl_rangking_1,rl_rangking_2;
	private LinearLayout ll_no1,ll_no2,ll_no3;
	private RequestQueue mQueue;
	private ListView lv_ranking_ranking;
	/**
	 * The same list instance is handed to the adapter, so it must be refilled in place rather than
	 * reassigned, or the adapter would keep showing the old entries.
	 */
	private List<Ranking> rList=new ArrayList<Ranking>();
	private RankingAdapter adapter;
    /**
     * Avatar file names from the response are appended to this prefix to form the image address.
     */
    public final static String imgurl = Constants.server + "/upImages/";
    private DisplayImageOptions options;
    /**
     * A single listener instance is shared by every avatar request on this screen.
     */
    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rankking);
		// init runs after setContentView because its findViewById calls need the inflated layout.
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatcher threads so no further requests are processed once the
		// activity is gone.
		mQueue.stop();
	}
	
	private void init(){
		
		mQueue = Volley.newRequestQueue(this);
		// The image loader is a process-wide singleton, so it is configured only the first time
		// any screen reaches this point.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// The same drawable is used while loading, for an empty address and on failure, so a
		// podium slot always shows a picture; corners are rounded with a radius of 20.
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.img_ranking_no4)
        .showImageForEmptyUri(R.drawable.img_ranking_no4)
        .showImageOnFail(R.drawable.img_ranking_no4)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(20))
        .build();
		
		lv_ranking_ranking = (ListView) findViewById(R.id.lv_ranking_ranking);
		
		adapter = new RankingAdapter(this, rList);
		lv_ranking_ranking.setAdapter(adapter);
		
		tv_rangking_line1 = (TextView) findViewById(R.id.tv_rangking_line1);
		tv_rangking_line2 = (TextView) findViewById(R.id.tv_rangking_line2);
		tv_rangking_year = (TextView) findViewById(R.id.tv_rangking_year);
		tv_rangking_year.setOnClickListener(this);
		tv_rangking_seasons = (TextView) findViewById(R.id.tv_rangking_seasons);
		tv_rangking_seasons.setOnClickListener(this);
		tv_rangking_month = (TextView) findViewById(R.id.tv_rangking_month);
		tv_rangking_month.setOnClickListener(this);
		main_rangking_back = (ImageView) findViewById(R.id.main_rangking_back);
		main_rangking_back.setOnClickListener(this);
		rl_rangking_1 = (RelativeLayout) findViewById(R.id.rl_rangking_1);
		rl_rangking_2 = (RelativeLayout) findViewById(R.id.rl_rangking_2);
		ll_no1 =  (LinearLayout) findViewById(R.id.ll_no1);
		iv_rangking_no_one = (ImageView) findViewById(R.id.iv_rangking_no_one);
		tv_rangking_one_nickname = (TextView) findViewById(R.id.tv_rangking_one_nickname);
		tv_rangking_one_gold = (TextView) findViewById(R.id.tv_rangking_one_gold);
		ll_no2 =  (LinearLayout) findViewById(R.id.ll_no2);
		iv_rangking_no_two = (ImageView) findViewById(R.id.iv_rangking_no_two);
		tv_rangking_two_nickname = (TextView) findViewById(R.id.tv_rangking_two_nickname);
		tv_rangking_two_gold = (TextView) findViewById(R.id.tv_rangking_two_gold);
		ll_no3 =  (LinearLayout) findViewById(R.id.ll_no3);
		iv_rangking_no_three = (ImageView) findViewById(R.id.iv_rangking_no_three);
		tv_rangking_three_nickname = (TextView) findViewById(R.id.tv_rangking_three_nickname);
		tv_rangking_three_gold = (TextView) findViewById(R.id.tv_rangking_three_gold);
		// Loads period 3 on start; the tab highlight is only applied when a response arrives, so
		// it stays unset if this first request fails.
		sel(3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_rangking_back:
			finish();
			break;
		case R.id.tv_rangking_year:
			sel(1);
			break;
		case R.id.tv_rangking_seasons:
			sel(2);
			break;
		case R.id.tv_rangking_month:
			sel(3);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 选择排行榜，年，季，月
	 * @param rankType
	 */
	public void sel(int rankType){
		switch (rankType) {
		case 1:
			getRank(1);
			break;
		case 2:
			getRank(2);
			break;
		case 3:
			getRank(3);
			break;

		default:
			break;
		}
	}
	
	private void getRank(final int type){
		// For type 2 the address becomes server + "/user/rankingUser.go?length=20&type=2"; the
		// session cookie is attached in getHeaders below.
		String url = Constants.server + "/user/rankingUser.go?length=20"+"&type=" + type;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The parsed list travels in msg.obj and the period in msg.what, so the handler
				// knows which tab to highlight.
				List<Ranking> ranks = JsonUtil.rankingInfo(response);
				Message msg = new Message();
				msg.obj = ranks;
				msg.what = type;
				handle.sendMessage(msg);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only a toast is shown; the list, podium and tab highlight keep their
				// previous state.
				Toast.makeText(RankingActivity.this, R.string.network_abmormal, Toast.LENGTH_SHORT).show();
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// When a session id is held it is sent as the only header, under Cookie; otherwise
				// the request's default headers are used.
				Map<String, String> map = null;
				if (Constants.sessionid!=null&&Constants.sessionid.length()>0) {
					map = new HashMap<String, String>();
					map.put("Cookie", Constants.sessionid);
				}else{
					map = super.getHeaders();
				}
				return map;
			}
		};
		
		mQueue.add(jsonObjectRequest);
		
	}
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Clearing and refilling the shared list keeps the adapter's reference valid;
			// notifyDataSetChanged below makes it redraw.
			rList.clear();
			rList.addAll((List<Ranking>) msg.obj);
			// An empty response hides the podium and list container and shows the alternate layout
			// instead.
			if(rList.size()<=0){
				rl_rangking_1.setVisibility(View.GONE);
				rl_rangking_2.setVisibility(View.VISIBLE);
			}else{
				// The podium is filled from the first entries. With 1 entry, slots two and three
				// are set INVISIBLE, so they keep their space in the layout. With 2 entries, only
				// slot three is hidden. Any larger count, for example 20, fills all three slots.
				// The full list, including these three, still goes to the adapter.
				switch (rList.size()) {
				case 1:
					ImageLoader.getInstance().displayImage(imgurl+rList.get(0).getAvatar(),
							iv_rangking_no_one, options, imageLoadingListener);
					tv_rangking_one_nickname.setText(rList.get(0).getNickName());
					tv_rangking_one_gold.setText(rList.get(0).getIncrGold()+"");
					ll_no2.setVisibility(View.INVISIBLE);
					ll_no3.setVisibility(View.INVISIBLE);
					break;
				case 2:
					ImageLoader.getInstance().displayImage(imgurl+rList.get(0).getAvatar(),
							iv_rangking_no_one, options, imageLoadingListener);
					tv_rangking_one_nickname.setText(rList.get(0).getNickName());
					tv_rangking_one_gold.setText(rList.get(0).getIncrGold()+"");
					ImageLoader.getInstance().displayImage(imgurl+rList.get(1).getAvatar(),
							iv_rangking_no_two, options, imageLoadingListener);
					tv_rangking_two_nickname.setText(rList.get(1).getNickName());
					tv_rangking_two_gold.setText(rList.get(1).getIncrGold()+"");
					ll_no2.setVisibility(View.VISIBLE);
					ll_no3.setVisibility(View.INVISIBLE);
					break;
				default:
					ll_no2.setVisibility(View.VISIBLE);
					ll_no3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(imgurl+rList.get(0).getAvatar(),
							iv_rangking_no_one, options, imageLoadingListener);
					tv_rangking_one_nickname.setText(rList.get(0).getNickName());
					tv_rangking_one_gold.setText(rList.get(0).getIncrGold()+"");
					ImageLoader.getInstance().displayImage(imgurl+rList.get(1).getAvatar(),
							iv_rangking_no_two, options, imageLoadingListener);
					tv_rangking_two_nickname.setText(rList.get(1).getNickName());
					tv_rangking_two_gold.setText(rList.get(1).getIncrGold()+"");
					ImageLoader.getInstance().displayImage(imgurl+rList.get(2).getAvatar(),
							iv_rangking_no_three, options, imageLoadingListener);
					tv_rangking_three_nickname.setText(rList.get(2).getNickName());
					tv_rangking_three_gold.setText(rList.get(2).getIncrGold()+"");
					break;
				}
				rl_rangking_1.setVisibility(View.VISIBLE);
				rl_rangking_2.setVisibility(View.GONE);
				// Redraws the list from the refilled rList and scrolls it back to the top for the
				// new period.
				adapter.notifyDataSetChanged();
				lv_ranking_ranking.setSelection(0);
				
			}
			// The tab matching msg.what gets a transparent background and the other two white, and
			// the two line views are shown or hidden per tab.
			switch (msg.what) {
			case 1:
				tv_rangking_year.setBackgroundColor(Color.TRANSPARENT);
				tv_rangking_seasons.setBackgroundColor(Color.WHITE);
				tv_rangking_month.setBackgroundColor(Color.WHITE);
				tv_rangking_line1.setVisibility(View.VISIBLE);
				tv_rangking_line2.setVisibility(View.INVISIBLE);
				break;
			case 2:
				tv_rangking_year.setBackgroundColor(Color.WHITE);
				tv_rangking_seasons.setBackgroundColor(Color.TRANSPARENT);
				tv_rangking_month.setBackgroundColor(Color.WHITE);
				tv_rangking_line2.setVisibility(View.VISIBLE);
				tv_rangking_line1.setVisibility(View.VISIBLE);
				break;
			case 3:
				tv_rangking_year.setBackgroundColor(Color.WHITE);
				tv_rangking_seasons.setBackgroundColor(Color.WHITE);
				tv_rangking_month.setBackgroundColor(Color.TRANSPARENT);
				tv_rangking_line1.setVisibility(View.INVISIBLE);
				tv_rangking_line2.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Fades each avatar in for 500 ms only the first time its address finishes loading. The
	 * address list is static, so it is shared across every instance and activity in the process.
	 * It is never cleared here, so it grows with each distinct address.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Loads that produced no bitmap are skipped, so they neither animate nor count as
			// displayed.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
