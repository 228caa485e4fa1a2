/*
 * Runs the last registration step. onClick offers two picture sources, and pick starts the gallery
 * or the camera for an activity result. The hosting activity receives those results; this view
 * offers startPhotoZoom and getImageToView for handling them. getImageToView writes the cropped
 * bitmap to FACE_IMAGE and sets pictureSet. OK stores the trimmed nickname in Constants and posts
 * COMPLETEREGISTER, carrying pictureSet, to RegisterActivity's handler.
 */
package com.galsatro.briefs.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galsatro.R;
import com.galsatro.briefs.RegisterActivity;
import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.briefs.commons.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The last step of registering: the nickname, and a picture from the gallery or the camera,
 * cropped and kept where RegisterActivity reads it.
 */
public class RegisterCompleteView extends LinearLayout implements View.OnClickListener {
	/** Where the picture is kept; RegisterActivity reads it from here. */
	private static final String FACE_IMAGE = "/sdcard/GalsaTro/Image/faceImage.jpg";
	/**
	 * The context cast to CommonTools; pick and startPhotoZoom also need it to be an Activity.
	 */
	private CommonTools mCommonTools;
	private Context context;
	private ImageView icon;
	private EditText nickname;
	/**
	 * Set to true once a cropped picture has been written with no IOException; it tells
	 * RegisterActivity whether FACE_IMAGE holds a picture.
	 */
	private boolean pictureSet;

	public RegisterCompleteView(Context context) {
		super(context);
		mCommonTools = (CommonTools) context;
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.register_complete, this);
		icon = (ImageView) findViewById(R.id.register_complete_icon);
		icon.setOnClickListener(this);
		nickname = (EditText) findViewById(R.id.register_complete_nickname_input);
		findViewById(R.id.register_complete_cancel).setOnClickListener(this);
		findViewById(R.id.register_complete_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_complete_icon:
			// Item 0 opens the gallery and any other item opens the camera, as pick reads which.
			new AlertDialog.Builder(context).setTitle(R.string.phone_number_set_icon)
					.setItems(new String[] {"相册", "拍照"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							pick(which);
						}
					}).show();
			break;
		case R.id.register_complete_cancel:
			mCommonTools.C_finishActivity();
			break;
		case R.id.register_complete_ok:
			// A blank or whitespace-only nickname stops here with a toast, and nothing is posted.
			if (nickname.getText().toString().trim().length() == 0) {
				Toast.makeText(context, R.string.nick_input, Toast.LENGTH_SHORT).show();
				break;
			}
			Constants.nickName = nickname.getText().toString().trim();
			// pictureSet is boxed into the message's obj field.
			RegisterActivity.regHandler.obtainMessage(RegisterActivity.COMPLETEREGISTER, pictureSet).sendToTarget();
			break;
		default:
			break;
		}
	}

	/** Opens the gallery (0) or the camera (1); RegisterActivity gets the answer. */
	private void pick(int which) {
		// Request codes 0 and 1 let the result handler tell the gallery from the camera.
		if (which == 0) {
			Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			gallery.setType("image/*");
			((Activity) context).startActivityForResult(gallery, 0);
		} else {
			// The folder must exist before the camera writes to EXTRA_OUTPUT; the full photo goes
			// to the same file that a later crop overwrites.
			new File(FACE_IMAGE).getParentFile().mkdirs();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FACE_IMAGE)));
			((Activity) context).startActivityForResult(camera, 1);
		}
	}

	/** Asks for the picture cropped square; the answer comes back as request 2. */
	public void startPhotoZoom(Uri uri, int from) {
		// Asks for a 1:1 crop scaled to 150 by 150 pixels; "return-data" makes the crop app return
		// the bitmap in the extras under "data", which getImageToView reads.
		Intent crop = new Intent("com.android.camera.action.CROP");
		crop.setDataAndType(uri, "image/*");
		crop.putExtra("crop", "true");
		crop.putExtra("aspectX", 1);
		crop.putExtra("aspectY", 1);
		crop.putExtra("outputX", 150);
		crop.putExtra("outputY", 150);
		crop.putExtra("return-data", true);
		((Activity) context).startActivityForResult(crop, 2);
	}

	/** Shows the cropped picture and keeps it for the registration. */
	public void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		// Missing extras or a missing "data" bitmap returns with nothing changed.
		Bitmap photo = extras == null ? null : (Bitmap) extras.getParcelable("data");
		if (photo == null) {
			return;
		}
		File file = new File(FACE_IMAGE);
		file.getParentFile().mkdirs();
		// Written as JPEG at quality 90, and the stream closes when the try ends; on IOException
		// pictureSet keeps its last value, but the bitmap is still shown.
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			pictureSet = true;
		} catch (IOException e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		icon.setImageBitmap(photo);
	}
}
