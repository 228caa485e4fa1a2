/*
 * Collects a new memo (its text, a label and a reminder time) and saves it through MessageDao once
 * none of them is left at its placeholder. Labels come from a dialog backed by the static rbList.
 * readLabel loads that list from a serialized file on external storage, creating three default
 * labels the first time, and saveLabel writes the whole list back after each added label. The
 * reminder time comes from a second dialog of month, day, hour and minute wheels that update
 * montht, dayt, hourt and minute through onChanged, and getClockTime formats those fields. Both
 * dialogs share the ad field and send their button clicks to the same onClick.
 */
package com.galsatro.briefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galsatro.R;
import com.galsatro.briefs.adapter.LabelAlertAdapter;
import com.galsatro.briefs.chart.Memorandum;
import com.galsatro.briefs.chart.RadioBtnData;
import com.galsatro.briefs.dao.MessageDao;
import com.galsatro.numberpicker.NumericWheelAdapter;
import com.galsatro.numberpicker.OnWheelChangedListener;
import com.galsatro.numberpicker.WheelView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each dialog is inflated anew when opened and its view fields are reassigned then, so the button
 * branches in onClick work on the views of the dialog opened last.
 */
public class NewMActivity extends Activity implements View.OnClickListener,
		OnWheelChangedListener {
	private EditText et_new_text;
	private TextView tv_new_label;
	private TextView tv_new_clock;
	private ListView lv_label_list;
	private LabelAlertAdapter adapter;
	/**
	 * Starts as the same placeholder text that the save check in onClick compares against; later
	 * it holds the last typed or checked label and is written into tv_new_label on confirm.
	 */
	private String label = "添加标签";
	private String clockTime;
	private String dataTime;
	private int n = 0;
	// 弹窗控件
	private AlertDialog ad;
	private LinearLayout ll_label_add;
	private EditText et_label_text;
	private Button btn_label_save;
	private TextView tv_label_title;
	private TextView tv_label_addLabel;
	private TextView tv_label_confirm;
	private TextView tv_label_cancel;
	private WheelView mon;
	private WheelView day;
	private WheelView hour;
	private WheelView min;
	private TextView tv_clock_yes;
	private TextView tv_clock_no;
	private ImageView main_new_back;
	private ImageView iv_new_ok;
	// 备忘录实体类
	private Memorandum memorandum = new Memorandum();
	// 存入label集合
	public static List<RadioBtnData> rbList = new ArrayList<RadioBtnData>();
	// 当前月
	private int montht;
	// 当天
	private int dayt;
	// 当前小时
	private int hourt;
	// 当前分钟
	private int minute;
	// 当年
	private int yeart;
	// 备忘录操作类
	private MessageDao md;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_m);
		md = new MessageDao(this);
		et_new_text = (EditText) findViewById(R.id.et_new_text);
		tv_new_label = (TextView) findViewById(R.id.tv_new_label);
		tv_new_label.setOnClickListener(this);
		tv_new_clock = (TextView) findViewById(R.id.tv_new_clock);
		tv_new_clock.setOnClickListener(this);
		iv_new_ok = (ImageView) findViewById(R.id.iv_new_ok);
		iv_new_ok.setOnClickListener(this);
		main_new_back = (ImageView) findViewById(R.id.main_new_back);
		main_new_back.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.new_m, menu);
		return true;
	}

	// 获取当前时间
	public String getTime() {
		// 根据jdk文档常量得到当前系统时间
		Calendar c = Calendar.getInstance();
		// Builds the save timestamp as year-MM-dd HH:mm, padding each field under 10 with a
		// leading zero; for example, month 7, hour 8 and minute 5 become "07", "08" and "05".
		int year = c.get(Calendar.YEAR); // 获取年份
		int month = c.get(Calendar.MONTH) + 1; // 获取月份（Calendar 月份从0开始）
		int day = c.get(Calendar.DATE); // 获取日
		int hour = c.get(Calendar.HOUR_OF_DAY);// 获取小时
		int minute = c.get(Calendar.MINUTE); // 分
		String t_month = month + "";
		String t_day = day + "";
		String t_hour = hour + "";
		String t_minute = minute + "";
		if (month < 10) {
			t_month = "0" + month;
		}
		if (day < 10) {
			t_day = "0" + day;
		}
		if (hour < 10) {
			t_hour = "0" + hour;
		}
		if (minute < 10) {
			t_minute = "0" + minute;
		}

		return year + "-" + t_month + "-" + t_day + " " + t_hour + ":"
				+ t_minute;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_new_back:// 返回键
			finish();
			break;
		// Checks run in the order label, reminder, text. The first placeholder or empty field
		// shows a toast and stops. Only when all three pass is the memorandum object filled,
		// stored through md and the activity closed.
		case R.id.iv_new_ok: {// 保存新增节点
			String label = tv_new_label.getText().toString();
			String content = et_new_text.getText().toString();
			String clock = tv_new_clock.getText().toString();
			String time = getTime();
			if ("添加标签".equals(label)) {// 标签判断
				Toast.makeText(this, "标签为空", Toast.LENGTH_SHORT).show();
			} else {
				if ("设备提醒".equals(clock)) {// 判断闹钟
					Toast.makeText(this, "闹钟为空", Toast.LENGTH_SHORT).show();

				} else {
					if (TextUtils.isEmpty(content)) {// 内容空判断
						Toast.makeText(this, "文本为空", Toast.LENGTH_SHORT).show();
					} else {
						memorandum.setContent(content);
						memorandum.setLabel(label);
						memorandum.setClockTime(clock);
						memorandum.setDataTime(time);
						md.addMemorandum(memorandum);
						finish();
					}
				}
			}
			break;
		}

		case R.id.tv_new_label://标签
			// When the label file can't be read or created, no dialog is shown and the toast says so.
			try {
				Toast.makeText(this, "我进来了", Toast.LENGTH_SHORT).show();
				labelDialog();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "标签读取失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_new_clock:
			timedialog();

			break;
		case R.id.tv_label_addLabel: {// 标签添加
			// Switches the label dialog into input mode; btn_label_save reverses these visibility
			// and title changes after a successful save.
			et_label_text.setText("");
			tv_label_title.setText("添加标签");
			tv_label_addLabel.setVisibility(View.GONE);
			et_label_text.setVisibility(View.VISIBLE);
			btn_label_save.setVisibility(View.VISIBLE);
			Toast.makeText(this, "这是我啊", Toast.LENGTH_SHORT).show();
			break;
		}
		case R.id.btn_label_save: {
			try {

				// Input is trimmed, so text made only of whitespace counts as empty.
				String text = et_label_text.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// Setting label here means that confirming without checking any radio button
					// still picks the newly saved text.
					label = text;
					tv_label_title.setText("选择标签");
					tv_label_addLabel.setVisibility(View.VISIBLE);
					et_label_text.setVisibility(View.GONE);
					et_label_text.setText("");
					btn_label_save.setVisibility(View.GONE);

					RadioBtnData rbd = new RadioBtnData();
					// Ids continue from the list size with an upper-case R, so after the three
					// defaults "r1".."r3" the next label gets "R4".
					rbd.setrId("R" + (rbList.size() + 1));
					rbd.setrText(text);
					rbList.add(rbd);
					adapter.notifyDataSetChanged();
					// Scrolls to the end so the new row is visible, then rewrites the label file.
					// If the write throws, the label is already in rbList and only the failure
					// toast appears.
					lv_label_list.setSelection(rbList.size());
					saveLabel();
					Toast.makeText(this, "保存成功 ", Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.tv_label_cancel:// 标签不选了 取消
			tv_new_label.setText("添加标签");
			ad.dismiss();
			break;
		case R.id.tv_label_confirm:// 标签内容是啊 确定
			// Reads the radio button from the row view that adapter.getView returns for each
			// position. When several are checked the last one wins, and when none is, label keeps
			// its previous value.
			int counts = lv_label_list.getCount();
			RadioButton rbn;
			for (int i = 0; i < counts; i++) {
				rbn = (RadioButton) adapter.getView(i, null, lv_label_list)
						.findViewById(R.id.label_ra);
				if (rbn.isChecked()) {
					label = rbList.get(i).getrText();
				}
			}

			tv_new_label.setText(label);
			Toast.makeText(this, "我出去额了", Toast.LENGTH_SHORT).show();
			ad.dismiss();
			break;
		case R.id.tv_clock_no:// 闹钟取消
			// Cancel restores the placeholder, so the save check treats the reminder as unset.
			tv_new_clock.setText("设备提醒");
			ad.dismiss();
			break;
		case R.id.tv_clock_yes:// 闹钟确定、选择
			// The wheels' current values become the reminder text, together with the year captured
			// when the dialog opened.
			clockTime = getClockTime();
			tv_new_clock.setText(clockTime);
			ad.dismiss();
			break;
		}
	}

	// 自定义标签
	public void labelDialog() throws Exception {
		// readLabel may replace rbList with a newly read list, so it runs before labelDialogInit
		// builds the adapter over rbList. A read failure propagates to onClick before any dialog
		// is built.
		readLabel();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_label, null);
		labelDialogInit(layout);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		ad = builder.create();
		ad.show();
	}

	public void timedialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.clock_time_dialog, null);
		timeDialogInit(layout);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		// Reuses ad, so the dismiss calls in onClick close whichever dialog was opened last.
		ad = builder.create();
		ad.show();
	}

	/**
	 * Writes the whole rbList over the file's previous content; the three default labels are added
	 * first only if the file is missing at this point.
	 */
	public void saveLabel() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory()
				.toString()
				+ File.separator
				+ "MFContactbackup"
				+ File.separator + "backup.dat");

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// 判断文件是否存在，不存在则创建该文件
		if (!file.exists()) {
			file.createNewFile();
			RadioBtnData rbd = new RadioBtnData();
			rbd.setrId("r1");
			rbd.setrText("工作记录");
			rbList.add(rbd);
			rbd = new RadioBtnData();
			rbd.setrId("r2");
			rbd.setrText("生活足迹");
			rbList.add(rbd);
			rbd = new RadioBtnData();
			rbd.setrId("r3");

			rbd.setrText("海誓山盟");
			rbList.add(rbd);
		}
		// 创建FileOutputStream对象
		FileOutputStream fos = new FileOutputStream(file.toString());
		// 创建ObjectOutputStream对象
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		// 将对象放进输出流
		oos.writeObject(rbList);
		// 刷新对象输出流
		oos.flush();
		// 关闭对象输出流
		oos.close();
		// 关闭文件输出流
		fos.close();
	}

	public void readLabel() throws Exception {
		// 指定文件路径
		File file = new File(Environment.getExternalStorageDirectory()
				.toString()
				+ File.separator
				+ "MFContactbackup"
				+ File.separator + "backup.dat");
		System.out.println(file.toString());
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// 判断文件是否存在，不存在则创建该文件
		if (!file.exists()) {
			// When readLabel creates the file, the three defaults are appended to the in-memory
			// list. saveLabel then finds the file present and writes the list without adding them
			// a second time.
			file.createNewFile();
			RadioBtnData rbd = new RadioBtnData();
			rbd.setrId("r1");
			rbd.setrText("工作记录");
			rbList.add(rbd);
			rbd = new RadioBtnData();
			rbd.setrId("r2");
			rbd.setrText("生活足迹");
			rbList.add(rbd);
			rbd = new RadioBtnData();
			rbd.setrId("r3");

			rbd.setrText("海誓山盟");
			rbList.add(rbd);
			saveLabel();
		} else {
			// 创建FileInputStream对象
			FileInputStream fis = new FileInputStream(file.toString());
			// When the file exists, its list replaces rbList entirely, dropping whatever the
			// static list held before.
			try {
				// 创建ObjectInputStream
				ObjectInputStream ois = new ObjectInputStream(fis) {
					// Only ArrayList, RadioBtnData and String may be resolved from the file, and any
					// other class throws InvalidClassException. If RadioBtnData gains a field of
					// another object type, reading fails. The exception leaves labelDialog, and onClick
					// shows that the labels can't be read instead of the dialog.
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						String name = desc.getName();
						if (!name.equals(ArrayList.class.getName())
								&& !name.equals(RadioBtnData.class.getName())
								&& !name.equals(String.class.getName())) {
							throw new InvalidClassException(name,
									"Unexpected class in label file");
						}
						return super.resolveClass(desc);
					}
				};
				// 读取对象
				rbList = (List<RadioBtnData>) ois.readObject();
				// 关闭对象输入流
				ois.close();
			} finally {
				// 关闭文件输入流
				fis.close();
			}
		}
	}

	private void labelDialogInit(View layout) {
		tv_label_confirm = (TextView) layout.findViewById(R.id.tv_label_confirm);
		tv_label_confirm.setOnClickListener(this);
		tv_label_cancel = (TextView) layout.findViewById(R.id.tv_label_cancel);
		tv_label_cancel.setOnClickListener(this);
		tv_label_addLabel = (TextView) layout.findViewById(R.id.tv_label_addLabel);
		tv_label_addLabel.setOnClickListener(this);
		ll_label_add = (LinearLayout) layout.findViewById(R.id.ll_label_add);

		et_label_text = (EditText) layout.findViewById(R.id.et_label_text);
		btn_label_save = (Button) layout.findViewById(R.id.btn_label_save);
		btn_label_save.setOnClickListener(this);
		tv_label_title = (TextView) layout.findViewById(R.id.tv_label_title);
		lv_label_list = (ListView) layout.findViewById(R.id.lv_label_list);
		// The adapter gets the current rbList and the dialog layout; btn_label_save later adds to
		// that same list and calls notifyDataSetChanged on this adapter.
		adapter = new LabelAlertAdapter(this, rbList, layout);
		lv_label_list.setAdapter(adapter);
	}

	public void timeDialogInit(View layout) {
		// WheelView sizes are static, so this dialog sets its own text size each time before its
		// wheels are configured.
		WheelView.TEXT_SIZE = (int) (getResources()
				.getDimension(R.dimen.clock_text_size));
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) (getResources()
				.getDimension(R.dimen.clock_item_height));

		// The wheel fields start at the current time, so confirming without turning a wheel yields
		// the present moment.
		Calendar c = Calendar.getInstance();
		yeart = c.get(Calendar.YEAR); // 获取年份
		montht = c.get(Calendar.MONTH) + 1; // 获取月份（Calendar 月份从0开始）
		dayt = c.get(Calendar.DATE); // 获取日
		hourt = c.get(Calendar.HOUR_OF_DAY);// 获取小时
		minute = c.get(Calendar.MINUTE); // 分
		// 滚轮监听
		mon = (WheelView) layout.findViewById(R.id.wv_clock_mon);
		mon.addChangingListener(this);
		mon.setLabel("");
		mon.setVisibleItems(3);
		mon.setCyclic(true);
		mon.setAdapter(new NumericWheelAdapter(1, 12));
		// The month and day adapters start at 1, so the index is the value minus 1 (month 7 is
		// index 6). The hour and minute adapters start at 0, so their index equals the value.
		mon.setCurrentItem(montht - 1);

		day = (WheelView) layout.findViewById(R.id.wv_clock_day);
		day.addChangingListener(this);
		day.setLabel("");
		day.setVisibleItems(3);
		day.setCyclic(true);
		// The day wheel always offers 1 to 31, whatever month is chosen.
		day.setAdapter(new NumericWheelAdapter(1, 31));
		day.setCurrentItem(dayt - 1);

		hour = (WheelView) layout.findViewById(R.id.wv_clock_hour);
		hour.addChangingListener(this);
		hour.setLabel("");
		hour.setVisibleItems(3);
		hour.setCyclic(true);
		hour.setAdapter(new NumericWheelAdapter(0, 23));
		hour.setCurrentItem(hourt);

		min = (WheelView) layout.findViewById(R.id.wv_clock_min);
		min.addChangingListener(this);
		min.setLabel("");
		min.setVisibleItems(3);
		min.setCyclic(true);
		min.setAdapter(new NumericWheelAdapter(0, 59));
		min.setCurrentItem(minute);
		tv_clock_yes = (TextView) layout.findViewById(R.id.tv_clock_yes);
		tv_clock_yes.setOnClickListener(this);
		tv_clock_no = (TextView) layout.findViewById(R.id.tv_clock_no);
		tv_clock_no.setOnClickListener(this);
	}

	/**
	 * Uses the same zero-padding as getTime but takes the wheel fields. The year is yeart as read
	 * when the dialog opened, since no wheel changes it. For example, month 3, day 14, hour 9 and
	 * minute 0 give "-03-14 09:00" after the year.
	 */
	public String getClockTime() {
		String t_month = montht + "";
		String t_day = dayt + "";
		String t_hour = hourt + "";
		String t_minute = minute + "";
		if (montht < 10) {
			t_month = "0" + montht;
		}
		if (dayt < 10) {
			t_day = "0" + dayt;
		}
		if (hourt < 10) {
			t_hour = "0" + hourt;
		}
		if (minute < 10) {
			t_minute = "0" + minute;
		}

		return yeart + "-" + t_month + "-" + t_day + " " + t_hour + ":" + t_minute;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Converts each wheel index back to its value: index 0 on the month or day wheel means 1,
		// so index 6 on the month wheel sets montht to 7.
		switch (wheel.getId()) {
		case R.id.wv_clock_mon:
			montht = newValue + 1;
			break;
		case R.id.wv_clock_day:
			dayt = newValue + 1;
			break;
		case R.id.wv_clock_hour:
			hourt = newValue;
			break;
		case R.id.wv_clock_min:
			minute = newValue;
			break;
		}
	}
}
