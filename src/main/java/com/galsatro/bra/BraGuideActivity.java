/*
 * Shows a three-page swipeable guide. init inflates the three guide layouts once into a list and
 * serves them to a ViewPager through an inline PagerAdapter, which attaches and detaches those
 * same views as the user swipes.
 */
package com.galsatro.bra;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galsatro.R;

import java.util.ArrayList;
import java.util.List;

public class BraGuideActivity extends Activity {

	private ViewPager bra_viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bra_guide);

		init();
	}

	private void init() {
		bra_viewpager = (ViewPager) findViewById(R.id.bra_viewpager);
		final List<View> pages = new ArrayList<View>();
		for (int layout : new int[] {R.layout.bra_guide_one, R.layout.bra_guide_two, R.layout.bra_guide_three}) {
			// Inflated with no parent so the pager can attach each view itself in instantiateItem.
			pages.add(getLayoutInflater().inflate(layout, null));
		}
		bra_viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity
				// comparison is enough here.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view only from the container; it stays in pages and is added again
				// when the pager scrolls back.
				container.removeView((View) object);
			}
		});
	}


}
