/*
 * Shows a title-less screen whose image view plays the frame animation set as its background,
 * starting it as soon as the layout is inflated.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;

import com.galsatro.R;

public class GetupActivity extends Activity {

	private ImageView iv_getup_anim;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏 
		setContentView(R.layout.activity_getup);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.getup, menu);
		return true;
	}

	private void init() {
		iv_getup_anim = (ImageView) findViewById(R.id.iv_getup_anim);
		// The layout must give this view an animation-list background, or the cast throws
		// ClassCastException.
		animationDrawable = (AnimationDrawable) iv_getup_anim.getBackground();
		animationDrawable.start();
	}
}
