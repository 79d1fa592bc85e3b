/*
 * A photo pager view: items with a more-to-load flag, the current page and item, menu items, a
 * result, and page-scroll events.
 */
package com.teltano.mvp.view;

import com.teltano.mvp.presenter.PhotoPresenter.PhotoItem;
import java.util.List;

public interface PhotoView extends BaseView {
    void addMenuItems(int requestCode);
    void onResult(int resultType, int data);
    void setCurrentPage(int currentPos);
    void showItems(List<PhotoItem> items, boolean canLoadMore);
    void updateCurrentItem(String uri, String title, String key, boolean video);
    void onPageSelected(int position);
    void onPageScrolled(int arg0, float arg1, int arg2);
    void onPageScrollStateChanged(int arg0);
}
