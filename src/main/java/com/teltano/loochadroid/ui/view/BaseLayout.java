/*
 * RelativeLayout base for page views, typed by their presenter. It animates smooth scrolls with a
 * Scroller that computeScroll advances on each redraw. It creates a full-size loading/no-data
 * overlay on first use. It registers with StatisticManager and reports page start and end in
 * onResume and onPause, keyed on getPageName. Lifecycle and result hooks are empty for subclasses
 * to override. Single-pointer touches go to a shared TouchDispatcher before normal dispatch.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Scroller;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.statistic.StatisticModelListener;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TouchDispatcher;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.view.IViewDataLoading;
import com.teltano.mvp.view.PageView;

public class BaseLayout<P extends IPresenter> extends RelativeLayout implements StatisticModelListener,IViewDataLoading,PageView {
	private Scroller scroller;
	private View loadingView;
	private TextView loadingText;
	private boolean enableComputeScroll = true;
	/**
	 * Singleton shared by every BaseLayout, so all instances feed the same dispatcher.
	 */
	private TouchDispatcher touchTracker = TouchDispatcher.getInstance();
	private P presenter;

	public BaseLayout(Context context) {
		super(context);
		initScroller();
	}

	public BaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller();
	}

	private void initScroller(){
		scroller = new Scroller(getContext(), new DecelerateInterpolator());
	}

	private void ensureLoadingView(){
		if(loadingView==null){
			// Reuses a child tagged "dataloading_tag" if the layout already has one; that view
			// must contain id_loading_text. Otherwise a new overlay is inflated and added to cover
			// the whole layout.
			loadingView = findViewWithTag("dataloading_tag");
			if(loadingView==null){
				// attachToRoot is false so that the MATCH_PARENT params passed to addView below
				// apply.
				loadingView = LayoutInflater.from(getContext()).inflate(R.layout.layout_data_loading_view, this,false);
				addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				loadingView.setTag("dataloading_tag");
			}
			loadingView.setClickable(false);
			loadingText = (TextView)loadingView.findViewById(R.id.id_loading_text);
		}
	}

	public boolean isScrollFinished(){
		return scroller.isFinished();
	}

	/**
	 * The invalidate makes the next frame call computeScroll, which moves the view step by step
	 * until the scroller finishes.
	 */
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		scroller.startScroll(startX, startY, dx, dy, duration);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public void registerStatistics(){
		try {
			StatisticManager.getInstance().register(this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void unregisterStatistics(){
		try {
			StatisticManager.getInstance().unregister(this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void computeScroll() {
		// While enableComputeScroll is false, the scroller still advances and redraws continue,
		// but the scroll position is not applied.
		if (scroller.computeScrollOffset()) {
			if(enableComputeScroll)
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public void dismissDataLoadingView() {
		// Does nothing if the overlay was never shown; otherwise it also clears any drawables on
		// the label.
		if(loadingView!=null){
			loadingView.setVisibility(GONE);
			loadingText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Multi-touch events are not sent to the dispatcher but still go through normal dispatch.
		if (ev.getPointerCount() == 1)
			touchTracker.dispatch(ev);
		try {
			return super.dispatchTouchEvent(ev);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public String getModel() {
		// The statistics model name is the runtime class's simple name, so each subclass reports
		// under its own name.
		return this.getClass().getSimpleName();
	}

	@Override
	public void onResume() {
		// getPageName returns null here, so only subclasses that override it send page events.
		if(!TextUtils.isEmpty(getPageName()))
			StatisticsAgentUtil.onPageStart(getContext(), getPageName());
	}

	@Override
	public void onPause() {
		if(!TextUtils.isEmpty(getPageName()))
			StatisticsAgentUtil.onPageEnd(getContext(), getPageName());
	}

	@Override
	public void onDestroy() {
		LogUtil2.log(this.getClass().getSimpleName(), new Object[]{"onDestroy"});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onRestoreInstanceState(Bundle inState) {

	}

	public void setEnableComputeScroll(boolean enable) {
		this.enableComputeScroll = enable;
	}

	@Override
	public P getPresenter() {
		return presenter;
	}

	public void setPresenter(P presenter) {
		this.presenter = presenter;
		// The presenter must not be null; it receives this layout's context and then the view
		// itself.
		this.presenter.setContext(getContext());
		this.presenter.setView(this);

	}

	@Override
	public void showDataLoading(String message) {
		ensureLoadingView();
		// Brought to the front so the overlay draws above children added after it.
		loadingView.bringToFront();
		// A null or empty message falls back to the default loading string.
		if(!TextUtils.isEmpty(message)){
			loadingText.setText(message);
		}else{
			loadingText.setText(R.string.str_data_loading);
		}
		loadingView.setVisibility(VISIBLE);
	}

	@Override
	public void showNoData(String message) {
		ensureLoadingView();
		loadingView.bringToFront();
		if(!TextUtils.isEmpty(message)){
			loadingText.setText(message);
		}else{
			loadingText.setText(R.string.str_no_data);
		}
        // The no-data state clears the label's drawables; showDataLoading keeps whatever drawables
        // the overlay layout set.
        loadingText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		loadingView.setVisibility(VISIBLE);
	}

	@Override
	public void showRecommendView(RecommendUser user) {
	}
	@Override
	public boolean onBackPressed() {
		return false;
	}

	public String getPageName() {
		return null;
	}

	@Override
	public boolean isShowRecommend() {
		return false;
	}
}
