/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, customised for
 * this app): an ExpandableListView with pull-to-refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshExpandableListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// Always builds the plain inner list here; the published library builds an
		// overscroll-aware subclass on API level 9 and up.
		ExpandableListView lv = new InternalExpandableListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	class InternalExpandableListView extends ExpandableListView {

		public InternalExpandableListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setOnScrollListener(OnScrollListener l) {
			if (l == PullToRefreshExpandableListView.this) {
				super.setOnScrollListener(l);
			} else {
				PullToRefreshExpandableListView.this.setOnScrollListener(l);
			}
		}
	}
}
