/*
 * Drives the check-code step and then, in this same view, the password step. The constructor
 * starts a 60-second countdown that hides the resend link. checkCode asks the server through ask;
 * on success it stores the code, stops the countdown and swaps this view's content for the
 * password layout, whose OK button also routes to onClick. password then either sends the new
 * password with the stored code, or keeps the number and password in Constants and moves on to the
 * personal details view. RegisterEditPhoneNumView.sendCode also goes through ask.
 */
package com.galsatro.briefs.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.galsatro.R;
import com.galsatro.briefs.LoginActivity;
import com.galsatro.briefs.RegisterActivity;
import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.briefs.commons.Constants;

import org.json.JSONObject;

/**
 * The check code sent to the phone, counted down until another can be asked for; then the password
 * twice. Registering goes on to the personal details; a new password ends here.
 */
public class RegisterCheckView extends LinearLayout implements View.OnClickListener {
	/**
	 * The hosting context cast to CommonTools; the constructor throws ClassCastException unless
	 * the context implements it.
	 */
	private CommonTools mCommonTools;
	private Context context;
	private String number;
	/**
	 * The code the server accepted; set only in checkCode's success path, and sent again with a
	 * new password.
	 */
	private String code;
	private EditText codeInput, password, passwordAgain;
	private TextView count;
	/**
	 * countPanel and getCode are shown in turn: the panel while the countdown runs, the resend
	 * link once it ends.
	 */
	private View countPanel, getCode;
	/**
	 * The running timer; cancelled when the number is changed or the code is accepted, so its
	 * ticks stop.
	 */
	private CountDownTimer countDown;

	public RegisterCheckView(Context context, String number) {
		super(context);
		mCommonTools = (CommonTools) context;
		this.context = context;
		this.number = number;
		LayoutInflater.from(context).inflate(R.layout.register_phone_number_check, this);
		((TextView) findViewById(R.id.register_check_number)).setText(number);
		codeInput = (EditText) findViewById(R.id.register_check_code_input);
		count = (TextView) findViewById(R.id.register_check_count);
		countPanel = findViewById(R.id.register_check_ll_count_panel);
		getCode = findViewById(R.id.register_check_get_check_code);
		getCode.setOnClickListener(this);
		findViewById(R.id.register_check_ok).setOnClickListener(this);
		findViewById(R.id.register_phone_number_check_change).setOnClickListener(this);
		countDown();
	}

	/** Shows a waiting dialog with the message, and returns it. */
	public static AlertDialog WaitDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.task_progress, null);
		((TextView) view.findViewById(R.id.tast_text)).setText(msg);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	private void countDown() {
		countPanel.setVisibility(View.VISIBLE);
		getCode.setVisibility(View.GONE);
		// 60 000 ms in 1 000 ms ticks; the text shows whole seconds left, truncated (59 500 ms
		// shows 59), and onFinish swaps the panel for the resend link.
		countDown = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				count.setText(String.valueOf(millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				countPanel.setVisibility(View.GONE);
				getCode.setVisibility(View.VISIBLE);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_check_get_check_code:
			// Passing no CommonTools means a successful resend only shows its toast and opens no
			// new check view; the countdown restarts at once, before the server answers.
			RegisterEditPhoneNumView.sendCode(context, number, null);
			countDown();
			break;
		case R.id.register_phone_number_check_change:
			countDown.cancel();
			mCommonTools.C_startActivitys(new RegisterEditPhoneNumView(context), (byte) 0);
			break;
		case R.id.register_check_ok:
			checkCode(codeInput.getText().toString().trim());
			break;
		// This id exists only after checkCode has inflated the password layout and attached this
		// listener.
		case R.id.register_edit_password_ok:
			password();
			break;
		default:
			break;
		}
	}

	private void checkCode(final String input) {
		// A code that is empty after trimming is refused here, with no request.
		if (input.length() == 0) {
			Toast.makeText(context, R.string.code_input, Toast.LENGTH_SHORT).show();
			return;
		}
		// Both values are URI-encoded, so a code containing & or = stays a single parameter.
		ask(context, "/login/checkCode.go?phone=" + Uri.encode(number) + "&code=" + Uri.encode(input), new Runnable() {
			@Override
			public void run() {
				code = input;
				countDown.cancel();
				// The whole check layout is removed, so codeInput and the countdown views are off
				// screen from here on.
				removeAllViews();
				LayoutInflater.from(context).inflate(R.layout.register_edit_password, RegisterCheckView.this);
				password = (EditText) findViewById(R.id.register_password_input);
				passwordAgain = (EditText) findViewById(R.id.register_password_input_again);
				findViewById(R.id.register_edit_password_ok).setOnClickListener(RegisterCheckView.this);
			}
		});
	}

	/**
	 * Callable only after a successful checkCode, because password and passwordAgain are found
	 * only then.
	 */
	private void password() {
		final String pass = password.getText().toString();
		// The first field must be non-empty and equal to the second, compared without trimming;
		// only then does either later branch run.
		if (pass.length() == 0) {
			Toast.makeText(context, R.string.password_input, Toast.LENGTH_SHORT).show();
		} else if (!pass.equals(passwordAgain.getText().toString())) {
			Toast.makeText(context, R.string.phone_number_password_disagree, Toast.LENGTH_SHORT).show();
		} else if (RegisterActivity.b_change) {
			ask(context, "/login/changePassword.go?phone=" + Uri.encode(number) + "&code=" + Uri.encode(code)
					+ "&password=" + Uri.encode(pass), new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.forget_password_change_succ, Toast.LENGTH_SHORT).show();
					context.startActivity(new Intent(context, LoginActivity.class));
					// After the success toast, the login screen is started and this activity is
					// finished.
					mCommonTools.C_finishActivity();
				}
			});
		} else {
			// The account is the phone number itself; nothing is sent here, and the values wait in
			// Constants for the next step.
			Constants.userAccount = number;
			Constants.phoneNumber = number;
			Constants.password = pass;
			mCommonTools.C_startActivitys(new RegisterPersonalMsgView(context), (byte) 2);
		}
	}

	/** Calls the server; runs then on success, shows the server's message otherwise. */
	static void ask(final Context context, String path, final Runnable then) {
		// Builds a new request queue on each call; with a null body the JsonObjectRequest is sent
		// as a GET.
		Volley.newRequestQueue(context).add(new JsonObjectRequest(Constants.server + path, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Only state 1 is success; a missing state reads as 0 through optInt and
						// counts as failure, and a missing errMsg gives an empty toast.
						if (response.optInt("state") == 1) {
							then.run();
						} else {
							Toast.makeText(context, response.optString("errMsg"), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP errors all show one generic message, and then is not
						// run.
						Toast.makeText(context, R.string.internet_problem, Toast.LENGTH_SHORT).show();
					}
				}));
	}
}
