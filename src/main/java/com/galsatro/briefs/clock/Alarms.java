package com.galsatro.briefs.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

/**
 * The alarms, kept behind AlarmProvider, and the AlarmManager alert for the next one to ring.
 */
public class Alarms {
	public static final Uri CONTENT_URI = Uri.parse("content://com.galsatro.alarm/alarm");
	public static final String ID = "_id";
	public static final String HOUR = "hour";
	public static final String MINUTES = "minutes";
	public static final String DAYS_OF_WEEK = "daysofweek";
	public static final String ENABLED = "enabled";
	public static final String VIBRATE = "vibrate";
	public static final String LABEL = "label";
	static final String EXTRA_ID = "alarm_id";

	public static Cursor getAlarmsCursor(ContentResolver resolver) {
		return resolver.query(CONTENT_URI, null, null, null, HOUR + ", " + MINUTES);
	}

	/** Stores a new alarm, writes its id into it, and returns when it rings next. */
	public static long addAlarm(Context context, Alarm alarm) {
		Uri uri = context.getContentResolver().insert(CONTENT_URI, values(alarm));
		alarm.id = (int) ContentUris.parseId(uri);
		setNextAlert(context);
		return nextTime(alarm);
	}

	/** Updates an alarm and returns when it rings next. */
	public static long setAlarm(Context context, Alarm alarm) {
		context.getContentResolver().update(ContentUris.withAppendedId(CONTENT_URI, alarm.id), values(alarm), null, null);
		setNextAlert(context);
		return nextTime(alarm);
	}

	public static void deleteAlarm(Context context, int id) {
		context.getContentResolver().delete(ContentUris.withAppendedId(CONTENT_URI, id), null, null);
		setNextAlert(context);
	}

	static Alarm getAlarm(ContentResolver resolver, int id) {
		Cursor c = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), null, null, null, null);
		try {
			return c.moveToFirst() ? new Alarm(c) : null;
		} finally {
			c.close();
		}
	}

	private static ContentValues values(Alarm alarm) {
		ContentValues values = new ContentValues();
		values.put(HOUR, alarm.hour);
		values.put(MINUTES, alarm.minutes);
		values.put(DAYS_OF_WEEK, alarm.daysOfWeek.bits);
		values.put(ENABLED, alarm.enabled ? 1 : 0);
		values.put(VIBRATE, alarm.vibrate ? 1 : 0);
		values.put(LABEL, alarm.label);
		return values;
	}

	/** The next time, in milliseconds, that the alarm rings: today or later, on one of its days if it has any. */
	static long nextTime(Alarm alarm) {
		Calendar now = Calendar.getInstance();
		Calendar c = (Calendar) now.clone();
		c.set(Calendar.HOUR_OF_DAY, alarm.hour);
		c.set(Calendar.MINUTE, alarm.minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (!c.after(now)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		// Calendar counts Sunday as 1; the week of daysOfWeek starts on Monday.
		while (alarm.daysOfWeek.bits != 0 && !alarm.daysOfWeek.isSet((c.get(Calendar.DAY_OF_WEEK) + 5) % 7)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	/** Sets AlarmManager to wake the user at the earliest enabled alarm, or clears it when none is on. */
	static void setNextAlert(Context context) {
		Alarm next = null;
		long nextTime = Long.MAX_VALUE;
		Cursor c = getAlarmsCursor(context.getContentResolver());
		while (c.moveToNext()) {
			Alarm alarm = new Alarm(c);
			if (alarm.enabled && nextTime(alarm) < nextTime) {
				next = alarm;
				nextTime = nextTime(alarm);
			}
		}
		c.close();
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		if (next != null) {
			intent.putExtra(EXTRA_ID, next.id);
		}
		PendingIntent alert = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (next == null) {
			manager.cancel(alert);
		} else {
			manager.set(AlarmManager.RTC_WAKEUP, nextTime, alert);
		}
	}
}
