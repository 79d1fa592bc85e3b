/*
 * Presenter contract for subscription results that refreshes when the screen resumes; a fromUser
 * flag comes with each refresh.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import android.view.View;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.BasePresenter;

public interface SubscribeResultPresenter<V> extends BasePresenter<V> {
    void onResumeRefresh(boolean fromUser);
}
