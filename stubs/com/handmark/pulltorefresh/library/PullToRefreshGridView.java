/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, customised for
 * this app): a GridView with pull-to-refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Always builds the plain inner grid here; the published library builds an
		// overscroll-aware subclass on API level 9 and up.
		GridView gv = new InternalGridView(context, attrs);
		gv.setId(android.R.id.list);
		return gv;
	}

	class InternalGridView extends GridView {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setOnScrollListener(OnScrollListener l) {
			if (l == PullToRefreshGridView.this) {
				super.setOnScrollListener(l);
			} else {
				PullToRefreshGridView.this.setOnScrollListener(l);
			}
		}
	}
}
