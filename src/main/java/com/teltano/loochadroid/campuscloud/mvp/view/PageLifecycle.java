package com.teltano.loochadroid.campuscloud.mvp.view;

import android.util.SparseArray;
import android.view.View;
import com.teltano.loochadroid.campuscloud.appui.view.photo.OnPageScrollChangeListener;
import com.teltano.loochadroid.ui.controls.TitleType;
import com.teltano.loochadroid.ui.view.TitleMenu;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.view.IView;

public interface PageLifecycle extends IView {
    SparseArray<int[]> getNoticeTypeMap();
    IPresenter getPresenter();
    CharSequence[] getTabTitles();
    TitleType getTitleType();
    void onPageDestroy();
    void onPageEnter();
    void onPageLeave();
    void refreshPage(int pageIndex);
    void setOnPageScrollChangeListener(OnPageScrollChangeListener l);
    void setTitleMenu(TitleMenu titleMenu);
    void setCurrentPage(int currentPage);
    void onPanelSlide(View panel, float slideOffset);
    boolean isItemLocked(int position);
    int getPopItemIndex(int position);
    void onPageResume();
    void destroyPages();
    void onPanelClosed(View panel);
    void onPanelOpened(View panel);
    boolean canScroll();
    void onShow();
    void onTabSelected(int position);
    void onTabUnselected(int position);
    boolean isTabMarked(int position);
    int getTabWidth(int position);
    void pauseAd();
    void onPageHide();

    interface PageLifecycleOwner extends IView {
        int[] getPopItemIcons(int index);
        int[] getPopItemSubIcons(int index);
        CharSequence[][] getPopItemTitles(int index);
    }
}
