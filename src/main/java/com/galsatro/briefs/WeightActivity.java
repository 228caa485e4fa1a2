/*
 * Shows a weight screen whose title colour and icons depend on Constants.sexuality. A value of 1
 * gets the theme colour with the add and delete icons visible; any other value gets a pink title
 * and hides both icons, so the add dialog cannot be opened. The add icon calls alert, which builds
 * a dialog with two wheels whose changes onChanged stores in kg1 and kg2. The dialog's cancel and
 * confirm texts dismiss it through onClick. ad and the wheel fields are assigned only in alert.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsatro.R;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.numberpicker.OnWheelChangedListener;
import com.galsatro.numberpicker.WheelView;

public class WeightActivity extends Activity implements OnClickListener,
		OnWheelChangedListener {

	private ImageView main_weight_back;
	private WheelView wv_weight_kg1, wv_weight_kg2;
	/**
	 * These change only through onChanged, not when the dialog opens or the wheels are reset to
	 * item 0.
	 */
	private int kg1 = 0;
	private int kg2 = 0;
	private ImageView iv_weight_add;
	private TextView tv_weight_no, tv_weight_yes;
	private AlertDialog ad;
	private RelativeLayout rl_weight_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weight);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.weight, menu);
		return true;
	}

	private void init() {
		rl_weight_title = (RelativeLayout) findViewById(R.id.rl_weight_title);

		iv_weight_add = (ImageView) findViewById(R.id.iv_weight_add);
		iv_weight_add.setOnClickListener(this);
		// Only the visibility of this icon is set; no click listener is attached to it here.
		ImageView iv_weight_delete = (ImageView) findViewById(R.id.iv_weight_delete);
		if (Constants.sexuality == 1) {
			rl_weight_title.setBackgroundResource(R.color.theme_color);
		} else {
			rl_weight_title.setBackgroundResource(R.color.main_bg_pink_dark_colora);
			iv_weight_delete.setVisibility(View.GONE);
			iv_weight_add.setVisibility(View.GONE);
		}

		main_weight_back = (ImageView) findViewById(R.id.main_weight_back);
		main_weight_back.setOnClickListener(this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.wv_weight_kg1:
			// The first wheel's adapter starts at 1, so index 4 gives 5. The second wheel starts
			// at 0, so its index is the digit itself.
			kg1 = newValue + 1;
			break;
		case R.id.wv_weight_kg2:
			kg2 = newValue;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_weight_back:
			finish();
			break;
		case R.id.iv_weight_add:
			alert();
			break;
		// Both ids belong to views inside the dialog and reach here only after alert has bound
		// them.
		case R.id.tv_weight_no:
			ad.dismiss();
			break;
		case R.id.tv_weight_yes:
			ad.dismiss();
			Toast.makeText(this, "更新UI", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	// 弹框
	private void alert() {
		// A new dialog view is built each time, so both wheels start again at item 0.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog = layoutInflater.inflate(R.layout.weight_add_dialog, null);

		wv_weight_kg1 = (WheelView) dialog.findViewById(R.id.wv_weight_kg1);
		wv_weight_kg1.addChangingListener(this);
		wv_weight_kg2 = (WheelView) dialog.findViewById(R.id.wv_weight_kg2);
		wv_weight_kg2.addChangingListener(this);
		tv_weight_no = (TextView) dialog.findViewById(R.id.tv_weight_no);
		tv_weight_no.setOnClickListener(this);
		tv_weight_yes = (TextView) dialog.findViewById(R.id.tv_weight_yes);
		tv_weight_yes.setOnClickListener(this);

		// Because these sizes are static, this overwrites the values set by the calendar dialog
		// for every WheelView that is laid out afterwards.
		WheelView.TEXT_SIZE = (int) getResources().getDimension(
				R.dimen.age_text_size);
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) getResources().getDimension(
				R.dimen.clock_item_height);

		wv_weight_kg1.setVisibleItems(3);
		wv_weight_kg1.setCyclic(true);
		// The first wheel runs 1 to 20, and the second (below) runs 0 to 9.
		wv_weight_kg1
				.setAdapter(new com.galsatro.numberpicker.NumericWheelAdapter(1, 20));
		wv_weight_kg1.setCurrentItem(0);
		wv_weight_kg2.setVisibleItems(3);
		wv_weight_kg2.setCyclic(true);
		wv_weight_kg2
				.setAdapter(new com.galsatro.numberpicker.NumericWheelAdapter(0, 9));
		wv_weight_kg2.setCurrentItem(0);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialog);
		ad = builder.create();
		ad.show();
	}
}
