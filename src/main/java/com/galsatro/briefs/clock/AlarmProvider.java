/*
 * Stores alarms in one SQLite table and serves them as a ContentProvider. A uri with more than one
 * path segment names one row by its last segment; for it, where and args replace the caller's
 * selection with an _id match, and otherwise the selection passes through. Each write notifies
 * observers of the uri, and query registers its cursor on the uri, so observing cursors learn of
 * changes.
 */
package com.galsatro.briefs.clock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The alarms table in the app's SQLite database: content://com.galsatro.alarm/alarm[/id].
 */
public class AlarmProvider extends ContentProvider {
	private static final String TABLE = "alarms";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// This is database version 1 with an empty onUpgrade. The table is created when alarms.db
		// is first opened, which happens lazily on the first getReadableDatabase or
		// getWritableDatabase call.
		helper = new SQLiteOpenHelper(getContext(), "alarms.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table " + TABLE + "(" + Alarms.ID + " integer primary key autoincrement, "
						+ Alarms.HOUR + " integer, " + Alarms.MINUTES + " integer, " + Alarms.DAYS_OF_WEEK
						+ " integer, " + Alarms.ENABLED + " integer, " + Alarms.VIBRATE + " integer, "
						+ Alarms.LABEL + " text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static boolean isItem(Uri uri) {
		return uri.getPathSegments().size() > 1;
	}

	/** The row of a uri that names one, else the caller's selection. */
	private static String where(Uri uri, String selection) {
		// For example, alarm/5 gives "_id=?" with the argument "5" and ignores any selection
		// passed in, while a plain alarm uri uses the caller's selection.
		return isItem(uri) ? Alarms.ID + "=?" : selection;
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		return isItem(uri) ? new String[] {uri.getLastPathSegment()} : selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
				args(uri, selectionArgs), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// The uri is built from Alarms.CONTENT_URI whatever uri was passed. Alarms.addAlarm parses
		// the new id back from it.
		return ContentUris.withAppendedId(Alarms.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection),
				args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection),
				args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Chooses item or dir by the same segment count that where and args use.
		return "vnd.android.cursor." + (isItem(uri) ? "item" : "dir") + "/alarms";
	}
}
