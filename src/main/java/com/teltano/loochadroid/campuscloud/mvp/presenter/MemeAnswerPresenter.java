/*
 * A BasePresenter contract with two additions, loading more and a publish click.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface MemeAnswerPresenter<V> extends BasePresenter<V> {
    void loadMore();
    void onPublishClicked();
}
