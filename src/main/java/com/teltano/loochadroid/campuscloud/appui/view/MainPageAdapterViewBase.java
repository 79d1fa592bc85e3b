/*
 * A two-page ViewPager whose pages come from the subclass's createPagePair(); it wraps them in a
 * PageAdapter and drives each page's presenter or PageView lifecycle. When a page is selected, it
 * notifies the scroll listener, refreshes that page, and moves sub-presenter membership so that
 * only the selected page's presenter hangs under this view's presenter. Starting a drag calls
 * restorePages() to show both pages on the theme background. Going idle makes both backgrounds
 * transparent and, on compatible devices, hides the page that is not shown. currentPage, pagePair
 * and noticeInfoMap (keyed by page index) are the state these paths share.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.listener.AppListListener;
import com.teltano.loochadroid.campuscloud.appui.view.listener.AppRefreshListener;
import com.teltano.loochadroid.campuscloud.appui.view.listener.BadgeAware;
import com.teltano.loochadroid.campuscloud.appui.view.support.NoticeInfo;
import com.teltano.loochadroid.campuscloud.appui.view.photo.OnPageScrollChangeListener;
import com.teltano.loochadroid.campuscloud.mvp.view.PageLifecycle;
import com.teltano.loochadroid.campuscloud.ui.adapter.PageAdapter;
import com.teltano.loochadroid.drawing.InvalidateListener;
import com.teltano.loochadroid.drawing.Resettable;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.ui.view.HorizontalScrollSupportSlidingPaneLayout;
import com.teltano.loochadroid.ui.view.TitleMenu;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.SlideDirection;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.mvp.view.IView;
import com.teltano.mvp.view.PageView;

import java.util.ArrayList;
import java.util.List;

public abstract class MainPageAdapterViewBase extends ViewPager implements ViewPager.PageTransformer, PageLifecycle, HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener {
	private static final String TAG = MainPageAdapterViewBase.class.getSimpleName();

	protected PageAdapter adapter;
	/**
	 * Index of the shown page; written by onPageSelected and by selectTab before the scroll
	 * starts, and read by every forwarding method.
	 */
	protected int currentPage = 0;
	/**
	 * Static, so every instance shares the same factor.
	 */
	private static float parallaxFactor = 0.7F;
	Pair<View, View> pagePair;
	List<View> pageViews;
	OnPageScrollChangeListener pageScrollChangeListener;
	private int backgroundColor;

	/**
	 * Page index to NoticeInfo, rebuilt by setupPages from getNoticeTypeMap() and read by
	 * refreshPage to force a refresh when notices are pending.
	 */
	private SparseArray<NoticeInfo> noticeInfoMap = new SparseArray<>();

	protected abstract Pair<View, View> createPagePair();

	private IPresenter presenter;

	public MainPageAdapterViewBase(Context context) {
		super(context);
		CampusHelper.setPagerScrollSpeed(this, 400);
		// The presenter must exist before setupPages and before any page selection, because
		// onPageSelected adds and removes sub-presenters on it.
		setPresenter(new BasePresenter<>());
		// With exactly two pages, a limit of 1 keeps both pages attached whichever one is
		// selected.
		setOffscreenPageLimit(1);
		backgroundColor = getResources().getColor(R.color.theme_color_background);
		adapter = new PageAdapter();
		setAdapter(adapter);
		// pageChangeListener is an instance field initializer, so it has already run after
		// super(context) and is non-null here.
		setOnPageChangeListener(pageChangeListener);
		// The transformer is only installed on compatible devices; transformPage also checks the
		// SDK level itself.
		if (CampusHelper.isCompatibleDevice()) {
			setPageTransformer(false, this);
		}
		// Runs last so that the adapter, the presenter and noticeInfoMap are ready before the
		// subclass's pages are created and started.
		setupPages();
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			int oldPos = currentPage;
			currentPage = position;
			if (pageScrollChangeListener != null) {
				pageScrollChangeListener.onPageSelected(position, null);
				// Direction is LEFT when moving to a higher index and RIGHT otherwise: 0 to 1
				// gives 1 - 0 > 0, so LEFT. After selectTab, currentPage already equals position,
				// so oldPos == currentPage and the default LEFT is kept.
				SlideDirection direction = SlideDirection.LEFT;
				if (oldPos != currentPage) {
					direction = currentPage - oldPos > 0 ? SlideDirection.LEFT : SlideDirection.RIGHT;
				}
				pageScrollChangeListener.onPageScrolled(oldPos, currentPage, 1, 1, direction);
			}
			refreshPage(position);

			View view = adapter.views.get(position);
			if (CampusHelper.isCompatibleDevice()) {
				view.setVisibility(View.VISIBLE);
			}

			// Only the selected page's presenter stays attached and resumed
			for (View pageView : adapter.views) {
				if (pageView != view) {
					// Non-selected pages are paused before their presenter is detached, so it
					// receives no further calls from this view's presenter.
					if (pageView instanceof IView) {
						IPresenter presenter = ((IView) pageView).getPresenter();
						if (presenter != null) {
							presenter.onPause();
							MainPageAdapterViewBase.this.presenter.removeSubPresenter(presenter);
						}
					}
				} else {
					if (pageView instanceof IView) {
						IPresenter presenter = ((IView) pageView).getPresenter();
						if (presenter != null) {
							// Attached first and then resumed, the reverse of the pause order
							// above.
							MainPageAdapterViewBase.this.presenter.addSubPresenter(presenter);
							presenter.onResume();
						}
					}
				}
			}

		}

		public void onPageScrollStateChanged(int state) {
			switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					// Both pages are made visible and opaque before the neighbour slides into
					// view.
					restorePages(currentPage);
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					// currentPage has already been updated by onPageSelected when the scroll
					// settles, so this is the page now shown.
					View view = adapter.views.get(currentPage);
					if(view instanceof BadgeAware){
						((BadgeAware)view).onPageResume();
					}
					View firstView = pagePair.first;
					View secondView = pagePair.second;
					if (firstView instanceof AppListListener) {
						((AppListListener) firstView).setBackground(android.graphics.Color.TRANSPARENT);
					}
					if (secondView instanceof AppListListener) {
						((AppListListener) secondView).setBackground(android.graphics.Color.TRANSPARENT);
					}
					if (CampusHelper.isCompatibleDevice()) {
						// With two pages, whichever of the pair is not the shown view is hidden;
						// the early return ends handling once the first one is hidden.
						if (firstView != view) {
							firstView.setVisibility(View.INVISIBLE);
							return;
						}
						if (secondView != view) {
							secondView.setVisibility(View.INVISIBLE);
							return;
						}
					}
					break;
			}

		}
	};

	@Override
	public void onPageEnter() {
		LogUtil2.log(TAG, "onPageEnter");
		// Only the shown page is told; presenters are not resumed here.
		View view = adapter.views.get(currentPage);
		if (view instanceof PageLifecycle) {
			((PageLifecycle) view).onPageEnter();
		}
	}

	public void setupPages() {
		// When the subclass returns null, nothing is configured and pageViews stays null, which
		// onPageDestroy checks for.
		this.pagePair = createPagePair();
		if (pagePair != null) {
			this.pageViews = new ArrayList(2);
			this.pageViews.add(this.pagePair.first);
			this.pageViews.add(this.pagePair.second);
			this.adapter.setViews(this.pageViews);
			for (int i = 0; i < this.pageViews.size(); i++) {
				View view = this.pageViews.get(i);
				// Every page is started, but only index 0 is resumed, matching currentPage's
				// initial 0. Presenters are not added as sub-presenters here; that first happens
				// in onPageSelected.
				if (((view instanceof BaseLayout)) && (((BaseLayout) view).getPresenter() != null)) {
					IPresenter presenter = ((BaseLayout) view).getPresenter();
					presenter.onStart();
					if (i == 0)
						presenter.onResume();
				} else if ((view instanceof PageView)) {
					((PageView) view).onStart();
					if (i == 0)
						((PageView) view).onResume();
				}
			}

			// Cleared so the map holds only the keys returned by the current getNoticeTypeMap().
			// For example, MainPageChat yields key 0 with six types and key 1 with one type, each
			// becoming a NoticeInfo registered with MessageNoticeManager.
			this.noticeInfoMap.clear();
			SparseArray noticeTypeMap = getNoticeTypeMap();
			for (int i = 0; i < noticeTypeMap.size(); i++) {
				int key = noticeTypeMap.keyAt(i);
				int[] tags = (int[]) noticeTypeMap.get(key);
				NoticeInfo noticeInfo = new NoticeInfo();
				noticeInfo.types = tags;
				this.noticeInfoMap.put(key, noticeInfo);
				MessageNoticeManager.getInstance().registerObserver(noticeInfo);
			}
		}
	}

	@Override
	public void selectTab(int currentPage) {
		// Selecting the page already shown does nothing, so no restore or scroll happens.
		if (this.currentPage == currentPage) {
			return;
		}
		// Both pages are restored before the smooth scroll so that neither is hidden or
		// transparent while it animates.
		restorePages(this.currentPage);
		this.currentPage = currentPage;
		setCurrentItem(currentPage, true);
	}

	@Override
	public void refreshPage(int pageIndex) {
		View view = adapter.views.get(pageIndex);
		NoticeInfo noticeInfo = noticeInfoMap.get(pageIndex);
		if ((view instanceof AppRefreshListener)) {
			AppRefreshListener refreshingListener = (AppRefreshListener) view;
			// A page starts refreshing when it is not already refreshing, or when its NoticeInfo
			// has a pending notice even if it is. Example: page 1 is refreshing and has a notice,
			// so startRefresh() is called again.
			if ((!refreshingListener.isRefreshing()) || ((noticeInfo != null) && (noticeInfo.hasNotice()))) {
				refreshingListener.startRefresh();
			}
		}
	}

	/**
	 * Panel events are forwarded only to the shown page, if it listens for them.
	 */
	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		View view = adapter.views.get(currentPage);
		if ((view instanceof HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener)) {
			((HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) view).onPanelSlide(panel, slideOffset);
		}
	}

	// Parallax: pages leaving to the left move slower than the scroll
	@Override
	@TargetApi(11)
	public void transformPage(View view, float position) {
		if (AppContext.getDeviceInfo().sdkInt >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Only positions strictly between -1 and 0 are shifted. At position -0.5 with a 1000
			// px width, translationX = 0.5 * 1000 * 0.7 = 350, so the page has moved 150 px
			// instead of 500. All other positions are reset to 0, because views are reused across
			// positions.
			if (((position >= 0.0F) || (position <= -1.0F))) {
				view.setTranslationX(0.0F);
			} else {
				view.setTranslationX(-position * view.getWidth() * parallaxFactor);
			}
		}
	}

	@Override
	public void onRefresh() {
		refreshPage(currentPage);
	}

	@Override
	public boolean onPopItemClick(int position) {
		return false;
	}
	
	@Override
	public int getPopItemIndex(int position) {
		return 0;
	}
	
	@Override
	public void onPageLeave() {
		LogUtil2.log(TAG, "onPageLeave");
		// Only the shown page is paused and stopped; the other page was already paused when it
		// lost selection or was never resumed.
		View view = adapter.views.get(currentPage);
		if (view instanceof PageLifecycle) {
			((PageLifecycle) view).onPageLeave();
		}
		if (((view instanceof BaseLayout)) && (((BaseLayout) view).getPresenter() != null)) {
			IPresenter presenter = ((BaseLayout) view).getPresenter();
			presenter.onPause();
			presenter.onStop();
		} else if ((view instanceof PageView)) {
			((PageView) view).onPause();
			((PageView) view).onStop();
		}
	}

	// Makes both pages visible with an opaque background while a drag is in progress
	void restorePages(int currentPage) {
		// The pair must have been created by setupPages before any drag or tab switch reaches
		// here.
		View firstView = this.pagePair.first;
		View secondView = this.pagePair.second;
		// Badge pages are paused for the drag; the IDLE branch of onPageScrollStateChanged resumes
		// only the shown one.
		if (firstView instanceof BadgeAware) {
			((BadgeAware) firstView).onPagePause();
		}
		if (secondView instanceof BadgeAware) {
			((BadgeAware) secondView).onPagePause();
		}
		if (firstView instanceof AppListListener) {
			((AppListListener) firstView).setBackground(this.backgroundColor);
		}
		if (secondView instanceof AppListListener) {
			((AppListListener) secondView).setBackground(this.backgroundColor);
		}
		if (CampusHelper.isCompatibleDevice()) {
			if (firstView.getVisibility() != View.VISIBLE) {
				firstView.setVisibility(View.VISIBLE);
			}
			if (secondView.getVisibility() != View.VISIBLE) {
				secondView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onPageResume() {
		View view = adapter.views.get(currentPage);
		// Only the shown page is reset; no presenter lifecycle call is made here.
		if ((view instanceof Resettable)) {
			((Resettable) view).reset();
		}
	}
	
	public void setInvalidateListener(InvalidateListener invalidateListener) {

	}

	@Override
	public void onPageDestroy() {
		// Both pages are destroyed regardless of which is shown, with the presenter taking
		// precedence over the PageView interface.
		if (this.pageViews != null) {
			for (int i = 0; i < this.pageViews.size(); i++) {
				View view = this.pageViews.get(i);
				if (((view instanceof BaseLayout)) && (((BaseLayout) view).getPresenter() != null))
					((BaseLayout) view).getPresenter().onDestroy();
				else if ((view instanceof PageView))
					((PageView) view).onDestroy();
			}
		}
	}

	public int getCurrentIndex() {
		return this.currentPage;
	}

	@Override
	public IPresenter getPresenter() {
		return this.presenter;
	}

	@Override
	public void setTitleMenu(TitleMenu titleMenu) {

	}

	@Override
	public void onPanelClosed(View panel) {
		View view = adapter.views.get(currentPage);
		if ((view instanceof HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener)) {
			((HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) view).onPanelClosed(panel);
		}
	}

	@Override
	public void onPanelOpened(View panel) {
		View view = adapter.views.get(currentPage);
		if ((view instanceof HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener)) {
			((HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener) view).onPanelOpened(panel);
		}
	}

	@Override
	public void setOnPageScrollChangeListener(OnPageScrollChangeListener listener) {
		this.pageScrollChangeListener = listener;
	}

	public void setPresenter(IPresenter presenter) {
		this.presenter = presenter;
		// Binds the presenter to this view. Replacing it later does not move sub-presenters
		// already added to the previous one.
		this.presenter.setContext(getContext());
		this.presenter.setView(this);
	}
}
