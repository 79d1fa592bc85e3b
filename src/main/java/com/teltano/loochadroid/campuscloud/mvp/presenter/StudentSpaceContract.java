/*
 * Student space list presenter that refreshes, loads more, loads credits and opens the publish
 * dialog.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface StudentSpaceContract<V> extends BasePresenter<V> {
    void refresh();
    void loadMore();
    void loadCredits();
    void showPublishDialog();
}
