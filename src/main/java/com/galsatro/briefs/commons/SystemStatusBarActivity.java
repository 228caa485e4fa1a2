package com.galsatro.briefs.commons;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * A screen whose status bar takes the colour of its title.
 */
public class SystemStatusBarActivity extends Activity {

	public void setContentView(int layout, int colour, boolean fitsSystemWindows) {
		setContentView(getLayoutInflater().inflate(layout, null), colour, fitsSystemWindows);
	}

	public void setContentView(View view, int colour, boolean fitsSystemWindows) {
		view.setFitsSystemWindows(fitsSystemWindows);
		setContentView(view);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(getResources().getColor(colour));
		}
	}

	/** Called when back is pressed; closes the screen. */
	public void finishActivity() {
		finish();
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}
}
