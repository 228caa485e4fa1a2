/*
 * Runs the sign-up flow by swapping several registration views into one activity and then posting
 * the collected profile to the server. C_startActivitys replaces the content view and records it
 * in gLastView, so that onActivityResult can pass gallery, camera and crop results to the
 * RegisterCompleteView. A COMPLETEREGISTER message on the static regHandler carries a Boolean
 * avatar choice, shows a wait dialog and calls register. Volley's callbacks post REGISTER back to
 * the same handler, which either shows an error toast or opens LoginActivity and finishes. Every
 * form field is read from static Constants fields when the request body is built.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galsatro.R;
import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.briefs.view.RegisterCheckView;
import com.galsatro.briefs.view.RegisterCompleteView;
import com.galsatro.briefs.view.RegisterEditPhoneNumView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面的3个视图的管理器
 * 包括一个
 * RegisterEditPhoneNumView(录入手机号和密码)
 * RegisterCheckView(验证)
 * RegisterCompleteView(完善资料)
 */
public class RegisterActivity extends Activity implements CommonTools {

	/**
	 * 现在的视图
	 */
	LinearLayout gLastView;
	/**
	 * 完成注册
	 */
	public static final byte COMPLETEREGISTER = 0;

	/**
	 * 注册界面
	 */
	private final byte REGISTER = 1;

	/**
	 * 注册界面进度对话框
	 */
	private AlertDialog dialog;

	/**
	 * 注册消息的处理器
	 */
	public static Handler regHandler;

	/**
	 * 是否是更改密码界面过来的
	 */
	public static boolean b_change = false;
	
	/**
	 * 用户头像的路径
	 */
	private String picPath = null;
	
	/**
	 * 创建这个Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除window头
		//获取到通过intent传进来的数据,是否是更改密码过来的
		intent(getIntent());
		//设置布局
		gLastView = new RegisterEditPhoneNumView(this);
		setContentView(gLastView);
		/*
		 * 注册的接收信息
		 */
		regHandler = new Handler()
		{
			public void handleMessage(android.os.Message msg) 
			{
				switch(msg.what)
				{
				// msg.obj must be a Boolean, and unboxing a null obj throws. True sends the saved
				// face image and false sends the bundled default icon. The first message creates
				// the dialog through WaitDialog, and later ones show that same dialog again.
				case COMPLETEREGISTER:
					if(dialog == null){
						dialog = RegisterCheckView.WaitDialog(RegisterActivity.this, getResources().getString(R.string.registering));
					}else{
						dialog.show();//显示进度条
					}
					register((Boolean)msg.obj);
					break;
				// REGISTER comes only from register's callbacks, where arg1 is 1 for a server body
				// and 0 for Volley error text.
				case REGISTER:
					// The dialog is dismissed first, so it closes on both success and failure.
					dialog.dismiss();
					//请求失败或服务器拒绝注册时留在本页并提示
					JSONObject result = null;
					try {
						// Only a real response is parsed, because error text is not JSON. A parse
						// failure leaves result null, which is reported as a network error.
						result = msg.arg1 == 1 ? new JSONObject((String) msg.obj) : null;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// optInt returns 0 when "state" is missing, so only an explicit 1 counts as
					// success. Otherwise the toast shows errMsg, or an empty string if that field
					// is absent.
					if (result == null || result.optInt("state") != 1) {
						Toast.makeText(RegisterActivity.this, result == null ? getString(R.string.network_abmormal)
								: result.optString("errMsg"), Toast.LENGTH_SHORT).show();
						break;
					}
					// Finishing after starting login keeps the back button from returning to the
					// registration views.
					startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
					RegisterActivity.this.finish();
					break;
				}
				super.handleMessage(msg);
			};
		};
	}


	/**
	 * 通过intent获取数据
	 * @param intent
	 */
	private void intent(Intent intent) {
		// The flag defaults to false when the extra is absent. It is overwritten on every creation
		// and is static, so other classes read the latest value.
		b_change = intent.getBooleanExtra("changePassword", false);
	}

	/**
	 * 向服务器发注册请求
	 */
	private void register(final boolean flag) {
		// The request is a form POST to Constants.server plus this path. The Boolean flag is
		// carried into getParams to pick the avatar source.
		String url = Constants.server + "/login/reg.go";//请求连接
		// A new queue is created for each registration and started explicitly below.
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		//StringRequest是由Volley封装好了的，请求到的结果是String类型的
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			//参数response就是服务器返回的数据  	
			public void onResponse(String response) {
				//提交返回的结果
				Message msg = new Message();
				msg.what = REGISTER;
				msg.arg1 = 1;
				// arg1 = 1 tells the handler that obj is the raw JSON body.
				msg.obj = response.toString();
				regHandler.sendMessage(msg);
			}
		}, new Response.ErrorListener() {
			//出错时，会调用该接口  
			@Override
			public void onErrorResponse(VolleyError error) {
				//提交返回的结果
				Message msg = new Message();
				msg.what = REGISTER;
				// arg1 = 0 makes the handler skip parsing and show the network error text.
				msg.arg1 = 0;
				msg.obj = error.toString();
				regHandler.sendMessage(msg);
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the body, so the Constants values are read
				// at send time, not when register is called. Numeric fields are turned into
				// strings with +"".
				Map<String, String> params = new HashMap<String, String>();
				params.put("userName", Constants.userAccount);
				params.put("password", Constants.password);
				params.put("nickName", Constants.nickName);
				params.put("sex", Constants.sexuality+"");
				params.put("birthday", Constants.age);
				params.put("maritalStatus", Constants.emotion+"");
				params.put("phone", Constants.phoneNumber);
				params.put("email", "");
				params.put("weight", Constants.weight+"");
				params.put("height", Constants.height+"");

				// The avatar is always JPEG-compressed, which matches the declared extension.
				params.put("ext", "jpg");
				// The image is decoded, compressed and Base64-encoded inside getParams each time
				// the body is built.
				params.put("avatar", getImage(flag));

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// This header matches the form-encoded body that Volley builds from getParams.
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		//将请求添加到请求队列中
		mQueue.add(stringRequest);
		mQueue.start();
	}
	/**
	 * 获取上传的图片
	 * @param flag
	 * @return
	 */
	private String getImage(boolean flag) {
		// When flag is true the image comes from the same fixed file path that the camera case in
		// onActivityResult reads. When it is false the bundled register_icon drawable is used.
		Bitmap bitmapOrg = null;
		if(flag){
			//获取到的就是用户设置的头像图片
			bitmapOrg = BitmapFactory.decodeFile("/sdcard/GalsaTro/Image/faceImage.jpg");
		}else
		{
			bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.register_icon);
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		// JPEG quality 50 on the 0 to 100 scale keeps the upload smaller.
		bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 50, baos);

		// Base64.DEFAULT wraps lines, and the form encoding escapes those breaks.
		String result =Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		return result;
	}
	
	/**
	 * 接口返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The cast runs before resultCode is checked, so this method is only correct while a
		// RegisterCompleteView is on screen.
		RegisterCompleteView rv = (RegisterCompleteView)gLastView;  
		if (resultCode == RESULT_OK) {
			// Request code 0 is the gallery, 1 is the camera and 2 is the crop result. Codes 0 and
			// 1 both lead to startPhotoZoom, and its second argument tells which source was used.
			switch (requestCode) { 
			// 如果是直接从相册获取 
			case 0: 
				rv.startPhotoZoom( 
						data.getData(),0); 
				break; 
				// 如果是调用相机拍照时 
			case 1: 
				File temp = new File("/sdcard/GalsaTro/Image/faceImage.jpg"); 
				// The camera result is read from the fixed file rather than from data.
				rv.startPhotoZoom(Uri.fromFile(temp),1); 
				break; 
				// 取得裁剪后的图片 
			case 2: 
				//放弃裁剪时data为空，需要做非空判断
				if(data != null){
					// The cropped image is handed to the view to display.
					rv.getImageToView(data);
				}
				break; 
			default: 
				break; 
			} 
		}
		super.onActivityResult(requestCode, resultCode, data); 
	}

	@Override 
	public void C_finishActivity()
	{
		// This is the CommonTools hook that lets the views close this activity.
		finish();
	}

	@Override
	public  void C_startActivitys(LinearLayout flag , byte mode) 
	{
		// The mode argument is ignored, and only the view is swapped and remembered.
		gLastView = flag;
		setContentView(flag);
	}
}
