/*
 * Full-screen activity with no title bar that shows a MainPageRuntimeTemperatureView inside the
 * shared function-title layout. onCreate sets the layout, then init wires the header icons, tints
 * the title bar according to the global Constants.sexuality flag, and adds the temperature view to
 * the content container.
 */
package com.galsatro.function.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galsatro.R;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.briefs.view.MainPageRuntimeTemperatureView;

public class TemperratureFunctionActivity extends Activity implements OnClickListener
{

	public static final byte RUNTIMETEMPRATURE=0;
	public static final byte REMINDDRINK=1;
	public static final byte TEMPERATUREABNORMAL=2;
	private byte mode=RUNTIMETEMPRATURE;
	LinearLayout contentView;
	private LinearLayout gLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		/* 取消标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before this call, because Android rejects window features
		// requested after the content is set.
		setContentView(R.layout.main_page_function_title);
		init();
	}

	/**
	 * This must run after setContentView, or every findViewById here returns null and the casts
	 * and listener calls fail.
	 */
	private void init()
	{
		contentView=(LinearLayout) findViewById(R.id.main_page_function_context);
		ImageView exit=(ImageView) findViewById(R.id.main_page_runtime_temperature_exit);
		exit.setOnClickListener(this);
		
		ImageView history=(ImageView) findViewById(R.id.main_page_runtime_temperature_history);
		history.setOnClickListener(this);
		
		RelativeLayout titleBackdround=(RelativeLayout) findViewById(R.id.main_page_runtime_temperature_title_background);
		// Only the value 1 switches the title bar to theme_color; any other value keeps the
		// background from the layout.
		if(Constants.sexuality==1)
		{
			titleBackdround.setBackgroundColor(this.getResources().getColor(R.color.theme_color));
		}
		
		gLayout=new MainPageRuntimeTemperatureView(this);
		contentView.addView(gLayout);
	}

	@Override
	public void onClick(View v)
	{
		// Only the exit icon acts, by finishing the activity; any other id, including the history
		// icon, reaches default and is ignored.
		switch (v.getId())
		{
		case R.id.main_page_runtime_temperature_exit:
			this.finish();
			break;

		default:
			break;
		}
		
	}
	
}
