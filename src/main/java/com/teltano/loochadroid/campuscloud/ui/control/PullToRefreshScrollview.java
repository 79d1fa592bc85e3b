/*
 * Pull-to-refresh in the vertical direction around a LazyScrollView that the base class creates
 * through createRefreshableView; pull readiness comes from the scroll view's offset. Each
 * constructor passes false to setDisableScrollingWhileRefreshing.
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.ui.view.LazyScrollView;

/**
 * Pull-to-refresh wrapper around a LazyScrollView; the overridden pull hooks delegate to
 * the named top and bottom checks.
 */
public class PullToRefreshScrollview extends PullToRefreshBase<LazyScrollView> {
	
	private LazyScrollView scrollView;
	
	public PullToRefreshScrollview(Context context) {
		super(context);
		disableRefreshScrolling();
	}
	
	public PullToRefreshScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableRefreshScrolling();
	}

	public PullToRefreshScrollview(Context context, Mode mode) {
		super(context, mode);
		disableRefreshScrolling();
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isScrolledToTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isScrolledToBottom();
	}
	
	/**
	 * Ready only at an offset of exactly 0.
	 */
	protected boolean isScrolledToTop() {
		if (getRefreshableView().getScrollY() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Ready once scrollY reaches the first child's height minus this control's height: with a 2000
	 * px child and an 800 px control that is 1200 or more. With no child it is never ready.
	 */
	protected boolean isScrolledToBottom() {
		View child = getRefreshableView().getChildAt(0);
		if (child != null) {
			if (getRefreshableView().getScrollY() >= child.getHeight() - getHeight()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	@Override
	protected LazyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return createScrollView(context, attrs);
	}
	
	/**
	 * Keeps the instance in a field; subclasses can override this to supply a different
	 * LazyScrollView.
	 */
	protected LazyScrollView createScrollView(Context context, AttributeSet attrs) {
		scrollView = new LazyScrollView(context,attrs);
		return scrollView;
	}

	private void disableRefreshScrolling() {
		setDisableScrollingWhileRefreshing(false);
	}

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

	/**
	 * Passes the item count straight to the header layout's waterfall loading setter.
	 */
	public void setWaterfallLoading(int maxItemCount){
		getHeaderLayout().setWaterfallLoading(maxItemCount);
	}
}
