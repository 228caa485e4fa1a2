/*
 * Shows a confirmation dialog that cannot be cancelled and has a title, a message and a colored
 * strip. Both buttons share one listener, which tells them apart by their tags CANCEL and OK.
 */
package com.galsatro.briefs.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galsatro.R;

/**
 * comfirm dialog
 */
public class ComfirmDialog extends AlertDialog{

	TextView hintMsg;
	public  String CANCEL = "cancel", OK = "ok";
	
	public ComfirmDialog(Context context, 
			int colorResId, String hintText, String msgText, View.OnClickListener listener){
		super(context);
		// show() comes first because AlertDialog installs its own content during onCreate; setting
		// the custom layout afterwards keeps it from being replaced.
		show();
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		Window window = getWindow();
		window.setContentView(R.layout.main_mine_comfirm_dialog);
		hintMsg = (TextView)window.findViewById(R.id.main_mine_logout_comfirm_hint_msg);
		hintMsg.setText(msgText);
		TextView hintTitle = (TextView)window.findViewById(R.id.main_mine_logout_comfirm_hint_title);
		hintTitle.setText(hintText);
		View v = findViewById(R.id.main_mine_logout_comfirm_color);
		v.setBackgroundResource(colorResId);
		
		TextView button = (TextView)window.findViewById(R.id.main_mine_logout_comfirm_cancel);
		button.setOnClickListener(listener);
		button.setTag(CANCEL);
		button = (TextView)window.findViewById(R.id.main_mine_logout_comfirm_ok);
		button.setOnClickListener(listener);
		button.setTag(OK);
	}
	
	/**
	 * Changes the message on a dialog that is already built; the title and color stay as the
	 * constructor set them.
	 */
	public void setMsg(String msg){
		hintMsg.setText(msg);
	}
}
