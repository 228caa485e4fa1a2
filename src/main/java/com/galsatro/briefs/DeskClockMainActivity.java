/*
 * Shows a title-less screen built from a MainPageMaleAddClockConfigView. This activity is passed
 * to that view as its CommonTools host, so the view can close the screen or swap in another view.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.briefs.view.MainPageMaleAddClockConfigView;

/**
 * Adds a wake-up alarm: hosts the alarm settings view.
 */
public class DeskClockMainActivity extends Activity implements CommonTools {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new MainPageMaleAddClockConfigView(this));
	}

	@Override
	public void C_finishActivity() {
		finish();
	}

	@Override
	public void C_startActivitys(LinearLayout gView, byte mode) {
		// Replaces the current content with the given view inside this same activity.
		setContentView(gView);
	}
}
