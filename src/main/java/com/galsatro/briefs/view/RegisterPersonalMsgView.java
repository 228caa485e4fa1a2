/*
 * Collects the user's sex, birth date, emotion choice, height and weight on a registration screen,
 * writes each choice into static fields on Constants and shows it in a TextView. Birth date and
 * emotion share one dialog whose wheels report scroll positions through onChanged into yearValue,
 * monthAndEmotionValue and dayValue, which are read back when OK is pressed. Height and weight
 * share a second dialog layout, and pickerTarget records which of the two opened so that onChanged
 * and the yes button send the value to the right field. The OK image asks the host CommonTools to
 * move on to a RegisterCompleteView.
 */
package com.galsatro.briefs.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.briefs.adapter.CalendarUtil;
import com.galsatro.briefs.commons.Constants;
import com.galsatro.numberpicker.ArrayWheelAdapter;
import com.galsatro.numberpicker.NumericWheelAdapter;
import com.galsatro.numberpicker.OnWheelChangedListener;
import com.galsatro.numberpicker.WheelView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 用户填写个人信息界面
 */
public class RegisterPersonalMsgView extends LinearLayout implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, OnWheelChangedListener {
	CommonTools mCommonTools;
	Context context;
	TextView male, female, showAge, showEmotion;
	RadioButton maleSelect, femaleSelect;
	WheelView yearWheelView, monthAndEmotionWheelView, dayWheelView;
	String[] emotion;
	/**
	 * AGE_SELECT and EMOTION_SELECT tell selectDialog and initNumberPicker which picker to build;
	 * both methods treat any byte other than AGE_SELECT as the emotion picker.
	 */
	private byte AGE_SELECT = 0X01, EMOTION_SELECT = 0X02;
	/**
	 * These hold wheel indexes, not calendar values; adding element 0 of the matching period array
	 * turns an index into the value, so year index 0 is 1950 and month index 11 is 12.
	 */
	private int yearValue = 0X01;
	private byte monthAndEmotionValue = 0X02, dayValue = 0X03;
	/**
	 * Element 0 is the first value on each wheel and the offset added to a wheel index; element 1
	 * is the wheel's upper end.
	 */
	private int[] yearPeriod = { 1950, 2100 };
	private byte[] monthPeriod = { 1, 12 };
	private byte[] dayPeriod = { 1, 31 };
	private int yearDefault = 1989;
	private  byte monthDefault=1,dayDefault=1;
	private TextView register_msg_show_height,register_msg_show_weight; 
	private TextView tv_height_select,tv_weight_select;
	private AlertDialog ad;
	/**
	 * 0 sends the height/weight dialog's value to height and 1 sends it to weight; heightdialog
	 * and weightdialog set it each time they open.
	 */
	private int pickerTarget = 0;
	/**
	 * Last values scrolled to on the height/weight wheel, written by onChanged and copied into
	 * Constants only when the yes button is pressed.
	 */
	private int height = 0, weight = 0;

	public RegisterPersonalMsgView(Context context) {
		super(context);
		// The context must implement CommonTools, or this cast throws ClassCastException.
		mCommonTools = (CommonTools) context;
		this.context = context;
		emotion = context.getResources().getStringArray(R.array.emotion);
		LayoutInflater.from(context).inflate(R.layout.register_personal_msg, this);
		ImageView ok = (ImageView) findViewById(R.id.register_personal_msg_ok);
		ok.setOnClickListener(this);
		RadioGroup rb = (RadioGroup) findViewById(R.id.register_personal_mag_rb);
		rb.setOnCheckedChangeListener(this);

		male = (TextView) findViewById(R.id.register_personal_msg_male);
		female = (TextView) findViewById(R.id.register_personal_msg_female);
		showAge = (TextView) findViewById(R.id.register_person_msg_show_age);

		showEmotion = (TextView) findViewById(R.id.register_person_msg_show_emotion);

		register_msg_show_height = (TextView) findViewById(R.id.register_msg_show_height);
		register_msg_show_weight = (TextView) findViewById(R.id.register_msg_show_weight);
		tv_height_select = (TextView) findViewById(R.id.tv_height_select);
		tv_height_select.setOnClickListener(this);
		tv_weight_select = (TextView) findViewById(R.id.tv_weight_select);
		tv_weight_select.setOnClickListener(this);
     
		showAge.setText(Constants.age);
		// Constants.emotion is used as an array index, so it must lie within the emotion string
		// array.
		showEmotion.setText(emotion[Constants.emotion]);
		register_msg_show_height.setText(Constants.height + " cm");
		register_msg_show_weight.setText(Constants.weight + "kg");
		TextView ageSelect = (TextView) findViewById(R.id.register_personal_msg_age_select);
		ageSelect.setOnClickListener(this);
		TextView emotionSelect = (TextView) findViewById(R.id.register_personal_msg_emotion_select);
		emotionSelect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_personal_msg_age_select) {
			selectDialog(AGE_SELECT);
		} else if (v.getId() == R.id.register_personal_msg_emotion_select) {
			selectDialog(EMOTION_SELECT);
		} else if(v.getId()==R.id.tv_height_select){ //选择身高
			heightdialog(); 
		}else if(v.getId()==R.id.tv_weight_select){
			weightdialog(); 
		}   
		else if(v.getId()==R.id.tv_emotion_yes){
			// pickerTarget was set by whichever of heightdialog or weightdialog opened last.
			if(pickerTarget==0){
				Constants.height = height;
				register_msg_show_height.setText(Constants.height + " cm");
				
			}else{
				Constants.weight = weight;
				register_msg_show_weight.setText(Constants.weight + "kg");
			}  
			ad.dismiss();
		}
		else if(v.getId()==R.id.tv_emotion_no){
			ad.dismiss();
		}
		else{
			// Reached only by the OK image, the one view with this listener that the branches
			// above do not match.
			mCommonTools.C_startActivitys(new RegisterCompleteView(context), (byte) 0X00);
		}
	}

	/**
	 * 格式化显示的数字
	 * 
	 * @param value
	 *            格式化内容
	 * @return 格式化后的内容
	 */
	private String valueFormat(int value) {
		// applyPattern with a pattern that has no percent sign sets the multiplier back to 1, so
		// the result is plain two-digit zero padding: 3 becomes "03" and 12 stays "12".
		DecimalFormat format = (DecimalFormat) NumberFormat.getPercentInstance();
		format.applyPattern("00");
		return format.format(value);
	}

	/**
	 * 选择弹出框
	 * 
	 * @param which
	 *            选择生日弹出还是选择情绪弹出
	 */
	private void selectDialog(final byte which) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView so the custom layout replaces the content
		// AlertDialog installs when it is first shown.
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		// With back and outside touches disabled, the dialog closes only through its OK or cancel
		// text.
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.register_personal_msg_select_age_emotion_dialog);
		TextView title = (TextView) window.findViewById(R.id.register_personal_msg_select_title);
		if (which == AGE_SELECT) {
			title.setText(R.string.select_age);
		} else {
			title.setText(R.string.select_emotion);
		}
		TextView ok = (TextView) window.findViewById(R.id.register_personal_msg_select_age_ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (which == AGE_SELECT) {
					// The first + is integer addition, so year index 39 becomes 1989; with month
					// and day index 0 the result is "1989-01-01". A day past the month's end
					// becomes its last day, so February 30 is kept as the 28th or 29th.
					Constants.age = yearValue + yearPeriod[0] + "-" + valueFormat(monthAndEmotionValue + monthPeriod[0])
							+ "-" + valueFormat(CalendarUtil.dayInMonth(yearValue + yearPeriod[0],
									monthAndEmotionValue + monthPeriod[0], dayValue + dayPeriod[0]));
					showAge.setText(Constants.age);
				} else {
					// The emotion is stored as the wheel index into the emotion array, not as its
					// text.
					Constants.emotion = monthAndEmotionValue;
					showEmotion.setText(emotion[monthAndEmotionValue]);
				}

				dlg.dismiss();
			}

		});

		TextView cancel = (TextView) window.findViewById(R.id.register_personal_msg_select_age_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancel leaves Constants untouched; the wheel indexes keep their scrolled values
				// until the next dialog resets them through initNumberPicker.
				dlg.cancel();
			}
		});

		// The middle wheel is the month in the age dialog and the emotion otherwise, so
		// monthAndEmotionValue holds whichever the most recently opened dialog uses.
		monthAndEmotionWheelView = (WheelView) window.findViewById(R.id.register_personal_msg_age_emotion_select_2);
		monthAndEmotionWheelView.addChangingListener(this);
		// TEXT_SIZE and ADDITIONAL_ITEM_HEIGHT are static, so they are shared by every WheelView
		// and are set again by heightdialog and weightdialog with their own sizes.
		WheelView.TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.age_text_size);
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) context.getResources().getDimension(R.dimen.age_item_height);
		initNumberPicker(monthAndEmotionWheelView, which, 0X02);
		// Year and day wheels exist only in the age dialog; after an emotion dialog, yearWheelView
		// and dayWheelView keep any references from an earlier age dialog.
		if (which == AGE_SELECT) {
			yearWheelView = (WheelView) window.findViewById(R.id.register_personal_msg_age_emotion_select_1);
			initNumberPicker(yearWheelView, which, 0X01);
			yearWheelView.addChangingListener(this); 

			dayWheelView = (WheelView) window.findViewById(R.id.register_personal_msg_age_emotion_select_3);
			initNumberPicker(dayWheelView, which, 0X03);
			dayWheelView.addChangingListener(this);
		}

	}

	/**
	 * 初始化数字选择控件
	 * 
	 * @param wheelView
	 *            控件
	 * @param which
	 *            选择生日选择情绪
	 * @param i
	 *            控件在弹出框中哪个位置
	 */
	private void initNumberPicker(WheelView wheelView, final byte which, final int i) {
		if (which == AGE_SELECT) {
			if (i == 0X01) {
				wheelView.setAdapter(new NumericWheelAdapter(yearPeriod[0], yearPeriod[1]));
				wheelView.setVisibleItems(3);
				// The index is reset every time the dialog opens, so the picker always starts at
				// 1989-01-01 rather than at the saved Constants.age.
				yearValue = yearDefault - yearPeriod[0];
				wheelView.setCurrentItem(yearValue);
				wheelView.setCyclic(true);
			} else if (i == 0X02) {
				wheelView.setAdapter(new NumericWheelAdapter(monthPeriod[0], monthPeriod[1]));
				wheelView.setVisibleItems(3);
				monthAndEmotionValue = (byte) (monthDefault - monthPeriod[0]);
				wheelView.setCurrentItem(monthAndEmotionValue);
				wheelView.setCyclic(true);
			} else if (i == 0X03) {
				// Days run 1 to 31, whatever the month; OK keeps the day within the month.
				wheelView.setAdapter(new NumericWheelAdapter(dayPeriod[0], dayPeriod[1]));
				wheelView.setVisibleItems(3);
				dayValue = (byte) (dayDefault - dayPeriod[0]);
				wheelView.setCurrentItem(dayValue);
				wheelView.setCyclic(true);
			}

		} else {
			// The emotion wheel lists the same string array that the constructor loaded and that
			// showEmotion is indexed into.
			wheelView.setAdapter(new ArrayWheelAdapter<String>(emotion, 3));
			// The wheel opens at the first entry; the stored emotion changes only on OK.
			monthAndEmotionValue = 0;
			wheelView.setCurrentItem(monthAndEmotionValue);
			wheelView.setCyclic(true);
		}
	}
	/**
	 * 选择身高
	 */
	public void heightdialog() {  
		// Marks height as the target before the dialog opens, so onChanged and the yes button
		// write to height.
		pickerTarget=0;
		// 加载对话框布局
		ad = null; 
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alert_emotion, null);
		WheelView.TEXT_SIZE = (int) getResources().getDimension(R.dimen.clock_calendar_size);
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) getResources().getDimension(R.dimen.clock_item_height);
		WheelView wv_emotion = (WheelView) view.findViewById(R.id.wv_emotion);// 声明wheelView
		TextView tv_emotion_title = (TextView) view.findViewById(R.id.tv_emotion_title);
		tv_emotion_title.setText("请选择身高");
		wv_emotion.addChangingListener(this);  
		wv_emotion.setLabel("cm");
		wv_emotion.setCyclic(true);
		// The range starts at 0, so a wheel index equals centimetres; the wheel opens at 160.
		wv_emotion.setAdapter(new NumericWheelAdapter(0, 230));
		wv_emotion.setCurrentItem(160); // 初始化时显示的数据
		TextView tv_emotion_no = (TextView) view.findViewById(R.id.tv_emotion_no);
		tv_emotion_no.setOnClickListener(this);
		TextView tv_emotion_yes = (TextView) view.findViewById(R.id.tv_emotion_yes);
		tv_emotion_yes.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(context); 
		builder.setView(view); 
		// ad is replaced with each new dialog, so the shared yes and no handlers always dismiss
		// the one created last.
		ad = builder.create();
		ad.show();

	}
	/**
	 * 选择体重
	 */

	public void weightdialog() { 
		// Marks weight as the target, so onChanged and the yes button write to weight instead of
		// height.
		pickerTarget = 1;
		// 加载对话框布局
		ad = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View view = inflater.inflate(R.layout.alert_emotion, null);
		WheelView.TEXT_SIZE = (int) getResources().getDimension(R.dimen.clock_calendar_size);
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) getResources().getDimension(R.dimen.clock_item_height); 
		WheelView wv_emotion = (WheelView) view.findViewById(R.id.wv_emotion);// 声明wheelView
		TextView tv_emotion_title = (TextView) view.findViewById(R.id.tv_emotion_title);
		tv_emotion_title.setText("请选择体重");
		wv_emotion.addChangingListener(this); 
		wv_emotion.setLabel("kg");
		wv_emotion.setCyclic(true);
		// The range starts at 0, so a wheel index equals kilograms; the wheel opens at 45.
		wv_emotion.setAdapter(new NumericWheelAdapter(0, 200));
		wv_emotion.setCurrentItem(45); // 初始化时显示的数据
		TextView tv_emotion_no = (TextView) view.findViewById(R.id.tv_emotion_no);
		tv_emotion_no.setOnClickListener(this);
		TextView tv_emotion_yes = (TextView) view.findViewById(R.id.tv_emotion_yes);
		tv_emotion_yes.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(context); 
		builder.setView(view); 
		ad = builder.create();
		ad.show(); 
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.register_personal_mag_maleRB) {
			// Male is stored as 1; any other checked button, including the female one, stores 0.
			Constants.sexuality = 0X01;
			male.setTextColor(getResources().getColor(R.color.theme_color));
			female.setTextColor(getResources().getColor(R.color.black_light));
		} else {
			Constants.sexuality = 0X00;
			male.setTextColor(getResources().getColor(R.color.black_light));
			female.setTextColor(getResources().getColor(R.color.theme_color));
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		// The null checks matter because the year and day wheels exist only after an age dialog;
		// the height/weight wheel has no field and is matched by its id instead.
		if (yearWheelView != null && wheel == yearWheelView) {
			yearValue = newValue;
			
		} else if (monthAndEmotionWheelView != null && wheel == monthAndEmotionWheelView) {
			monthAndEmotionValue = (byte) newValue;  
			
		} else if (dayWheelView != null && wheel == dayWheelView) {
			dayValue = (byte) newValue; 
		}else if (R.id.wv_emotion == wheel.getId()) {
			// Which field receives the value depends on whether the height or the weight dialog
			// set pickerTarget last.
			if (pickerTarget == 0) {
				height = newValue; 
			} else {
				weight = newValue;
			}
		} 
	}
}
