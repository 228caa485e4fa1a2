/*
 * An alarm-setup screen: two cyclic wheels pick hour and minute, starting at the current time, and
 * a list opens a weekday picker and a remark dialog. Wheel changes after the first are written at
 * once as a disabled alarm through saveAlarm, and the hint shows how long until it would ring. The
 * first save stores the id returned by Alarms in mId, so later saves update that same record. OK
 * saves it enabled, and cancel deletes any stored copy; both then finish through the host, which
 * must implement CommonTools.
 */
package com.galsatro.briefs.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.adapter.ClockAdapter;
import com.galsatro.briefs.clock.Alarm;
import com.galsatro.briefs.clock.Alarms;
import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.numberpicker.NumericWheelAdapter;
import com.galsatro.numberpicker.OnWheelChangedListener;
import com.galsatro.numberpicker.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：para_more_clock_config view
 */

public class MainPageMaleAddClockConfigView extends LinearLayout implements OnWheelChangedListener, AdapterView.OnItemClickListener,View.OnClickListener {
    /**
     * Id of the stored alarm; -1 means nothing has been stored yet, which makes saveAlarm add
     * rather than update and makes cancel skip the delete.
     */
    private int mId = -1;
    /**
     * Makes the first wheel change after construction update hour or min without saving or
     * refreshing the hint.
     */
    private boolean isFirst = true;
    int selectedDay0 = 0;
    int selectedDay1 = 0;
    int selectedDay2 = 0;
    int selectedDay3 = 0;
    int selectedDay4 = 0;
    int selectedDay5 = 0;
    int selectedDay6 = 0;
    byte[] weekCheck;
    /**
     * Checked state handed to the weekday dialog, one slot per entry of week (Monday to Sunday
     * order as the week array gives it).
     */
    boolean[] check = new boolean[7];
    WheelView hours;
    WheelView mins;
    EditText input;
    TextView number;
    TextView timerHint;
    private int hour;
    private int min;
    Context context;
    String[] week;
    CommonTools mCommonTools;
    ClockAdapter clockAdapter;
    /**
     * Used only as the holder of daysOfWeek picked in the weekday dialog; saveAlarm copies just
     * that field from it into each new Alarm.
     */
    private Alarm setAlarm;
    Calendar calendar;
    Dialog dialog;
    private EditText et_clock_remark;
    /**
     * Remark from the remark dialog; saveAlarm stores it as the label, and it stays null until the
     * dialog's confirm button is pressed.
     */
    private String lable;

    public MainPageMaleAddClockConfigView(Context context){
        super(context);
        this.context = context;
        // Throws ClassCastException unless the host context implements CommonTools, which supplies
        // C_finishActivity.
        mCommonTools = (CommonTools) context;
        weekCheck = new byte[7];
        week = context.getResources().getStringArray(R.array.week);
        setAlarm = new Alarm();
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.main_page_male_more_wake_add_clock_config, this);

        ListView list = (ListView) findViewById(R.id.main_page_male_more_add_clock_list);
        clockAdapter = new ClockAdapter(context);
        clockAdapter.setWeek(context.getResources().getString(R.string.never));
        clockAdapter.setHint(context.getResources().getString(R.string.wake_hint));
        list.setAdapter(clockAdapter);
        list.setOnItemClickListener(this);

        timerHint = (TextView) findViewById(R.id.main_page_male_more_add_clock_config_hint);

        ImageView cancel = (ImageView) findViewById(R.id.main_page_male_more_add_clock_cancel);
        cancel.setOnClickListener(this);

        ImageView ok = (ImageView) findViewById(R.id.main_page_male_more_add_clock_ok);
        ok.setOnClickListener(this);

        //滚轮选择器
        WheelView.TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.clock_text_size);
        WheelView.ADDITIONAL_ITEM_HEIGHT = (int) context.getResources().getDimension(R.dimen.clock_item_height);

        // Must run before the wheels are set up, because setCurrentItem below reads hour and min.
        getCurrentTime();


        //时
        hours = (WheelView) findViewById(R.id.main_page_male_more_add_clock_config_hour);
        hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        hours.setVisibleItems(3);
        hours.setLabel("");
        hours.setCyclic(true);
        // The adapter starts at 0, so the item index equals the hour; 14:05 selects item 14 here
        // and item 5 on the minute wheel.
        hours.setCurrentItem(hour);
        // Registered after setCurrentItem, so the initial position is not reported through
        // onChanged.
        hours.addChangingListener(this);

        //分
        mins = (WheelView) findViewById(R.id.main_page_male_more_add_clock_config_min);
        mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mins.setVisibleItems(3);
        mins.setLabel("");
        mins.setCyclic(true);
        mins.setCurrentItem(min);
        mins.addChangingListener(this);
    }

    private void getCurrentTime() {
        SimpleDateFormat sdf24 = new SimpleDateFormat("HH", Locale.getDefault());
        // HH is 0 to 23 and mm is 0 to 59, so both fit in a byte.
        hour = Byte.parseByte(sdf24.format(new Date()));
        SimpleDateFormat sdf241 = new SimpleDateFormat("mm", Locale.getDefault());
        min = Byte.parseByte(sdf241.format(new Date()));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue,
                          int newValue) {
        // 时
        if (wheel == hours) {
            // Both adapters start at 0, so the new item index is the hour or minute itself.
            hour = newValue;
        } else {
            // 分
            min = newValue;
        }

        if(!isFirst){
            setTimerMsg(saveAlarm(false));
        }else{
            isFirst = false;
        }

    }

    private void setTimerMsg(long l) {
        String text = formatToast(context, l);
        timerHint.setText(text);
    }

    /**
     * Builds a fresh Alarm from the current wheel values, weekdays and label, then adds or updates
     * it by mId. The returned value is passed to formatToast, which treats it as an absolute time
     * in milliseconds.
     */
    private long saveAlarm(boolean enable) {
        Alarm a = new Alarm();
        // Set the alarm id if this alarm has been saved before.
        a.id = mId;
        // Set alarm status
        a.enabled = enable;
        // Set alarm time
        a.hour = hour;
        a.minutes = min;
        a.daysOfWeek = setAlarm.daysOfWeek;
        a.vibrate = true;
        a.label = lable;

        // Save alarm!
        long time = 0;
        if (a.id == -1) {
            time = Alarms.addAlarm(this.context, a);
            mId = a.id;
            // addAlarm populates the alarm with the ID it generated
        } else {
            time = Alarms.setAlarm(this.context, a);
        }
        return time;
    }

    /**
     * 将距离闹钟响起的剩余时间格式化为提示文字
     */
    static String formatToast(Context context, long timeInMillis) {
        // Worked example: a delta of 93,900,000 ms gives 26 total hours, then days 1 and hours 2;
        // minutes is 1,565 % 60 = 5.
        long delta = timeInMillis - System.currentTimeMillis();
        long hours = delta / (1000 * 60 * 60);
        long minutes = delta / (1000 * 60) % 60;
        long days = hours / 24;
        hours = hours % 24;

        String daySeq = (days == 0) ? "" :
                        context.getString(R.string.days, Long.toString(days));

        String minSeq = (minutes == 0) ? "" :
                        context.getString(R.string.minutes, Long.toString(minutes));

        String hourSeq = (hours == 0) ? "" :
                        context.getString(R.string.hours, Long.toString(hours));

        boolean dispDays = days > 0;
        boolean dispHour = hours > 0;
        boolean dispMinute = minutes > 0;

        // Each non-zero part sets one bit, so index runs 0 to 7 and R.array.alarm_set needs eight
        // formats; the example above gives 1|2|4 = 7. A delta under one minute, or a negative one,
        // gives index 0.
        int index = (dispDays ? 1 : 0) |
                (dispHour ? 2 : 0) |
                (dispMinute ? 4 : 0);

        String[] formats = context.getResources().getStringArray(R.array.alarm_set);
        // Every format receives all three pieces in day, hour, minute order; parts that are zero
        // arrive as empty strings.
        return String.format(formats[index], daySeq, hourSeq, minSeq);
    }

    private void showDialog() {
        new AlertDialog.Builder(context)
                .setTitle("Select")
                .setMultiChoiceItems(week, check, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // This is the value saveAlarm reads. It changes on each tap, so closing
                        // the dialog without "ok" still keeps the new weekdays, and the list text
                        // is left stale.
                        setAlarm.daysOfWeek.set(which, isChecked);
                        if(isChecked){
                            switch (which){
                                case 0:
                                    selectedDay0 = 1;
                                    break;
                                case 1:
                                    selectedDay1 = 1;
                                    break;
                                case 2:
                                    selectedDay2 = 1;
                                    break;
                                case 3:
                                    selectedDay3 = 1;
                                    break;
                                case 4:
                                    selectedDay4 = 1;
                                    break;
                                case 5:
                                    selectedDay5 = 1;
                                    break;
                                case 6:
                                    selectedDay6 = 1;
                                    break;
                            }
                        }else{
                            switch (which){
                                case 0:
                                    selectedDay0 = 0;
                                    break;
                                case 1:
                                    selectedDay1 = 0;
                                    break;
                                case 2:
                                    selectedDay2 = 0;
                                    break;
                                case 3:
                                    selectedDay3 = 0;
                                    break;
                                case 4:
                                    selectedDay4 = 0;
                                    break;
                                case 5:
                                    selectedDay5 = 0;
                                    break;
                                case 6:
                                    selectedDay6 = 0;
                                    break;
                            }
                        }
                    }
                })
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button refreshes the list row, using the same daysOfWeek that
                        // saveAlarm stores.
                        clockAdapter.setWeek(setAlarm.daysOfWeek.toString(context, true));
                        clockAdapter.notifyDataSetChanged();
                    }
                })
                .create()
                .show();

    }

    /**
     * Both buttons route to this view's onClick, which dismisses through the dialog field. The
     * caller must store the returned dialog there before either button can be pressed.
     */
    private Dialog showRemark() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_clock_remark, null);
        // Kept in a field so the confirm branch of onClick can read the text; each call replaces
        // it with the new dialog's field.
        et_clock_remark = (EditText)layout.findViewById(R.id.et_clock_remark);

        TextView tv_clock_remark_no = (TextView)layout.findViewById(R.id.tv_clock_remark_no);
        tv_clock_remark_no.setOnClickListener(this);
        TextView tv_clock_remark_yes = (TextView)layout.findViewById(R.id.tv_clock_remark_yes);
        tv_clock_remark_yes.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);

        AlertDialog dlg = builder.create();
        // Closing is limited to the two buttons and, as usual for AlertDialog, the back key.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        return dlg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the rows of ClockAdapter: 1 opens the weekday picker, 2 opens the
        // remark dialog, and 0 and 3 do nothing here.
        switch (position){
            case 0:
                break;
            case 1:
                showDialog();
                break;
            case 2:
                dialog = showRemark();
                dialog.show();
                break;
            case 3:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_page_male_more_add_clock_cancel:
                // A wheel change may have stored a disabled copy already; cancel takes it back.
                if (mId != -1) {
                    Alarms.deleteAlarm(context, mId);
                }
                mCommonTools.C_finishActivity();
                break;
            case R.id.main_page_male_more_add_clock_ok:
                // Saves the current selection enabled, adding it if no wheel change has stored it
                // yet or updating the stored record by mId.
                saveAlarm(true);
                mCommonTools.C_finishActivity();
                break;
            case R.id.tv_clock_remark_no:
                dialog.dismiss();
                break;
            case R.id.tv_clock_remark_yes:
                // Kept only in memory; it reaches storage on the next saveAlarm, from a later
                // wheel change or from OK.
                lable = et_clock_remark.getText().toString();
                clockAdapter.setHint(et_clock_remark.getText().toString());
                clockAdapter.notifyDataSetChanged();
                dialog.dismiss();
                break;
        }
    }
}
