package com.teltano.loochadroid.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Pins a header of a list: once the header row (found by its view id among the list's rows) has
 * scrolled out at the top, the floating copy over the list is shown; while the row is on screen
 * the copy stays invisible. Only while sticky is on.
 */
public class StickyHeaderListener implements AbsListView.OnScrollListener {

	private final View floatingView;
	private final ViewGroup container;
	private final int headerId;
	private final int anchorId;
	private final int headerPosition;
	private boolean sticky;

	public StickyHeaderListener(Context context, View floatingView, ViewGroup container, int headerId, int anchorId, int headerPosition) {
		this.floatingView = floatingView;
		this.container = container;
		this.headerId = headerId;
		this.anchorId = anchorId;
		this.headerPosition = headerPosition;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	/**
	 * Only positions matter; the scroll state is ignored.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!sticky) {
			return;
		}
		boolean pinned;
		// Once the first visible row is past headerPosition, the header has scrolled away, so
		// there is no need to look for its view.
		if (firstVisibleItem > headerPosition) {
			pinned = true;
		} else {
			// The header row is looked up by id, with anchorId as the second choice when it is not
			// found.
			View header = view.findViewById(headerId);
			if (header == null) {
				header = view.findViewById(anchorId);
			}
			// Above headerPosition the copy is never shown. At headerPosition it shows once the
			// row's top has reached the container's top padding.
			pinned = firstVisibleItem == headerPosition && header != null && topIn(header, view) <= container.getPaddingTop();
		}
		floatingView.setVisibility(pinned ? View.VISIBLE : View.INVISIBLE);
	}

	/** The top of v inside the list. */
	private static int topIn(View v, View list) {
		// getTop is summed up the parent chain until the list. If v is not inside the list, the
		// loop runs to the root and the top is measured from there.
		int top = 0;
		while (v != null && v != list) {
			top += v.getTop();
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return top;
	}
}
