/*
 * Collects a phone number, checks its form and confirms it in a dialog; on confirm it asks the
 * server for a check code through RegisterCheckView.ask. The dialog's buttons use this view as
 * their listener, so onClick handles both the page and the dialog. confirm holds the dialog from
 * confirmNumber until one of those clicks.
 */
package com.galsatro.briefs.view;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsatro.R;
import com.galsatro.briefs.RegisterActivity;
import com.galsatro.briefs.commons.CommonTools;

/**
 * The first step of registering, or of a new password: the phone number, confirmed, to which the
 * server sends a check code.
 */
public class RegisterEditPhoneNumView extends LinearLayout implements View.OnClickListener {
	private CommonTools mCommonTools;
	private Context context;
	private EditText phone;
	private AlertDialog confirm;

	public RegisterEditPhoneNumView(Context context) {
		super(context);
		mCommonTools = (CommonTools) context;
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.register_phone_number_edit, this);
		phone = (EditText) findViewById(R.id.register_edit_phone_num);
		findViewById(R.id.register_acq_check_code).setOnClickListener(this);
		findViewById(R.id.register_edit_phone_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_edit_phone_cancel:
			mCommonTools.C_finishActivity();
			break;
		case R.id.register_acq_check_code:
			// Only 11 digits starting with 1 pass, e.g. 13812345678; surrounding spaces are
			// trimmed first, but inner spaces fail.
			if (!phone.getText().toString().trim().matches("1\\d{10}")) {
				Toast.makeText(context, R.string.input_right_number, Toast.LENGTH_SHORT).show();
			} else {
				confirmNumber(phone.getText().toString().trim());
			}
			break;
		case R.id.register_phone_number_comfirm_cancel:
			// confirm is set in confirmNumber, which runs before these buttons can exist.
			confirm.dismiss();
			break;
		case R.id.register_phone_number_comfirm_ok:
			confirm.dismiss();
			// The number is read from the field again, not from the dialog; passing mCommonTools
			// makes a success open the check step.
			sendCode(context, phone.getText().toString().trim(), mCommonTools);
			break;
		default:
			break;
		}
	}

	private void confirmNumber(String number) {
		View view = LayoutInflater.from(context).inflate(R.layout.register_phone_number_comfirm_dialog, null);
		((TextView) view.findViewById(R.id.register_phone_number_comfirm_number)).setText(number);
		view.findViewById(R.id.register_phone_number_comfirm_cancel).setOnClickListener(this);
		view.findViewById(R.id.register_phone_number_comfirm_ok).setOnClickListener(this);
		confirm = new AlertDialog.Builder(context).setView(view).create();
		confirm.show();
	}

	/**
	 * Asks the server to send a check code to the phone: a new number for registering, a registered
	 * one for a new password. On success the check step shows.
	 */
	static void sendCode(final Context context, final String number, final CommonTools tools) {
		// change is 1 when RegisterActivity.b_change is set and 0 otherwise, e.g.
		// "/login/sendCode.go?phone=13812345678&change=0".
		String path = "/login/sendCode.go?phone=" + Uri.encode(number) + "&change=" + (RegisterActivity.b_change ? 1 : 0);
		RegisterCheckView.ask(context, path, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, R.string.phone_number_check_code_send, Toast.LENGTH_SHORT).show();
				// tools is null for a resend from RegisterCheckView, which is already on screen,
				// so only the toast appears.
				if (tools != null) {
					tools.C_startActivitys(new RegisterCheckView(context, number), (byte) 1);
				}
			}
		});
	}
}
