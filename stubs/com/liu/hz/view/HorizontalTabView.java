/*
 * Stand-in for the horizontal list library com.liu.hz.view (not served by a registry): a row of
 * tabs from an adapter, each a fixed share of the width (maxCountOneWindow tabs fill the view),
 * scrolling sideways when there are more.
 */
package com.liu.hz.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalTabView extends HorizontalScrollView {

	private final LinearLayout mTabs;
	private ListAdapter mAdapter;
	private int mMaxCountOneWindow = 4;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}
	};

	public HorizontalTabView(Context context) {
		this(context, null);
	}

	public HorizontalTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabs = new LinearLayout(context);
		mTabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setMaxCountOneWindow(int count) {
		mMaxCountOneWindow = count;
		populate();
	}

	public void setDivider(Drawable divider) {
		mTabs.setDividerDrawable(divider);
		mTabs.setShowDividers(divider == null ? LinearLayout.SHOW_DIVIDER_NONE : LinearLayout.SHOW_DIVIDER_MIDDLE);
	}

	/** Space between two tabs, in pixels. */
	public void setDividerWidth(int width) {
		mTabs.setDividerPadding(0);
		mTabs.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		android.graphics.drawable.ShapeDrawable space = new android.graphics.drawable.ShapeDrawable();
		space.setIntrinsicWidth(width);
		space.getPaint().setColor(0);
		mTabs.setDividerDrawable(space);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	private void populate() {
		mTabs.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		int tabWidth = getTabWidth();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View tab = mAdapter.getView(i, null, mTabs);
			mTabs.addView(tab, new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	private int getTabWidth() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return width / Math.max(mMaxCountOneWindow, 1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			int tabWidth = getTabWidth();
			for (int i = 0; i < mTabs.getChildCount(); i++) {
				mTabs.getChildAt(i).getLayoutParams().width = tabWidth;
			}
			post(new Runnable() {
				@Override
				public void run() {
					mTabs.requestLayout();
				}
			});
		}
	}
}
