/*
 * Fills each row of a music list from a list of MusicInfo entries, showing a 1-based number with
 * the name, the artist and the time. getView reuses rows through a ViewHolder kept in the row's
 * tag. The row whose position equals the shared Constants.item field is highlighted: its time is
 * hidden and its RateView is shown, with the timer running or stopped according to the isPlaying
 * flag.
 */
package com.galsatro.bra.music;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.bra.custom.RateView;
import com.galsatro.briefs.commons.Constants;

import java.util.List;

/**
 * 音乐列表适配器
 *
 */
public class MusicAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MusicInfo> infos;
	private Context context;
	/**
	 * Set only in the constructor; it decides whether the highlighted row's RateView timer starts
	 * or stops.
	 */
	private boolean isPlaying;

	public MusicAdapter(Context context, List<MusicInfo> infos,
			boolean isPlaying) {
		this.context = context;
		this.infos = infos;
		this.mInflater = LayoutInflater.from(context);
		this.isPlaying = isPlaying;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and look up child views only when no recycled row is given; later calls read the
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.music_list_item, null);
			holder.tv_music_title = (TextView) convertView
					.findViewById(R.id.tv_music_title);
			holder.tv_music_author = (TextView) convertView
					.findViewById(R.id.tv_music_author);
			holder.tv_music_time = (TextView) convertView
					.findViewById(R.id.tv_music_time);
			holder.rv_rate = (RateView) convertView.findViewById(R.id.rv_rate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 with name "Song" shows "1.Song".
		holder.tv_music_title.setText(new StringBuilder().append(position + 1)
				.append(".").append(infos.get(position).getName()).toString());
		holder.tv_music_author.setText(infos.get(position).getArtist());
		holder.tv_music_time.setText(infos.get(position).getTime());
		// Both branches set visibility and colours, because a recycled row keeps whatever the
		// previous position left.
		if (position == Constants.item) {
			holder.rv_rate.setVisibility(View.VISIBLE);
			holder.tv_music_time.setVisibility(View.GONE);
			holder.tv_music_title.setTextColor(Color.argb(255, 0xfc, 0xc5, 0xc5));
			holder.tv_music_author.setTextColor(Color.argb(255, 0xfc, 0xc5,
					0xc5));
			if (isPlaying) {
				holder.rv_rate.startTimer();
			} else {
				holder.rv_rate.stopTimer();
			}
		} else {
			holder.rv_rate.setVisibility(View.GONE);
			holder.tv_music_time.setVisibility(View.VISIBLE);
			// Alpha 180 of 255 gives black at about 70% opacity.
			holder.tv_music_title.setTextColor(Color.argb(180, 0, 0, 0));
			holder.tv_music_author.setTextColor(Color.argb(180, 0, 0, 0));
			holder.tv_music_time.setTextColor(Color.argb(180, 0, 0, 0));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_music_title;
		// 播放的时间
		TextView tv_music_time;
		TextView tv_music_author;
		RateView rv_rate;
	}

}
