/*
 * Base activity for circle lists driven by a pull-to-refresh view. onCreate inflates the subclass
 * body into a stub, asks the subclass for its refresh view, turns on the loading footer and
 * registers this class for refresh, last-item and touch callbacks. Pull-down calls the presenter's
 * refreshData; pull-up and reaching the last item call loadMoreData. The presenter ends each load
 * with onRefreshCompleted or onLoadCompleted. isLoading keeps a second request from starting while
 * one is running. noMoreData stops last-item loading until a pull-down or resetNoMoreData clears
 * it.
 */
package com.teltano.loochadroid.circle;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.TouchEventListener;
import com.teltano.loochadroid.circle.view.CircleListView;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.loochadroid.utils.TouchDispatcher;
import com.teltano.mvp.presenter.BasePresenter;
import com.teltano.mvp.view.BaseView;

public abstract class ActCirclePullToRefreshBase<P extends BasePresenter<? extends BaseView>, VIEW extends View> extends ActSlidingFrame<P>
	implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener2<VIEW>, TouchEventListener, CircleListView {

	private static final String TAG = ActCirclePullToRefreshBase.class.getSimpleName();

	protected View loadingFooter;
	protected ProgressBar loadingProgress;
	protected TextView loadingTips;
	protected PullToRefreshBase<VIEW> pullToRefreshView;
	/**
	 * Set by enableFooter, which onCreate calls with true whenever the subclass returns a refresh
	 * view.
	 */
	private boolean footerEnabled = false;

	/**
	 * True from the moment a load is requested until a completion callback clears it; every
	 * loading entry point checks it first.
	 */
	private boolean isLoading = false;
	/**
	 * Set by showNoMoreData and checked only by onLastItemVisible; pull gestures ignore it.
	 */
	private boolean noMoreData = false;

	private TouchDispatcher touchDispatcher = TouchDispatcher
		.getInstance();

	public void hideLoadingFooter() {
		// Does nothing before the footer exists or while it is off. It uses INVISIBLE, which keeps
		// the footer's space, while enableFooter(false) uses GONE.
		if (!footerEnabled || loadingFooter == null)
			return;
		loadingFooter.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onRefreshStarted() {
		synchronized (this) {
			// Marks a load as running that the gesture callbacks did not start, so they won't
			// start another one on top of it.
			isLoading = true;
		}
	}

	@Override
	public void resetNoMoreData() {
		// Lets onLastItemVisible request more pages again.
		noMoreData = false;
	}

	@Override
	public void onRefreshCompleted() {
		LogUtil2.log(TAG, new Object[] { "onRefreshCompleted" });
		// Both completion callbacks clear the flag, stop the refresh animation and hide the footer
		// the same way.
		isLoading = false;
		pullToRefreshView.onRefreshComplete();
		if (footerEnabled) {
			hideLoadingFooter();
		}
	}

	@Override
	public void onLoadCompleted() {
		LogUtil2.log(TAG, new Object[] { "onLoadCompleted" });
		isLoading = false;
		pullToRefreshView.onRefreshComplete();
		if (footerEnabled) {
			hideLoadingFooter();
		}
	}

	@Override
	public void a(MotionEvent motionEvent) {
		// Forwards every touch event the refresh view reports to the shared TouchDispatcher
		// instance.
		touchDispatcher.dispatch(motionEvent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<VIEW> refreshView) {
		// A fresh refresh lifts the end-of-data stop even if a load is already running and no new
		// refresh starts.
		noMoreData = false;
		if (footerEnabled) {
			hideLoadingFooter();
		}

		// A refresh requested while another load runs is dropped. The spinner stays until the
		// running load's completion callback.
		if (!isLoading) {
			LogUtil2.log(TAG, new Object[] { "onPullDownToRefresh - loading data" });

			isLoading = true;
			String label = TimeUtil.formatTime(System.currentTimeMillis());
			refreshView.setLastUpdatedLabel(label);
			((BasePresenter) getPresenter()).refreshData();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<VIEW> refreshView) {
		// No reset of noMoreData here, unlike pull-down.
		if (!isLoading) {
			LogUtil2.log(TAG, new Object[] { "onPullUpToRefresh - loading data" });

			isLoading = true;
			((BasePresenter) getPresenter()).loadMoreData();
		}
	}

	@Override
	public void onLastItemVisible() {
		// All conditions must hold: not at the end of the data, footer on, nothing loading, no
		// refresh animating, and a declared mode that loads from the end. It checks getPullMode,
		// the declared mode, because enableFooter may have changed the view's actual mode to
		// DISABLED or PULL_FROM_START.
		if ((!noMoreData) && (footerEnabled) && (!isLoading) && (!this.pullToRefreshView.isRefreshing())
			&& ((getPullMode() == PullToRefreshBase.Mode.BOTH) || (getPullMode() == PullToRefreshBase.Mode.PULL_FROM_END))) {
			LogUtil2.log(TAG, new Object[] { "onLastItemVisible - loading data" });

			isLoading = true;
			ensureFootBar();
			((BasePresenter) getPresenter()).loadMoreData();
		}
	}

	@Override
	public void showHeadShadow(boolean visible) {
		super.showHeadShadow(visible);
		if (visible) {
			ViewStub stub = (ViewStub) findViewById(R.id.id_data_loading_stub);
			if (stub != null) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stub.getLayoutParams();
				// Clears the margins and the BELOW rule, since a RelativeLayout anchor of 0
				// removes the rule, so the data-loading stub is laid out from the top when the
				// shadow shows.
				params.setMargins(0, 0, 0, 0);
				params.addRule(RelativeLayout.BELOW, 0);
				stub.requestLayout();
			}
		}
	}

	@Override
	public void showNoMoreData(String tips) {
		this.noMoreData = true;
		// Only modes that load from the end report the end of the data; other modes just set the
		// flag.
		if (getPullMode() == PullToRefreshBase.Mode.BOTH || getPullMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// Without a footer the tip goes to a toast, using the no-more-data string when none is
			// given. With a footer it replaces the spinner in place.
			if ((loadingFooter == null) || (!footerEnabled)) {
				if (tips == null) {
					tips = getString(R.string.no_more_data);
				}
				PreferenceUtil.showToast(tips, 0, 1);
			} else {
				loadingFooter.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.GONE);
				loadingTips.setText(tips == null ? "" : tips);
			}
		}
	}

	public void enableFooter(boolean enable) {

		this.footerEnabled = enable;

		if (this.footerEnabled) {
			PullToRefreshBase.Mode mode = getPullMode();
			// With the footer on, loading at the end moves to the footer and onLastItemVisible.
			// BOTH keeps only the top pull, PULL_FROM_END turns gestures off, and any other mode
			// is kept.
			if (mode == PullToRefreshBase.Mode.BOTH) {
				this.pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
				this.pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				this.pullToRefreshView.setMode(mode);
			}

			// The footer is inflated at most once; enabling again only changes the mode.
			if (loadingFooter == null) {
				View footer = getLayoutInflater().inflate(R.layout.layout_loading_foot, null);
				loadingFooter = footer.findViewById(R.id.id_campus_loading_area);
				loadingFooter.setVisibility(View.GONE);
				loadingProgress = (ProgressBar) loadingFooter.findViewById(R.id.id_campus_loading_pb);
				loadingTips = (TextView) loadingFooter.findViewById(R.id.id_campus_loading_tips);
				View refreshableView = pullToRefreshView.getRefreshableView();
				if (refreshableView instanceof ListView) {
					ListView lv = (ListView) refreshableView;
					// The footer only attaches to a ListView, but the fields are set either way,
					// so the footer methods still run on a detached view for other refresh types.
					lv.addFooterView(footer);
				}
			}
		} else {
			// Turning the footer off restores the declared pull mode and removes the footer's
			// space.
			pullToRefreshView.setMode(getPullMode());
			if (loadingFooter != null) {
				loadingFooter.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showRecommendView(RecommendUser recommendUser) {

	}

	@Override
	public boolean isShowRecommend() {
		return false;
	}

	protected abstract int getBodyLayoutId();

	protected abstract PullToRefreshBase.Mode getPullMode();

	protected abstract PullToRefreshBase<VIEW> ensureDataLoadingView();

	@Override
	protected int getLayoutId() {
		return R.layout.layout_pulltorefresh_frame;
	}

	@Override
	protected void onDoubleTapped() {
		// Double-tap returns to the top: adapter views jump to row 0 and scroll views scroll
		// smoothly; other view types are left as they are.
		View refreshableView = this.pullToRefreshView.getRefreshableView();
		if (refreshableView instanceof AdapterView) {
			((AdapterView) refreshableView).setSelection(0);
		} else if (refreshableView instanceof ScrollView) {
			((ScrollView) refreshableView).smoothScrollTo(0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If the body stub is missing or fails to inflate, the catch falls back to
			// setBodyLayout with the same layout.
			ViewStub stub = (ViewStub) findViewById(R.id.id_body_stub);
			stub.setLayoutResource(getBodyLayoutId());
			body = stub.inflate();
		} catch (Exception e) {
			// Runs before ensureDataLoadingView, because subclasses look up their views inside
			// this body.
			setBodyLayout(getBodyLayoutId());
		}

		this.pullToRefreshView = ensureDataLoadingView();

		if (this.pullToRefreshView != null) {
			// The footer is enabled before the listeners are registered; a null refresh view skips
			// all of this setup.
			enableFooter(true);
			if (this.pullToRefreshView instanceof PullToRefreshAdapterViewBase) {
				PullToRefreshAdapterViewBase v = (PullToRefreshAdapterViewBase) this.pullToRefreshView;
				v.setDisableScrollingWhileRefreshing(false);
				v.setOnLastItemVisibleListener(this);
			}
			this.pullToRefreshView.setOnRefreshListener(this);

			// setOverScrollMode exists only from API level 9; 2 is Android's OVER_SCROLL_NEVER.
			if (Build.VERSION.SDK_INT >= 9) {
				this.pullToRefreshView.getRefreshableView().setOverScrollMode(2);
			}
		}
	}

	public void ensureFootBar() {
		// Shows the footer with its spinner and loading text. Like onLastItemVisible, which calls
		// it, it does nothing unless the footer is on and inflated.
		if ((footerEnabled) && (loadingFooter != null)) {
			loadingFooter.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.VISIBLE);
			loadingTips.setText(getString(R.string.str_data_loading));
		}
	}
}
