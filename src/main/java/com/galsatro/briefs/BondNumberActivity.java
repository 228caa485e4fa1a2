/*
 * Hosts a title bar screen whose content area shows one swappable LinearLayout at a time, starting
 * with a MainPageMaleBondNumView in RESULT mode. C_startActivitys swaps the content, records the
 * mode and sets the matching title. The back click finishes the activity in RESULT mode; in ADD or
 * CHANGE mode it swaps back to a new MainPageMaleBondNumView in RESULT mode.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.briefs.view.MainPageMaleBondNumView;

public class BondNumberActivity extends Activity implements OnClickListener,CommonTools {
	
	/**
	 * One of ADD, CHANGE or RESULT; it decides what the back click does.
	 */
	private byte mode;
	
	public static final byte ADD=0;
	public static final byte CHANGE=1;
	public static final byte RESULT=2;
	
	LinearLayout gLastView;
	TextView title;
	
	private static final long SPLASH_DELAY_MILLIS = 3000;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	
	LinearLayout contentView;
	boolean isFirstIn = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		init();
		
	}
	
	private void init(){
		View view=LayoutInflater.from(this).inflate(R.layout.main_page_male_more_call_bar, null);
		title=(TextView) view.findViewById(R.id.main_page_male_more_call_title);
		ImageView back=(ImageView) view.findViewById(R.id.main_page_male_more_call_back);
		back.setOnClickListener(this);
		contentView=(LinearLayout) view.findViewById(R.id.main_page_male_more_call_content);
		gLastView=new MainPageMaleBondNumView(this);
		mode=RESULT;
		contentView.addView(gLastView);
		// Replaces the splash layout set in onCreate with the inflated title bar view. setTitle is
		// not called here, so the title text stays the layout's own until C_startActivitys runs.
		setContentView(view);
	}
	
	/**
	 * Takes a byte, so a call with a byte mode picks this method rather than
	 * Activity.setTitle(int). Any other value leaves the title unchanged.
	 */
	private void setTitle(byte flagMode){
		switch(flagMode){
		case ADD:
			title.setText(this.getResources().getString(R.string.add_number));
			break;
		case CHANGE:
			title.setText(this.getResources().getString(R.string.change_number));
			break;
		case RESULT:
			title.setText(this.getResources().getString(R.string.special_call));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if(mode==RESULT){
			finish();
		}else if(mode==ADD || mode==CHANGE){
			C_startActivitys(new MainPageMaleBondNumView(this), RESULT);
		}
	}
	
	
	@Override
	public void C_finishActivity() {
		finish();
	}

	@Override
	public void C_startActivitys(LinearLayout view, byte mode) {
		contentView.removeView(gLastView);
		contentView.addView(view);
		this.mode=mode;
		gLastView=view;
		setTitle(mode);
	}
	
	
	
}
