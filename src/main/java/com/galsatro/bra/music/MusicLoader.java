/*
 * Queries the external media store for audio flagged as music, sorted by title, and turns each row
 * into a MusicInfo holding name, artist, mm:ss length and file path.
 */
package com.galsatro.bra.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the phone's music from the media store.
 */
public class MusicLoader {

	public List<MusicInfo> getMp3Infos(Context context) {
		List<MusicInfo> infos = new ArrayList<MusicInfo>();
		// The projection order fixes the column indexes read below: 0 title, 1 artist, 2 duration,
		// 3 data.
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA},
				MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE);
		// A null cursor yields an empty list.
		if (cursor == null) {
			return infos;
		}
		while (cursor.moveToNext()) {
			MusicInfo info = new MusicInfo();
			info.setName(cursor.getString(0));
			info.setArtist(cursor.getString(1));
			// Duration arrives in milliseconds, so 215000 ms becomes 215 s and then "03:35".
			long seconds = cursor.getLong(2) / 1000;
			info.setTime(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
			info.setPath(cursor.getString(3));
			infos.add(info);
		}
		cursor.close();
		return infos;
	}
}
