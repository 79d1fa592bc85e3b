/*
 * A base for the main tab pages built on InfiniteTabSwitchView's pages list. It gives each page's
 * presenter or PageView its start lifecycle, resuming only page 0. It also creates one NoticeInfo
 * per getNoticeTypeMap() entry and registers it with MessageNoticeManager, keyed by page index.
 * refreshPage and settleToPage use that map to decide whether a page refreshes, and
 * setInvalidateListener hands a listener to every AsyncView page.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.teltano.loochadroid.campuscloud.appui.view.listener.AppRefreshListener;
import com.teltano.loochadroid.campuscloud.appui.view.support.NoticeInfo;
import com.teltano.loochadroid.campuscloud.appui.view.photo.OnPageScrollChangeListener;
import com.teltano.loochadroid.campuscloud.mvp.view.PageLifecycle;
import com.teltano.loochadroid.drawing.InvalidateListener;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.ui.view.HorizontalScrollSupportSlidingPaneLayout;
import com.teltano.loochadroid.ui.view.TitleMenu;
import com.teltano.loochadroid.ui.view.async.AsyncView;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.mvp.view.PageView;

public abstract class MainPageBaseView extends InfiniteTabSwitchView implements PageLifecycle , HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener {

    private SparseArray<NoticeInfo> noticeInfoMap = new SparseArray<>();
    protected int currentPage = 0;

    private OnPageScrollChangeListener pageScrollChangeListener;

    private IPresenter presenter;

    public MainPageBaseView(Context context) {
        super(context);
        // Each constructor calls init after super(...), so the pages list must already be filled
        // by the superclass constructor.
        init();
    }

    public MainPageBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainPageBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setPresenter(new BasePresenter<>());
        // Unlike MainPageAdapterViewBase, every page presenter is added as a sub-presenter here,
        // not only the selected one; only index 0 is resumed.
        for (int l = 0; l < this.pages.size(); l++) {
            View page = this.pages.get(l);
            if (((page instanceof BaseLayout)) && (((BaseLayout) page).getPresenter() != null)) {
                IPresenter pagePresenter = ((BaseLayout) page).getPresenter();
                this.presenter.addSubPresenter(pagePresenter);
                pagePresenter.onStart();
                if (l == 0)
                    pagePresenter.onResume();
            } else if ((page instanceof PageView)) {
                ((PageView) page).onStart();
                if (l == 0)
                    ((PageView) page).onResume();
            }
        }

        // Each key is a page index; its int[] becomes that page's NoticeInfo types.
        SparseArray<int[]> sparseArray = getNoticeTypeMap();

        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            int[] tags = sparseArray.get(key);

            NoticeInfo noticeInfo = new NoticeInfo();
            noticeInfo.types = tags;
            this.noticeInfoMap.put(key, noticeInfo);
            MessageNoticeManager.getInstance().registerObserver(noticeInfo);
        }
    }

    @Override
    public void refreshPage(int pageIndex) {
        View page = this.pages.get(pageIndex);
        NoticeInfo noticeInfo = noticeInfoMap.get(pageIndex);
        // A page that is not refreshing always starts one. A page that is already refreshing
        // restarts only when the network is available and its NoticeInfo has a pending notice.
        // Example: refreshing, offline, with a notice pending means no restart.
        if ((page != null) && (page instanceof AppRefreshListener) && (
                (!((AppRefreshListener) page).isRefreshing())
                        || ((NetworkUtil.isNetworkAvailable(getContext()))
                        && (noticeInfo != null) && (noticeInfo.hasNotice())))) {
            ((AppRefreshListener) page).startRefresh();
        }
    }

    /**
     * Refreshes whichever page currentPage points at, using the rules of refreshPage.
     */
    public void settleToPage() {
        refreshPage(currentPage);
    }

    @Override
    public IPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setTitleMenu(TitleMenu titleMenu) {
    }

    @Override
    public PageLifecycle.TitleType getTitleType() {
        return null;
    }

    public void setInvalidateListener(InvalidateListener invalidateListener) {
        // Only pages implementing AsyncView get the listener; other pages are skipped.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) instanceof AsyncView) {
                ((AsyncView) pages.get(i)).setInvalidateListener(invalidateListener);
            }
        }
    }

    @Override
    public void setOnPageScrollChangeListener(OnPageScrollChangeListener listener) {
        this.pageScrollChangeListener = listener;
    }

    public void setPresenter(IPresenter presenter) {
        this.presenter = presenter;
        this.presenter.setContext(getContext());
        this.presenter.setView(this);
    }
}
