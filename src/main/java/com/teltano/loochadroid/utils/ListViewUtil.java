package com.teltano.loochadroid.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a list inside a scrolling view to the height of all its rows.
 */
public class ListViewUtil {
	/** Sets the list's height to its rows' (plus extra pixels); at most maxHeight when it is above 0. */
	public static void adjustListView(ListView listView, int maxHeight) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// AT_MOST the list's width lets each row wrap its text as it would inside the list.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		// For example, three rows of 40 px with a 2 px divider give 124 px; no rows give 0.
		height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		if (maxHeight > 0) {
			height = Math.min(height, maxHeight);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params != null) {
			params.height = height;
			listView.setLayoutParams(params);
		}
	}
}
