/*
 * A pull-to-refresh waterfall grid hosted in a LazyScrollView; getPullToRefreshBase finds the
 * views, sets the presenter and binds the adapter. The presenter delivers pages through
 * setResultData: a replacing page is applied at once, while an appended page that arrives before
 * the list is at the bottom is held in prefetchData. A held page is applied in onReachBottom, or
 * in onReachMiddle when the network is available, and each of these can request the next page.
 * Scrolling pauses the shared VideoDecoder's tasks, and onResumeTasks resumes them. onDestroy
 * releases the grid and adapter and nulls them, which turns the null-guarded methods into no-ops.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.appui.view.listener.AppListListener;
import com.teltano.loochadroid.campuscloud.mvp.view.WaterFallBaseView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WaterFallPresenter;
import com.teltano.loochadroid.campuscloud.ui.control.PullToRefreshScrollview;
import com.teltano.loochadroid.ui.adapter.WaterFallCellAdapter;
import com.teltano.loochadroid.ui.controls.waterfall.WaterFallGridView;
import com.teltano.loochadroid.ui.view.LazyScrollView;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.ui.view.ScrollListener;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.microvideo.VideoDecoder;

import java.util.ArrayList;
import java.util.List;

public abstract class WaterFallBaseNew<V extends WaterFallBaseView<List<CacheWaterfall>>, P extends WaterFallPresenter<List<CacheWaterfall>, V>> extends PullToRefreshLayout<P, LazyScrollView>
		implements View.OnClickListener,PullToRefreshBase.OnPullBackToOriginListener,AppListListener,WaterFallBaseView<List<CacheWaterfall>>,ScrollListener {

	private final static String TAG5 = WaterFallBaseNew.class.getSimpleName();

	/**
	 * Both this and adapter are null before setup and after onDestroy.
	 */
	protected WaterFallGridView gridView;
	protected WaterFallCellAdapter adapter;
	protected LazyScrollView scrollView;
	private PullToRefreshScrollview refreshScrollView;
    /**
     * Holds at most one page; a newer held page replaces the older one.
     */
    protected List<CacheWaterfall> prefetchData;
    protected boolean prefetchAppend;


    public WaterFallBaseNew(Context context) {
        super(context);
    }

    public WaterFallBaseNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterFallBaseNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract P createPresenter();

	@Override
	public void a() {
		// Only redraws the adapter's current items and loads nothing.
		refreshAdapter();
	}

	@Override
	public void onScrollOffsetChanged(int left,int top,int oldLeft,int oldTop) {
		if(gridView!=null){
			gridView.refreshOnScroll(left, top, oldLeft, oldTop);
		}
	}

	public void initPullListeners(PullToRefreshScrollview refreshScrollView){
		if(getHeaderPullYListener()!=null){
			refreshScrollView.setPullYListener(getHeaderPullYListener());
		}
		if(getPullEventListener()!=null){
			refreshScrollView.setOnPullEventListener(getPullEventListener());
		}
	}

    @Override
    public void updateItem(String itemId,int type, String key,String value) {
        if(adapter!=null){
            adapter.updateItem(itemId, type, key, value);
        }
    }

    @Override
    public void setResultData(List<CacheWaterfall> data, boolean append) {
        LogUtil2.log(TAG5, "setResultData append: " , append , " data size: ", data == null ? 0 : data.size());

        // A null or empty result is ignored even when append is false, so an empty first page
        // leaves the old items on screen.
        if(data==null||data.size()==0){
            return;
        }

        if (!append) {
            this.scrollView.resetMaxOffset();
        }

        // Appended pages are held back until the list is scrolled to the bottom
        if (append && !scrollView.isAtBottom()) {
            LogUtil2.log(TAG5, "cache prefetch data");
            prefetchData = data;
            prefetchAppend = append;
        }
        else {
            // For example, append=false is always applied here, and append=true reaches this
            // branch only when isAtBottom is true.
            applyData(data, append);
        }
    }

	@Override
	public boolean removeItemById(String id) {
		if(!TextUtils.isEmpty(id)){
            // Removing an item resets the column heights, so every remaining cell is placed again
            // before the relayout.
            boolean find = adapter.removeItem(id);
            if(find){
                gridView.resetColumnHeights();
                adapter.notifyDataSetChanged();
                scrollView.requestLayout();
                return true;
            }
		}
		return false;
	}

    protected void applyData(List<CacheWaterfall> data, boolean append) {
        LogUtil2.log(TAG5, "set result data, append: ", append);

        // The held page is cleared first, so a page applied from prefetchData cannot be applied a
        // second time.
        prefetchData = null;
        prefetchAppend = false;

        if (adapter != null) {
            // A replacing page empties the adapter and resets the columns before adding, then
            // scrolls to the top after the layout request.
            if (!append) {
                adapter.clear();
                gridView.resetColumnHeights();
            }
            adapter.addData(data);
            adapter.notifyDataSetChanged();
            if (!append) {
                scrollView.requestLayout();
                scrollToTop();
            }
        }
    }

	@Override
	public List<CacheWaterfall> getData() {
        if (adapter != null) {
            return adapter.getData();
        }
        else {
            // Returns a new empty list rather than null when no adapter exists.
            return new ArrayList<CacheWaterfall>();
        }
	}

	public PullToRefreshBase.PullYListener getHeaderPullYListener(){
		return null;
	};

	@Override
	public String getLastItemId() {
        String lastItemId = null;
		if(adapter!=null){
            // With no items, c is -1 and the method returns null.
            int c = adapter.getCount() - 1;

            if (c >= 0) {
                CacheWaterfall cache = adapter.getItemAt(c);
                lastItemId = cache.getId();
            }
		}
		return lastItemId;
	}

	public PullToRefreshBase.OnPullEventListener getPullEventListener(){
		return null;
	}

	@Override
	protected PullToRefreshBase<LazyScrollView> getPullToRefreshBase() {
		// The order matters: the presenter is set before onSetupViews, and the adapter is built
		// only after gridView is found because its constructor takes the grid. footerView,
		// footerTips and footerProgress are fields set here for the inherited loading footer.
		refreshScrollView = (PullToRefreshScrollview) this.findViewById(R.id.id_pulltorefresh_scroll);
		refreshScrollView.setOnPullBackToOriginListener(this);
		scrollView = refreshScrollView.getRefreshableView();
		scrollView.setFillViewport(true);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setOnScrollListener(this);

        footerView = findViewById(R.id.id_loading_foot);
        footerTips = (TextView) findViewById(R.id.id_campus_loading_tips);
        footerProgress = (ProgressBar) findViewById(R.id.id_campus_loading_pb);
		gridView = (WaterFallGridView)this.findViewById(R.id.id_water_fall);
		setPresenter(createPresenter());
		onSetupViews();
		adapter = getWaterFallAdapter();
		gridView.setAdapter(adapter);
		setNeedScrollToTop(false);
		// The pull listeners and loading drawable are applied only inside ActNewMain. The two
		// listener hooks return null here, so a listener is set only when a subclass overrides
		// them.
		if(isInMainActivity()){
			initPullListeners(refreshScrollView);
            refreshScrollView.setWaterfallLoading(R.drawable.brid_head);
		}
		return refreshScrollView;
	}

	@Override
	protected PullToRefreshBase.Mode getRefreshMode() {
		return PullToRefreshBase.Mode.BOTH;
	}

	protected abstract WaterFallCellAdapter getWaterFallAdapter();

	public boolean isInMainActivity() {
		return getContext() instanceof ActNewMain;
	}

	protected void onSetupViews(){}

	public void refreshAdapter() {
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}


    @Override
    public void onScrollStart() {
        // Video decoding is paused while scrolling, and onResumeTasks restarts it.
        VideoDecoder.getInstance().pauseAllTasks();
    }

    @Override
    public void onReachBottom() {
        LogUtil2.log(TAG5, "onBottom");

        // A held page is applied before the next page is requested.
        if (prefetchData != null) {
            LogUtil2.log(TAG5, "set prefetch data");
            applyData(prefetchData, prefetchAppend);
        }
        loadNextPage();
    }

    @Override
    public void onScrollStop() {
    }


    @Override
	public void onClick(View v) {
		if(v.getId()==R.id.scroll_to_top){
            StatisticsAgentUtil.onEvent(getContext(), "E_21_3_9");
			scrollToTop();
		}
	}

    @Override
    public void onDestroy() {
        if(gridView!=null){
            // The adapter is detached from the grid before either is released.
            gridView.setAdapter(null);
            gridView.release();
            gridView = null;
        }
        if(adapter!=null){
            adapter.clear();
            adapter.release();
            adapter = null;
        }
        prefetchData = null;
        prefetchAppend = false;

        super.onDestroy();
    }

    @Override
    public void onReachTop() {
        // invalidateListener comes from the base class and is reset whenever the top is reached.
        if (invalidateListener != null) {
            invalidateListener.reset();
        }
    }

    @Override
    public void onResumeTasks() {
        VideoDecoder.getInstance().resumeAllTasks();
    }

    /** Pauses the waterfall while its page is not shown: the video previews stop decoding. */
    protected void pauseWaterfall() {
        VideoDecoder.getInstance().pauseAllTasks();
    }

    /** Resumes what pauseWaterfall stopped. */
    protected void resumeWaterfall() {
        VideoDecoder.getInstance().resumeAllTasks();
    }

    @Override
    public void onReachMiddle() {
        LogUtil2.log(TAG5, "onMiddle");

        // For example, with a held page and no network the page stays held and nothing is loaded.
        // With no held page, the next page is requested.
        if (prefetchData != null && NetworkUtil.isNetworkAvailable(getContext())) {
            LogUtil2.log(TAG5, "set prefetch data");
            applyData(prefetchData, prefetchAppend);
        }

        if (prefetchData == null) {
            LogUtil2.log(TAG5, "onMiddle - prefetch next page");
            loadNextPage();
        }
    }

    @Override
    public void setBackground(int res) {
        // The argument is used as a color value, not a resource id.
        refreshScrollView.setBackgroundColor(res);
    }

    /** Scrolls the waterfall back to its top. */
    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /** Asks the presenter for the next page of the waterfall. */
    protected void loadNextPage() {
        // Relies on the presenter set in getPullToRefreshBase.
        getPresenter().loadMoreData();
    }

}
