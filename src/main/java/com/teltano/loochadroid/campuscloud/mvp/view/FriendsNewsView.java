/*
 * Friend news feed: shows feeds from a Cursor, with a flag for load more, and a set of PhotoItem
 * entries. It also receives list scroll state changes.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import android.widget.AbsListView;
import com.teltano.loochadroid.ui.controls.download.PhotoChangeLoadableImageView;
import com.teltano.mvp.view.IView;

public interface FriendsNewsView extends IView {
    void showFeeds(Cursor c, boolean isLoadMore);
    void showPhotos(PhotoChangeLoadableImageView.PhotoItem[] photos);
    void onScrollStateChanged(AbsListView view, int scrollState);
}
