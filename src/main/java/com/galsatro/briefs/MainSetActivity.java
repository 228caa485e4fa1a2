/*
 * Shows a MainSetView as the whole screen under a theme-coloured status bar and inflates the
 * main_set options menu; the view can close the activity through C_finishActivity, while
 * C_startActivitys does nothing, so requests to swap in another view are ignored.
 */
package com.galsatro.briefs;

import android.os.Bundle;
import android.view.Menu;
import android.widget.LinearLayout;

import com.galsatro.R;
import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.briefs.commons.SystemStatusBarActivity;
import com.galsatro.briefs.view.MainSetView;

public class MainSetActivity extends SystemStatusBarActivity implements CommonTools{
	private MainSetView mainSetView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init_view();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_set, menu);
		return true;
	}
	
	private void init_view(){		
		mainSetView = new MainSetView(this);
		setContentView(mainSetView, R.color.theme_color, false);
	}

	@Override
	public void C_finishActivity() {
		finish();
	}

	@Override
	public void C_startActivitys(LinearLayout gView, byte mode) {
		
	}

}
