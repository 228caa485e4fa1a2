/*
 * Lists the ranking entries after the first three. Each adapter position is shifted by PODIUM to
 * read its entry, number its place and load its avatar from RankingActivity.imgurl plus the avatar
 * path.
 */
package com.galsatro.briefs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.RankingActivity;
import com.galsatro.briefs.chart.Ranking;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The ranking below the podium: the users from the fourth on, with their place, avatar and gold.
 */
public class RankingAdapter extends BaseAdapter {
	/** The podium shows this many users. */
	private static final int PODIUM = 3;
	private Context context;
	private List<Ranking> ranks;

	public RankingAdapter(Context context, List<Ranking> ranks) {
		this.context = context;
		this.ranks = ranks;
	}

	@Override
	public int getCount() {
		// Ten entries give seven rows; three or fewer give none rather than a negative count.
		return Math.max(0, ranks.size() - PODIUM);
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the fourth entry.
		return ranks.get(position + PODIUM);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			viewHold = new ViewHold();
			// Inflated once per row; its views are kept in the holder tag for recycling.
			convertView = LayoutInflater.from(context).inflate(R.layout.ranking_listview_item, null);
			viewHold.no = (TextView) convertView.findViewById(R.id.tv_ranking_four_no);
			viewHold.avatar = (ImageView) convertView.findViewById(R.id.iv_ranking_four_avatar);
			viewHold.nickname = (TextView) convertView.findViewById(R.id.tv_ranking_four_nickname);
			viewHold.gold = (TextView) convertView.findViewById(R.id.tv_ranking_four_gold);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		Ranking rank = ranks.get(position + PODIUM);
		// Position 0 shows "4".
		viewHold.no.setText(String.valueOf(position + PODIUM + 1));
		viewHold.nickname.setText(rank.getNickName());
		viewHold.gold.setText(String.valueOf(rank.getIncrGold()));
		// The ImageLoader singleton loads the avatar asynchronously into the row's image view.
		ImageLoader.getInstance().displayImage(RankingActivity.imgurl + rank.getAvatar(), viewHold.avatar);
		return convertView;
	}

	private class ViewHold {
		TextView no;
		ImageView avatar;
		TextView nickname;
		TextView gold;
	}
}
