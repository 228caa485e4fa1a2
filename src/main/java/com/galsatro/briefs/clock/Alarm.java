package com.galsatro.briefs.clock;

import android.content.Context;
import android.database.Cursor;

import com.galsatro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wake-up alarm: its time, repeat days, label, and whether it is on.
 */
public class Alarm {
	public int id = -1;
	public int hour;
	public int minutes;
	public boolean enabled;
	public boolean vibrate = true;
	public String label;
	public DaysOfWeek daysOfWeek = new DaysOfWeek(0);

	public Alarm() {
	}

	public Alarm(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow(Alarms.ID));
		hour = c.getInt(c.getColumnIndexOrThrow(Alarms.HOUR));
		minutes = c.getInt(c.getColumnIndexOrThrow(Alarms.MINUTES));
		daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndexOrThrow(Alarms.DAYS_OF_WEEK)));
		enabled = c.getInt(c.getColumnIndexOrThrow(Alarms.ENABLED)) == 1;
		vibrate = c.getInt(c.getColumnIndexOrThrow(Alarms.VIBRATE)) == 1;
		label = c.getString(c.getColumnIndexOrThrow(Alarms.LABEL));
	}

	/**
	 * The days an alarm repeats on, one bit a day in the order of R.array.week (Monday first).
	 */
	public static class DaysOfWeek {
		int bits;

		DaysOfWeek(int bits) {
			this.bits = bits;
		}

		public void set(int day, boolean set) {
			if (set) {
				bits |= 1 << day;
			} else {
				bits &= ~(1 << day);
			}
		}

		public boolean isSet(int day) {
			return (bits & (1 << day)) != 0;
		}

		/** The repeat days as text; with no day, "never" when showNever, else nothing. */
		public String toString(Context context, boolean showNever) {
			if (bits == 0) {
				return showNever ? context.getString(R.string.never) : "";
			}
			if (bits == 0x7f) {
				return context.getString(R.string.every_day);
			}
			String[] week = context.getResources().getStringArray(R.array.week);
			List<String> days = new ArrayList<String>();
			for (int day = 0; day < 7; day++) {
				if (isSet(day)) {
					days.add(week[day]);
				}
			}
			return android.text.TextUtils.join(context.getString(R.string.day_concat), days);
		}
	}
}
