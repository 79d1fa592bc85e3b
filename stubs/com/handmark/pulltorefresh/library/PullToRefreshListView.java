/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, customised for
 * this app): a ListView with pull-to-refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.teltano.loochadroid.ui.view.SlideViewItem;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// This stub always builds the plain list, while the library picks an overscroll-aware
		// subclass where the platform supports overscroll.
		ListView lv = new InternalListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	/** The text that showHeader() shows in the header. */
	public void setHeadText(String text) {
		getHeaderLayout().setHeadText(text);
	}

	/** The list inside; a slide row that is touched closes the other open slide rows. */
	public class InternalListView extends ListView implements SlideViewItem.OnTouchDownListener {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setOnScrollListener(OnScrollListener l) {
			if (l == PullToRefreshListView.this) {
				super.setOnScrollListener(l);
			} else {
				PullToRefreshListView.this.setOnScrollListener(l);
			}
		}

		@Override
		public void onTouchDown(View view) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != view && child instanceof SlideViewItem && ((SlideViewItem) child).isOpened()) {
					((SlideViewItem) child).closeSlide();
				}
			}
		}
	}
}
