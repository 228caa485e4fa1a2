/*
 * Shows a fixed regulations layout whose back label closes the activity.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galsatro.R;

public class ServiscRegulationsActivity extends Activity {

	private TextView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_servisc_regulations);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.servisc_regulations, menu);
		return true;
	}
	
	private void init(){
		// The back control is a TextView, and tapping it just finishes this screen.
		back = (TextView) findViewById(R.id.stv_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish returns to whatever activity started this one.
				finish();
			}
		});
	}
}
