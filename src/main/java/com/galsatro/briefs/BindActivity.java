/*
 * Screen that shows the user name stored in Constants.hisUserName and lets the user remove the
 * binding. Clicking the cancel view opens a confirmation dialog. Confirming with text in the name
 * field sends removeBand's request through the Volley queue made in onCreate, and a response with
 * state 1 clears Constants.hisUserName and the field. Title and button colors come from
 * Constants.sexuality and Constants.pageType.
 */
package com.galsatro.briefs;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.galsatro.R;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.briefs.commons.SystemStatusBarActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends SystemStatusBarActivity implements OnClickListener{
	private EditText et_bind_number;
	private TextView tv_bind_cancle;
	private ImageView main_bind_back;
	private RequestQueue mQueue;

	/**
	 * Indexed by Constants.sexuality in onCreate, so that value must be 0 or 1.
	 */
	int[] colors = { R.color.bra_main_title_bg, R.color.theme_color };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind, colors[Constants.sexuality], true);
		mQueue = Volley.newRequestQueue(BindActivity.this);
		init();
	}

	private void init() {
		RelativeLayout rl_bind_title = (RelativeLayout)findViewById(R.id.rl_bind_title);
		tv_bind_cancle = (TextView)findViewById(R.id.tv_bind_cancle);
		tv_bind_cancle.setOnClickListener(this);
		// Title bar color depends on sexuality. The pageType 2 check below runs after it and, for
		// sexuality 0, overrides the color along with the button background.
		if (Constants.sexuality == 1) {
			rl_bind_title.setBackgroundResource(R.color.theme_color);
		}else{
			rl_bind_title.setBackgroundResource(R.color.main_bg_pink_dark_colora);
		}
		
		if (Constants.pageType == 2 && Constants.sexuality == 0) {
			tv_bind_cancle.setBackgroundResource(R.drawable.feedback_submit_female_selector);
			rl_bind_title.setBackgroundResource(R.color.bra_main_title_bg);
		}
		main_bind_back = (ImageView)findViewById(R.id.main_bind_back);
		main_bind_back.setOnClickListener(this);
		et_bind_number = (EditText)findViewById(R.id.et_bind_number);
		et_bind_number.setText(Constants.hisUserName);
		// With no bound name the unbind view is disabled and greyed, so no dialog opens from it.
		if (Constants.hisUserName == null || "".equals(Constants.hisUserName)) {
			tv_bind_cancle.setEnabled(false);
			tv_bind_cancle.setBackgroundResource(R.color.bra_main_title_bg_click);
		}
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_bind_back:
			finish();
			break;
		case R.id.tv_bind_cancle:
			alert();
			break;
		default:
			break;
		}
	}

	private void alert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(BindActivity.this).inflate(R.layout.alert_labelll, null);
		final TextView tv_clock_long_confirm = (TextView) view.findViewById(R.id.tv_clock_long_confirm);
		final TextView tv_clock_long_cancel = (TextView) view.findViewById(R.id.tv_clock_long_cancel);
		TextView tv_bind_tt = (TextView) view.findViewById(R.id.tv_bind_tt);
		// The message depends on the field's current text, not on Constants.hisUserName.
		if ( et_bind_number.getText().toString().length() > 0) {
			tv_bind_tt.setText("解绑后将无法操控智能设备，请您确认是否需要解除绑定?");
		}else{
			tv_bind_tt.setText("对方并没有绑定你哦!");
		}
		
		builder.setView(view);
		final AlertDialog ad = builder.create();
		ad.show();
		// Confirm sends the unbind request only when the field has text; both branches close the
		// dialog.
		tv_clock_long_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//解绑
				if (et_bind_number.getText().toString().length() > 0) {
					removeBand();	
					ad.dismiss();
				}else{
					ad.dismiss();
				}				
			}
		});
		tv_clock_long_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	private void removeBand() {
		// productNo goes in the query string; with a null body JsonObjectRequest issues a GET.
		String url = Constants.server + "/user/removeBand.go?productNo=" + Constants.productNo;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Listener<JSONObject>() {
      @Override
      public void onResponse(final JSONObject response) {
          try {
              // Volley delivers this on the main thread, so the toast and field update run
              // directly. A response without an int state throws JSONException, which is only
              // printed, so no toast appears.
              if (response.getInt("state") == 1) {
            		Toast.makeText(BindActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
            		// Clears the shared name as well as the field, so a later dialog shows the
            		// not-bound message.
            		Constants.hisUserName = "";
            		et_bind_number.setText(Constants.hisUserName);
              }else{
            	  Toast.makeText(BindActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
              }
          } catch (JSONException e) {
          	e.printStackTrace();
          }
      }
  }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(final VolleyError error) {
    	  // Network or HTTP errors show the same failure toast as a state other than 1.
    	  Toast.makeText(BindActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
      }
  }) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
          final Map<String, String> headers;
          // A non-empty session id is sent as the only header, Cookie; otherwise Volley's default
          // headers are used.
          if (Constants.sessionid != null && Constants.sessionid.length() > 0) {
              headers = new HashMap<String, String>();
              headers.put("Cookie", Constants.sessionid);
          } else {
              headers = super.getHeaders();
          }
          return headers;
      }

  };
  mQueue.add(jsonObjectRequest);
	}


}
