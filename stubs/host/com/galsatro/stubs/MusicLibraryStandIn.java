/*
 * STAND-IN for the phone's music library (the media store, which Robolectric lacks): a few tracks
 * that MusicLoader can list, each known to Robolectric's MediaPlayer so that it can be played.
 */
package com.galsatro.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MusicLibraryStandIn extends ContentProvider {
	/** Title, artist, length in ms, file. */
	public static final Object[][] TRACKS = {
			{"Morning", "Ann", 180000, "/sdcard/Music/morning.mp3"},
			{"Noon", "Tom", 200000, "/sdcard/Music/noon.mp3"},
			{"Night", "Ann", 240000, "/sdcard/Music/night.mp3"},
	};

	/** Puts the library in place of the media store. */
	public static void install() {
		Robolectric.setupContentProvider(MusicLibraryStandIn.class, MediaStore.AUTHORITY);
		for (Object[] track : TRACKS) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
					Uri.parse((String) track[3])), new ShadowMediaPlayer.MediaInfo((Integer) track[2], 0));
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] {MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
		MatrixCursor cursor = new MatrixCursor(columns);
		// Selection and sortOrder are ignored, so all tracks come back in table order; the media
		// store filters and sorts by them.
		for (Object[] track : TRACKS) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				switch (columns[i]) {
				case MediaStore.Audio.Media.TITLE:
					row[i] = track[0];
					break;
				case MediaStore.Audio.Media.ARTIST:
					row[i] = track[1];
					break;
				case MediaStore.Audio.Media.DURATION:
					row[i] = track[2];
					break;
				case MediaStore.Audio.Media.DATA:
					row[i] = track[3];
					break;
				default:
					// Other columns, such as _ID, are 1 in every row, unlike the media store's
					// distinct ids.
					row[i] = 1;
					break;
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/audio";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
