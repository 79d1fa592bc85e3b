/*
 * Presenter contract for a small-classify list that handles actions by id and is told when the
 * list becomes visible or hidden.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.BasePresenter;

public interface SmallClassifyListPresenter<V> extends BasePresenter<V> {
    void handleAction(int actionId);
    void onVisibilityChanged(boolean visible);
}
