package com.galsatro.bra.music;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galsatro.R;
import com.galsatro.bra.MusicMainActivity;
import com.galsatro.briefs.commons.Constants;

/**
 * The music list: a tap picks the track to play and goes back to the player.
 */
public class MusicListActivity extends Activity implements AdapterView.OnItemClickListener {
	/** The result the player takes as a track picked. */
	public static final int PICKED = 0x0201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_music_list);
		ListView list = (ListView) findViewById(R.id.lv_music);
		list.setAdapter(new MusicAdapter(this, MusicMainActivity.infos,
				MusicMainActivity.mediaPlayer != null && MusicMainActivity.mediaPlayer.isPlaying()));
		list.setOnItemClickListener(this);
		findViewById(R.id.iv_list_music_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Constants.item = position;
		setResult(PICKED);
		finish();
	}
}
