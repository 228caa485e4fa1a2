/*
 * Plays a frame animation on the sport screen as soon as the activity is created.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;

import com.galsatro.R;

public class SportActivity extends Activity {

	private ImageView iv_sport_anim;
	private AnimationDrawable animationDrawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sport);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sport, menu);
		return true;
	}
	
	private void init(){
		iv_sport_anim = (ImageView) findViewById(R.id.iv_sport_anim);
		// The image's background in the layout must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) iv_sport_anim.getBackground();
		// The animation starts right away during onCreate.
		animationDrawable.start();
	}
}
