package com.galsatro.briefs.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsatro.briefs.GetupActivity;

/**
 * An alarm rings: the wake-up screen opens, an alarm that does not repeat goes off, and the next
 * alarm is set.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Alarm alarm = Alarms.getAlarm(context.getContentResolver(), intent.getIntExtra(Alarms.EXTRA_ID, -1));
		if (alarm == null) {
			return;
		}
		if (alarm.daysOfWeek.bits == 0) {
			alarm.enabled = false;
			Alarms.setAlarm(context, alarm);
		} else {
			Alarms.setNextAlert(context);
		}
		context.startActivity(new Intent(context, GetupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
