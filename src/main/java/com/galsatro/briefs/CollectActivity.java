/*
 * Shows the collection screen with a title bar coloured by Constants.sexuality (1 gives the theme
 * colour and any other value gives dark pink) and a back image that finishes the activity; no list
 * content is loaded here.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsatro.R;
import com.galsatro.briefs.commons.Constants;

//收藏列表
public class CollectActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_collect);
		init();
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.collect, menu);
		return true;
	}
	private void init() {
		RelativeLayout rl_collect_title  = (RelativeLayout) findViewById(R.id.rl_collect_title);
		if (Constants.sexuality == 1) {
			rl_collect_title.setBackgroundResource(R.color.theme_color);
		}else {
			rl_collect_title.setBackgroundResource(R.color.main_bg_pink_dark_colora);
		}
		
		ImageView main_collect_back = (ImageView) findViewById(R.id.main_collect_back);
		main_collect_back.setOnClickListener(this);
	}
	public void onClick(View v) {
		// Only the back image is registered with this listener, so the default branch has no view
		// that reaches it.
		switch (v.getId()) {
		case R.id.main_collect_back:
			finish();
			break;

		default:
			break;
		}
	}
}
