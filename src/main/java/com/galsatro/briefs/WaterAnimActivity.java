/*
 * A title-less screen whose init casts the background of iv_water_anim to AnimationDrawable and
 * starts it at once, so the layout must give that view an animation-list background or the cast
 * fails.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;

import com.galsatro.R;

public class WaterAnimActivity extends Activity {

	private ImageView iv_water_anim;
	private AnimationDrawable animationDrawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_water_anim);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.water_anim, menu);
		return true;
	}
	
	private void init(){
		iv_water_anim = (ImageView) findViewById(R.id.iv_water_anim);
		animationDrawable = (AnimationDrawable) iv_water_anim.getBackground();
		animationDrawable.start();
	}
}
