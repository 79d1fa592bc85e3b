package com.teltano.loochadroid.campuscloud.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a fixed list of page views; each page is added to the pager when shown and removed
 * when destroyed.
 */
public class PageAdapter extends PagerAdapter {
	public List<View> views = new ArrayList<View>();

	public void setViews(List<View> views) {
		// The given list is held as it is, not copied. Changes made to it later must still go
		// through setViews to notify the pager.
		this.views = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the view is its own key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent; destroyItem removes it so it can be added again when
		// the page returns.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
