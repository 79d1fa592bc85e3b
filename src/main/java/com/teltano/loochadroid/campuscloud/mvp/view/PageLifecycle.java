package com.teltano.loochadroid.campuscloud.mvp.view;

import android.util.SparseArray;
import android.view.View;
import com.teltano.loochadroid.campuscloud.appui.view.photo.OnPageScrollChangeListener;
import com.teltano.loochadroid.ui.view.TitleMenu;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.view.IView;

/**
 * A page of the main screen: its presenter, title bar kind, tabs and the notice types it shows.
 */
public interface PageLifecycle extends IView {
    SparseArray<int[]> getNoticeTypeMap();
    IPresenter getPresenter();
    /**
     * The titles the title bar shows as tabs.
     */
    CharSequence[] getTabTitles();
    TitleType getTitleType();
    void setTitleMenu(TitleMenu titleMenu);
    void setOnPageScrollChangeListener(OnPageScrollChangeListener l);
    /** The page became the shown one / stopped being it / is thrown away. */
    void onPageEnter();
    void onPageLeave();
    void onPageDestroy();
    /** Reloads the page's sub page (a tab of the page). */
    void refreshPage(int pageIndex);
    /** The title bar's refresh. */
    void onRefresh();
    /** A popup menu item of the title bar was picked; true when the page handled it. */
    boolean onPopItemClick(int menuId);
    /** The picked item of the popup menu of the title's tab at index. */
    int getPopItemIndex(int index);
    /** A tab of the title bar was picked. */
    void selectTab(int index);

    /** How the main screen's title bar shows the page: a plain title, tabs, or a popup menu. */
    enum TitleType {
        TITLE, POPUP, TAB
    }

    /**
     * The holder of pages; it supplies the popup menu icons, sub icons and titles for the tab at
     * index.
     */
    interface PageLifecycleOwner extends IView {
        int[] getPopItemIcons(int index);
        int[] getPopItemSubIcons(int index);
        CharSequence[][] getPopItemTitles(int index);
    }
}
