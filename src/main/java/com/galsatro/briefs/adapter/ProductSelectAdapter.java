/*
 * Adapts two parallel lists to listitem_product rows: the name at a position goes to the text, and
 * the drawable id at the same position goes to the image.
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

import java.util.List;

/**
 * The products to choose from: a picture and a name each.
 */
public class ProductSelectAdapter extends BaseAdapter {
	private Context context;
	private List<String> names;
	private List<Integer> images;

	/**
	 * images needs an entry for each name, since the count comes from names alone.
	 */
	public ProductSelectAdapter(Context context, List<String> names, List<Integer> images) {
		this.context = context;
		this.names = names;
		this.images = images;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the product's name.
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are looked up again on every bind, as no holder is kept.
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_product, null);
		}
		((ImageView) convertView.findViewById(R.id.product_image)).setImageResource(images.get(position));
		((TextView) convertView.findViewById(R.id.product_name)).setText(names.get(position));
		return convertView;
	}
}
