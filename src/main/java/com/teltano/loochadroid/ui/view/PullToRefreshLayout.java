/*
 * Base screen layout that connects a pull-to-refresh widget, supplied by a subclass, to a
 * presenter. A pull-down calls refreshData. A pull-up, or reaching the last item, calls
 * loadMoreData. onRefreshComplete and onLoadComplete clear the loading flag and hide the footer.
 * The loading, pulling and noMoreData flags are shared by these callbacks, so a new request starts
 * only while loading is false, and the last-item path stays quiet during a pull or after the end
 * of the data is reported. When load-more is on, the widget's own pull-from-end is replaced by a
 * footer row in the ListView. init also registers a broadcast receiver that onDestroy unregisters,
 * and subclasses can switch on a refresh animation, recommendation views and a scroll-to-top
 * button.
 */
package com.teltano.loochadroid.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.campuscloud.appui.view.RefreshAnimView;
import com.teltano.loochadroid.drawing.Cleanable;
import com.teltano.loochadroid.drawing.Resettable;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.ui.controls.RecommendUserPopup;
import com.teltano.loochadroid.ui.view.contract.AsyncView;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.mvp.presenter.BasePresenter;
import com.teltano.mvp.view.BaseView;

/**
 * Subclasses supply the layout id, the refresh widget and its declared mode; VIEW is the type of
 * the widget's scrollable child.
 */
public abstract class PullToRefreshLayout<P extends BasePresenter<? extends BaseView>, VIEW extends View> extends BaseLayout<P> implements AbsListView.OnScrollListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener2<VIEW>,Cleanable,AsyncView,BaseView {
    private static final String TAG = PullToRefreshLayout.class.getSimpleName();
	/**
	 * init sets this to true whenever getPullToRefreshBase returns a widget.
	 */
	protected boolean loadMoreEnabled = false;
	/**
	 * Set when a refresh or load-more request goes to the presenter; only onRefreshComplete and
	 * onLoadComplete clear it, and showRefreshing(false) reaches the first of these.
	 */
	protected boolean loading = false;
	protected View footerView;
	protected ProgressBar footerProgress;
	PullToRefreshBase<VIEW> pullRefreshView;
    protected Resettable invalidateListener;
    protected boolean pageDirty;
	protected TextView footerTips;
    /**
     * Set by showFooterMessage to stop last-item loading; onPullEnd and onPullDownToRefresh clear
     * it again.
     */
    private boolean noMoreData = false;
    private boolean pulling = false;
    protected View scrollTopView;
    RefreshAnimView refreshAnimView;
    private RecommendUserPopup recommendView;
	public PullToRefreshLayout(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	protected abstract int getLayoutResourceId();
    /**
     * Matches any action ending in the suffix, while the filter registered in init only admits the
     * one prefixed with this app's package name.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action!=null && action.endsWith(".upd.refreshpage")){
                pageDirty = false;
            }
        }
    };
	private void init(Context context, AttributeSet attrs) {
		// The subclass layout is inflated into this view before the refresh widget is requested
		// from the subclass.
		LayoutInflater.from(context).inflate(getLayoutResourceId(), this);
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so on a
        // first init the call falls into the empty catch and registration then goes ahead.
        try{
            getContext().unregisterReceiver(refreshReceiver);
        }catch (Exception e){

        }
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction(context.getPackageName()+ ".upd.refreshpage");
        getContext().registerReceiver(refreshReceiver, refreshFilter);

		// May be null, in which case load-more, the listeners and the footer are all skipped.
		pullRefreshView = getPullToRefreshBase();
		if (null != pullRefreshView) {
			// Remaps the widget mode, so for example BOTH becomes PULL_FROM_START and end-of-list
			// loading moves to the footer.
			setLoadMoreEnabled(true);
			if (pullRefreshView instanceof PullToRefreshAdapterViewBase) {
				PullToRefreshAdapterViewBase adapterView = (PullToRefreshAdapterViewBase) pullRefreshView;
				// Lets the user keep scrolling while a refresh runs.
				adapterView.setDisableScrollingWhileRefreshing(false);
				adapterView.setOnLastItemVisibleListener(this);
			}
			pullRefreshView.setOnRefreshListener(this);
			View contentView = pullRefreshView.getRefreshableView();
			// The scroll listener is only attached to a ListView; it drives the invalidate
			// listener and the scroll-to-top button.
			if (contentView instanceof ListView) {
				((AbsListView) contentView).setOnScrollListener(this);
			}
			// setOverScrollMode exists from API 9.
			if (Build.VERSION.SDK_INT >= 9) {
				contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
		}

        // The animation view fills this layout and is anchored at getExtraPaddingTop, which
        // defaults to 0.
        if(isAnimRefreshEnabled()){
            refreshAnimView = new RefreshAnimView(getContext());
            refreshAnimView.setAnchorY(getExtraPaddingTop());
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            refreshAnimView.setLayoutParams(params2);
            addView(refreshAnimView);
        }
        if(isShowRecommend()){
            View view1 = inflate(getContext(),R.layout.layout_recommend_views,null);
            addView(view1);
            // The views are inflated with no parent, so their layout params only exist after
            // addView has given them RelativeLayout defaults; reading them earlier would return
            // null.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view1.getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // 50 dp is converted to pixels for the top margin.
            p.topMargin = ConvertUtil.convertDpToPixel((float)50) ;

            View view = inflate(getContext(),R.layout.layout_recommend_view_body,null);
            addView(view);
            RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
            p2.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
	}
	protected abstract PullToRefreshBase<VIEW> getPullToRefreshBase();

	@Override
	public void onPullStart() {
		// Sets pulling so that onLastItemVisible will not start a load-more while a pull gesture
		// is in progress.
		synchronized (this) {
			pulling = true;
            startRefreshAnim();
		}
	}

	@Override
	public void onPullEnd() {
        // Clears both flags so that last-item loading can fire again once the gesture ends.
        noMoreData = false;
        pulling = false;
	}

	@Override
	public void onRefreshComplete() {
		LogUtil2.log(TAG, "onRefreshCompleted");
		loading = false;
		// Hides the widget's refresh header; onLoadComplete does exactly the same work.
		pullRefreshView.onRefreshComplete();
		if (loadMoreEnabled) {
			hideFooter();
		}
	}

	@Override
	public void onLoadComplete() {
		LogUtil2.log(TAG,"onLoadCompleted");
		loading = false;
		pullRefreshView.onRefreshComplete();
		if (loadMoreEnabled) {
			hideFooter();
		}
	}

    @Override
    public void clean(){
        View contentView = pullRefreshView.getRefreshableView();
        if (contentView instanceof AdapterView<?>) {
            ((AdapterView<?>) contentView).setSelection(0);
        }else if(contentView instanceof ScrollView){
            ((ScrollView)contentView).smoothScrollTo(0,0);
        }
    }
    /**
     * Defaults to false; an override that returns true makes init add the animation view and stops
     * showDataLoading from showing the base spinner.
     */
    public boolean isAnimRefreshEnabled() {
        return false;
    }

    @Override
	public void onPullDownToRefresh(final PullToRefreshBase<VIEW> refreshView) {
        // A new first page is on its way, so noMoreData is cleared and the footer is hidden before
        // the request.
        noMoreData = false;
        pulling = false;
        if(loadMoreEnabled){
            hideFooter();
        }
        if (!loading) {
            LogUtil2.log(TAG, "onPullDownToRefresh - loading data");
            loading = true;
            // The header's last-updated label gets the current time when the request actually
            // starts.
            refreshView.setLastUpdatedLabel(TimeUtil.formatTime(System.currentTimeMillis()));
            getPresenter().refreshData();
		}
	}

    public void prepareRefreshAnim(){

    }
    @Override
	public void onPullUpToRefresh(PullToRefreshBase<VIEW> refreshView) {
		if (!loading) {
			LogUtil2.log(TAG, "onPullUpToRefresh - loading data");
			loading = true;
			getPresenter().loadMoreData();
		}
	}

    /**
     * Needs a non-null pullRefreshView. The footer is inflated only once, and it is attached only
     * when the child is a ListView.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
		if (this.loadMoreEnabled) {
			Mode mode = getRefreshMode();
			// Example: a declared mode of BOTH becomes PULL_FROM_START, and PULL_FROM_END becomes
			// DISABLED, because the footer takes over loading at the end of the list.
			if (mode == Mode.BOTH) {
				pullRefreshView.setMode(Mode.PULL_FROM_START);
			} else if (mode == Mode.PULL_FROM_END || mode == Mode.DISABLED) {
				pullRefreshView.setMode(Mode.DISABLED);
			}
			if (footerView == null) {
				footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_foot, null);
				footerView.setVisibility(View.GONE);
				footerProgress = (ProgressBar) footerView.findViewById(R.id.id_campus_loading_pb);
				footerTips = (TextView) footerView.findViewById(R.id.id_campus_loading_tips);
				View contentView = pullRefreshView.getRefreshableView();
				if (contentView instanceof ListView) {
					((ListView) contentView).addFooterView(footerView);
				}
			}
		} else {
			// Turning load-more off restores the subclass's declared mode, with end pulls
			// included.
			pullRefreshView.setMode(getRefreshMode());
			if (footerView != null) {
				footerView.setVisibility(View.GONE);
			}
		}
	}

	protected abstract Mode getRefreshMode();

	@Override
	public void onLastItemVisible() {
        // This checks the declared mode from getRefreshMode, not the remapped widget mode. A BOTH
        // screen therefore still loads more here even though its widget now only pulls from the
        // start.
        if(!noMoreData && loadMoreEnabled && !loading && !pulling && !pullRefreshView.isRefreshing() && (getRefreshMode() == Mode.BOTH || getRefreshMode() == Mode.PULL_FROM_END)) {
			LogUtil2.log(TAG,"onLastItemVisible - loading data");
			loading = true;
			showFooterLoading();
			getPresenter().loadMoreData();
		}
	}

    /**
     * Defaults to 0; the value is passed to RecommendUserPopup when the popup is first created.
     */
    public int getShowRecommendFrom(){
        return 0;
    };
    public int getExtraPaddingTop(){
        return 0;
    };
    /**
     * Once set, startRefreshAnim no longer starts the animation; nothing in this class clears it
     * again.
     */
    boolean animCancelled = false;
    public void cancelRefreshAnim(){
        animCancelled = true;
        if(animCancelled){
            refreshAnimView.onRefreshEnd();
        }
    }
    @Override
    public boolean isShowRecommend() {
        return false;
    }

    @Override
    public void onDestroy() {
        try {
            if (refreshReceiver!=null){
                getContext().unregisterReceiver(refreshReceiver);
            }
            if (refreshAnimView!=null){
                refreshAnimView.onRefreshEnd();
            }
        }catch (Exception e){

        }
        super.onDestroy();
    }

    @Override
    public void showFooterMessage(String message){
        noMoreData = true;
        if (getRefreshMode() == Mode.BOTH || getRefreshMode() == Mode.PULL_FROM_END) {
            if(footerView==null || !loadMoreEnabled){
                if (message==null){
                    message = getResources().getString(R.string.no_more_data);
                }
                PreferenceUtil.showToast(message, Toast.LENGTH_SHORT,1);
            }else {
                footerView.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
                footerTips.setText(message==null?"":message);
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(invalidateListener!=null){
            invalidateListener.reset();
        }
        if(scrollTopView !=null){
            if(firstVisibleItem<=2){
                scrollTopView.setVisibility(View.GONE);
            }else{
                scrollTopView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setInvalidateListener(Resettable listener) {
        this.invalidateListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    /**
     * Passing true adds a new button each time it is called; passing false removes the current
     * one.
     */
    public void setNeedScrollToTop(boolean need){
        if(need){
            scrollTopView = LayoutInflater.from(getContext()).inflate(R.layout.layout_scroll_to_top,this,false);
            addView(scrollTopView);
            scrollTopView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        View contentView = pullRefreshView.getRefreshableView();
                        if (contentView instanceof AdapterView<?>) {
                            ((AdapterView<?>) contentView).setSelection(0);
                        // The content URI change is only sent when the child is an AdapterView.
                        getContext().getContentResolver().notifyChange(ProviderUris.SCROLL_TOP_URI, null);
                        }
                }
            });
        }else{
            if(scrollTopView!=null){
                removeView(scrollTopView);
                scrollTopView = null;
            }
        }
    }
    @Override
    public void showDataLoading(String message) {
        if(!isAnimRefreshEnabled()){
            super.showDataLoading(message);
        }
    }


    @Override
    public void showRecommendView(final RecommendUser bean) {
        if(isShowRecommend()) {
            if (recommendView == null) {
                recommendView = new RecommendUserPopup(getContext(), this, getShowRecommendFrom());
            }
            recommendView.show(bean);
        }
    }
    /** The first page came back empty: the list says so, with message or the "no data" text. */
    public void showEmptyView(String message) {
        showNoData(message);
    }

    public void showEmptyView(Object message) {
        // A non-null value goes through String.valueOf, so an Integer 5 becomes "5"; null falls
        // back to the default no-data text.
        showEmptyView(message == null ? null : String.valueOf(message));
    }

    /** Shows the pull header refreshing, or ends the refresh. */
    public void showRefreshing(boolean refreshing) {
        if (pullRefreshView == null) {
            return;
        }
        if (refreshing) {
            // Skips setRefreshing when a refresh is already showing.
            if (!pullRefreshView.isRefreshing()) {
                pullRefreshView.setRefreshing();
            }
        } else {
            // Ending goes through onRefreshComplete, which also clears loading and hides the
            // footer.
            onRefreshComplete();
        }
    }

    public void showFooterLoading(){
        // Shows the spinner with the loading text in the footer row.
        if (loadMoreEnabled && footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            footerTips.setText(getContext().getString(R.string.str_data_loading));
        }
    }
    public void startRefreshAnim(){
        if(isAnimRefreshEnabled()) {
            if(!animCancelled && refreshAnimView!=null){
                prepareRefreshAnim();
                refreshAnimView.start();
            }
        }
    }
    public void hideFooter(){
        if (loadMoreEnabled && footerView != null) {
            // INVISIBLE keeps the footer's height in the list, while setLoadMoreEnabled(false)
            // uses GONE to remove it.
            footerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismissDataLoadingView(){
        super.dismissDataLoadingView();
        // If the animation is still in REFRESH state, it is stopped and cancelled 1450 ms later;
        // after that, startRefreshAnim stays inert.
        if(refreshAnimView!=null && refreshAnimView.state == RefreshAnimView.AnimState.REFRESH){
            refreshAnimView .postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAnimView.stop();
                    cancelRefreshAnim();
                }
            },1450);
        }
    }
}
