/*
 * Stand-in for the horizontal list library com.liu.hz.view (not served by a registry): a list of
 * adapter views laid out from left to right that the user scrolls and flings sideways. Every item
 * view is kept (no recycling): the lists of this app are short rows of tags, avatars and games.
 */
package com.liu.hz.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

public abstract class AbsHorizontalListView extends HorizontalAdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(AbsHorizontalListView view, int scrollState);

		void onScroll(AbsHorizontalListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	protected ListAdapter mAdapter;
	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private Drawable mDivider;
	private int mDividerWidth;
	private Drawable mSelector;
	private int mCacheColorHint;
	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private float mDownX, mLastX;
	private boolean mDragging;
	private int mContentWidth;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public AbsHorizontalListView(Context context) {
		this(context, null);
	}

	public AbsHorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbsHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		scrollTo(0, 0);
		populate();
	}

	/** Rebuilds the item views from the adapter. */
	protected void populate() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setDivider(Drawable divider) {
		mDivider = divider;
		mDividerWidth = divider == null ? 0 : Math.max(divider.getIntrinsicWidth(), 0);
		requestLayout();
	}

	public void setDividerWidth(int width) {
		mDividerWidth = width;
		requestLayout();
	}

	public void setSelector(int resId) {
		setSelector(getContext().getResources().getDrawable(resId));
	}

	public void setSelector(Drawable selector) {
		// The selector is only stored in this stub and never drawn, unlike Android's AbsListView,
		// which draws it behind the pressed or focused item.
		mSelector = selector;
	}

	public void setCacheColorHint(int color) {
		// The hint is only stored here and never used; Android's AbsListView uses it as the known
		// opaque background when it caches item drawing.
		mCacheColorHint = color;
	}

	/**
	 * Empty in this stub, so the call has no effect; Android's AbsListView uses this flag to turn
	 * on or off the drawing cache it keeps while scrolling.
	 */
	public void setScrollingCacheEnabled(boolean enabled) {
	}

	protected boolean isDividerShownAfter(int position) {
		return position < getChildCount() - 1;
	}

	public int getFirstVisiblePosition() {
		int scrollX = getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getRight() > scrollX) {
				return i;
			}
		}
		return 0;
	}

	public int getLastVisiblePosition() {
		int right = getScrollX() + getWidth();
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i).getLeft() < right) {
				return i;
			}
		}
		return -1;
	}

	/** Brings the item at position to the left edge, as far as the content allows. */
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			scrollTo(clampScroll(getChildAt(position).getLeft() - getPaddingLeft()), 0);
		}
	}

	public void scrollToPosition(int position) {
		if (position >= 0 && position < getChildCount()) {
			int target = clampScroll(getChildAt(position).getLeft() - getPaddingLeft());
			mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
			postInvalidateOnAnimation();
		}
	}

	private int clampScroll(int x) {
		int max = Math.max(0, mContentWidth - getWidth());
		return Math.max(0, Math.min(x, max));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childHeightLimit = heightSize - getPaddingTop() - getPaddingBottom();
		int contentWidth = getPaddingLeft() + getPaddingRight();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec;
			if (lp.height >= 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.EXACTLY && lp.height == LayoutParams.MATCH_PARENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightLimit, MeasureSpec.EXACTLY);
			} else if (heightMode != MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightLimit, MeasureSpec.AT_MOST);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			child.measure(childWidthSpec, childHeightSpec);
			contentWidth += child.getMeasuredWidth() + (isDividerShownAfter(i) ? mDividerWidth : 0);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		mContentWidth = contentWidth;
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize : maxHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + (isDividerShownAfter(i) ? mDividerWidth : 0);
		}
		reportScroll();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				if (isDividerShownAfter(i)) {
					View child = getChildAt(i);
					mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDividerWidth, child.getBottom());
					mDivider.draw(canvas);
				}
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
	}

	private void reportScroll() {
		if (mOnScrollListener != null) {
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			mOnScrollListener.onScroll(this, first, Math.max(last - first + 1, 0), getChildCount());
		}
	}

	private void setScrollState(int state) {
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDragging = !mScroller.isFinished();
				mScroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mDragging = true;
					mLastX = ev.getX();
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mScroller.forceFinished(true);
				return true;
			case MotionEvent.ACTION_MOVE: {
				float x = ev.getX();
				if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
					mDragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				}
				if (mDragging) {
					scrollTo(clampScroll(getScrollX() + Math.round(mLastX - x)), 0);
				}
				mLastX = x;
				return true;
			}
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					int velocity = (int) mVelocityTracker.getXVelocity();
					if (Math.abs(velocity) > mMinimumVelocity) {
						mScroller.fling(getScrollX(), 0, -velocity, 0, 0, Math.max(0, mContentWidth - getWidth()), 0, 0);
						setScrollState(OnScrollListener.SCROLL_STATE_FLING);
						postInvalidateOnAnimation();
					} else {
						setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
					}
				} else {
					// A tap here gives only an item click, found from the touch x plus the scroll
					// offset, with no pressed state and no long press as Android's AbsListView
					// has, and items the adapter marks disabled are clicked too.
					int x = Math.round(ev.getX()) + getScrollX();
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						if (x >= child.getLeft() && x < child.getRight()) {
							playSoundEffect(android.view.SoundEffectConstants.CLICK);
							performItemClick(child, i, mAdapter != null && i < mAdapter.getCount() ? mAdapter.getItemId(i) : i);
							break;
						}
					}
				}
				endTouch();
				return true;
			case MotionEvent.ACTION_CANCEL:
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				endTouch();
				return true;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		} else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	}
}
