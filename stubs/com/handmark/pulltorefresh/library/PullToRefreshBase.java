/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, as customised for
 * this app: pull types, pull-Y listeners, touch hooks). The library is not served by a registry;
 * this is a small working replacement with only the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.teltano.loochadroid.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	public enum Mode {
		DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

		private final int intValue;

		Mode(int value) {
			intValue = value;
		}

		static Mode mapIntToValue(int value) {
			for (Mode mode : values()) {
				if (mode.intValue == value) {
					return mode;
				}
			}
			return PULL_FROM_START;
		}

		/** Whether the user may pull this view (manual-only and disabled modes may not). */
		public boolean permitsPullToRefresh() {
			return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	/** NOHEAD keeps the pull gesture but hides the stock header; the pull goes to the PullYListener. */
	public enum PullType {
		NORMAL, NOHEAD
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	/**
	 * Follows the pull: a(int) gets the header scroll (negative while pulled from the start),
	 * b(int) a positive scroll (pulled from the end), c(int) the content scroll (negative as the
	 * content scrolls up), a(float) the pull progress (1 = release point), s_() the start of a
	 * refresh and t_() its end.
	 */
	public interface PullYListener {
		void a(int offset);

		void b(int offset);

		void c(int offset);

		void a(float percent);

		void s_();

		void t_();
	}

	/** Told when the header has scrolled back to its origin after a pull or refresh. */
	public interface OnPullBackToOriginListener {
		void a();
	}

	/** Sees each touch first; returning true keeps this view from starting a pull. */
	public interface BlockPullToRefreshBaseListener {
		boolean a(PullToRefreshBase parent, MotionEvent event);
	}

	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	private float mInitialMotionX, mInitialMotionY;
	private boolean mIsBeingDragged = false;
	private State mState = State.RESET;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode;
	private PullType mPullType = PullType.NORMAL;
	T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private boolean mScrollingWhileRefreshingEnabled = false;
	private Interpolator mScrollAnimationInterpolator;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnPullEventListener<T> mOnPullEventListener;
	private PullYListener mPullYListener;
	private OnPullBackToOriginListener mBackToOriginListener;
	private BlockPullToRefreshBaseListener mBlockListener;
	private View.OnTouchListener mOnTouchListener;
	private boolean mPullBlocked;
	private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Only the mode, the scrolling-while-refreshing flag and the two backgrounds are read
		// here. Other attributes of the library, such as ptrAnimationStyle or ptrShowIndicator,
		// have no effect.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
			mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
		}
		mScrollingWhileRefreshingEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);

		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mHeaderLayout = new LoadingLayout(context, Mode.PULL_FROM_START);
		mFooterLayout = new LoadingLayout(context, Mode.PULL_FROM_END);
		if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
			Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
			if (background != null) {
				mHeaderLayout.setBackgroundDrawable(background);
				mFooterLayout.setBackgroundDrawable(background);
			}
		}
		if (a.hasValue(R.styleable.PullToRefresh_ptrRefreshableViewBackground)) {
			Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
			if (background != null) {
				mRefreshableView.setBackgroundDrawable(background);
			}
		}
		a.recycle();
		updateUIForMode();
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Children declared in XML go into the refreshable view when it can hold them.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final State getState() {
		return mState;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public final boolean isPullToRefreshEnabled() {
		return mMode.permitsPullToRefresh();
	}

	public void setPullType(PullType type) {
		mPullType = type;
		mHeaderLayout.setVisibility(type == PullType.NOHEAD ? View.INVISIBLE : View.VISIBLE);
	}

	public void setPullYListener(PullYListener listener) {
		mPullYListener = listener;
	}

	public void setOnPullBackToOriginListener(OnPullBackToOriginListener listener) {
		mBackToOriginListener = listener;
	}

	public void setBlockPullToRefreshBaseListener(BlockPullToRefreshBaseListener listener) {
		mBlockListener = listener;
	}

	public void setOnPullToRefreshBaseOnTouchListener(View.OnTouchListener listener) {
		mOnTouchListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		setScrollingWhileRefreshingEnabled(!disableScrollingWhileRefreshing);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setSubText(label);
		mFooterLayout.setSubText(label);
	}

	public void setPullLabel(CharSequence pullLabel, Mode mode) {
		if (mode.showHeaderLoadingLayout()) {
			mHeaderLayout.setPullLabel(pullLabel);
		}
		if (mode.showFooterLoadingLayout()) {
			mFooterLayout.setPullLabel(pullLabel);
		}
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			if (mCurrentMode == null || !mMode.showHeaderLoadingLayout() && mCurrentMode == Mode.PULL_FROM_START) {
				mCurrentMode = mMode.showHeaderLoadingLayout() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
			}
			setState(State.MANUAL_REFRESHING, doScroll);
		}
	}

	/** Starts a refresh from the end, as a pull-up would. */
	public final void setRefreshingFromEnd() {
		if (!isRefreshing()) {
			mCurrentMode = Mode.PULL_FROM_END;
			setState(State.MANUAL_REFRESHING, true);
		}
	}

	/** Shows the header with its current text without starting a refresh; a reset hides it. */
	public final void showHeader() {
		if (!isRefreshing()) {
			mHeaderLayout.showHeadText();
			smoothScrollTo(-getHeaderSize());
		}
	}

	public final LoadingLayout getHeaderLayout() {
		return mHeaderLayout;
	}

	protected final LoadingLayout getFooterLayout() {
		return mFooterLayout;
	}

	protected final int getHeaderSize() {
		return mHeaderLayout.getContentSize();
	}

	protected final int getFooterSize() {
		return mFooterLayout.getContentSize();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/**
	 * Nothing in this class reads the direction, so every pull, scroll and padding works on the
	 * vertical axis. The library also pulls sideways for HORIZONTAL views.
	 */
	public abstract Orientation getPullToRefreshScrollDirection();

	/** Tells the PullYListener how far the content is scrolled (negative as it scrolls up). */
	protected void onContentScrolled(int offset) {
		if (mPullYListener != null) {
			mPullYListener.c(offset);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getContext() instanceof TouchEventListener) {
			((TouchEventListener) getContext()).a(ev);
		}
		if (mOnTouchListener != null) {
			mOnTouchListener.onTouch(this, ev);
		}
		mPullBlocked = mBlockListener != null && mBlockListener.a(this, ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh() || mPullBlocked) {
			return false;
		}
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
					return true;
				}
				if (isReadyForPull()) {
					final float y = event.getY(), x = event.getX();
					final float diff = y - mLastMotionY;
					final float oppositeDiff = x - mLastMotionX;
					final float absDiff = Math.abs(diff);
					if (absDiff > mTouchSlop && absDiff > Math.abs(oppositeDiff)) {
						if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
							mLastMotionY = y;
							mLastMotionX = x;
							mIsBeingDragged = true;
							if (mMode == Mode.BOTH) {
								mCurrentMode = Mode.PULL_FROM_START;
							}
						} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
							mLastMotionY = y;
							mLastMotionX = x;
							mIsBeingDragged = true;
							if (mMode == Mode.BOTH) {
								mCurrentMode = Mode.PULL_FROM_END;
							}
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				if (isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = mInitialMotionX = event.getX();
					mIsBeingDragged = false;
				}
				break;
			}
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					mLastMotionX = event.getX();
					pullEvent();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				if (isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = mInitialMotionX = event.getX();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
						setState(State.REFRESHING, true);
						return true;
					}
					if (isRefreshing()) {
						smoothScrollTo(0);
						return true;
					}
					setState(State.RESET);
					return true;
				}
				break;
			}
		}
		return false;
	}

	private boolean isReadyForPull() {
		switch (mMode) {
			case PULL_FROM_START:
				return isReadyForPullStart();
			case PULL_FROM_END:
				return isReadyForPullEnd();
			case BOTH:
				return isReadyForPullEnd() || isReadyForPullStart();
			default:
				return false;
		}
	}

	private void pullEvent() {
		final float initialMotionValue = mInitialMotionY;
		final float lastMotionValue = mLastMotionY;
		final int newScrollValue;
		final int itemDimension;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / FRICTION);
			itemDimension = getFooterSize();
		} else {
			newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
			itemDimension = getHeaderSize();
		}
		setHeaderScroll(newScrollValue);

		if (newScrollValue != 0 && !isRefreshing()) {
			float scale = Math.abs(newScrollValue) / (float) Math.max(itemDimension, 1);
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mFooterLayout.onPull(scale);
			} else {
				mHeaderLayout.onPull(scale);
			}
			if (mPullYListener != null) {
				mPullYListener.a(scale);
			}
			if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
				setState(State.PULL_TO_REFRESH);
			} else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	final void setState(State state) {
		setState(state, true);
	}

	final void setState(State state, final boolean doScroll) {
		mState = state;
		switch (mState) {
			case RESET:
				onReset();
				break;
			case PULL_TO_REFRESH:
				(mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				(mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).releaseToRefresh();
				break;
			case REFRESHING:
			case MANUAL_REFRESHING:
				onRefreshing(doScroll);
				break;
		}
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
		}
	}

	private void onRefreshing(boolean doScroll) {
		if (mMode.showHeaderLoadingLayout()) {
			mHeaderLayout.refreshing();
		}
		if (mMode.showFooterLoadingLayout()) {
			mFooterLayout.refreshing();
		}
		if (mPullYListener != null) {
			mPullYListener.s_();
		}
		if (doScroll) {
			// Only PULL_FROM_END scrolls to the footer here, so a current mode of
			// MANUAL_REFRESH_ONLY scrolls to the header. The library sends that mode to the
			// footer.
			smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize());
		}
		// The refresh listener is called at once, while the scroll has only been posted. When
		// doScroll is true, the library calls the listener only after the scroll to the header or
		// footer has finished.
		callRefreshListener();
	}

	private void onReset() {
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		if (mPullYListener != null) {
			mPullYListener.t_();
		}
		smoothScrollTo(0);
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private void updateUIForMode() {
		if (this == mHeaderLayout.getParent()) {
			removeViewInLayout(mHeaderLayout);
		}
		if (mMode.showHeaderLoadingLayout()) {
			super.addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if (this == mFooterLayout.getParent()) {
			removeViewInLayout(mFooterLayout);
		}
		if (mMode.showFooterLoadingLayout()) {
			super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		refreshLoadingViewsSize();
		mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refreshLoadingViewsSize();
		// The content fills this view; header and footer hang outside it behind negative padding.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
		if (lp.height != h) {
			lp.height = h;
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void refreshLoadingViewsSize() {
		mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mFooterLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The padding hides exactly the natural height of the header and footer. The library
		// instead stretches them beyond the longest pull and pads by that length.
		int pTop = mMode.showHeaderLoadingLayout() ? -mHeaderLayout.getMeasuredHeight() : 0;
		int pBottom = mMode.showFooterLoadingLayout() ? -mFooterLayout.getMeasuredHeight() : 0;
		setPadding(getPaddingLeft(), pTop, getPaddingRight(), pBottom);
	}

	protected final void setHeaderScroll(int value) {
		final int maximumPullScroll = Math.round(Math.max(getHeight(), getHeaderSize() * 2) / FRICTION);
		value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
		scrollTo(0, value);
		if (mPullYListener != null) {
			if (value <= 0) {
				mPullYListener.a(value);
			} else {
				mPullYListener.b(value);
			}
		}
	}

	protected final void smoothScrollTo(int newScrollValue) {
		if (mCurrentSmoothScrollRunnable != null) {
			mCurrentSmoothScrollRunnable.stop();
		}
		final int oldScrollValue = getScrollY();
		if (oldScrollValue != newScrollValue) {
			if (mScrollAnimationInterpolator == null) {
				mScrollAnimationInterpolator = new DecelerateInterpolator();
			}
			mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue);
			post(mCurrentSmoothScrollRunnable);
		} else if (newScrollValue == 0) {
			onBackToOrigin();
		}
	}

	private void onBackToOrigin() {
		if (mBackToOriginListener != null) {
			mBackToOriginListener.a();
		}
	}

	final class SmoothScrollRunnable implements Runnable {
		private final int mScrollToY;
		private final int mScrollFromY;
		private boolean mContinueRunning = true;
		private long mStartTime = -1;

		SmoothScrollRunnable(int fromY, int toY) {
			mScrollFromY = fromY;
			mScrollToY = toY;
		}

		@Override
		public void run() {
			if (mStartTime == -1) {
				mStartTime = System.currentTimeMillis();
			}
			long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / SMOOTH_SCROLL_DURATION_MS;
			normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
			final int deltaY = Math.round((mScrollFromY - mScrollToY)
					* mScrollAnimationInterpolator.getInterpolation(normalizedTime / 1000f));
			setHeaderScroll(mScrollFromY - deltaY);
			if (mContinueRunning && mScrollToY != mScrollFromY - deltaY) {
				postDelayed(this, 16);
			} else if (mContinueRunning && mScrollToY == 0) {
				onBackToOrigin();
			}
		}

		void stop() {
			mContinueRunning = false;
			removeCallbacks(this);
		}
	}
}
