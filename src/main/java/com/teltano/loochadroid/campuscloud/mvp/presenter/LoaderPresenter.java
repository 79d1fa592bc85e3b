/*
 * A FragmentActivity presenter contract driven by results: an action's result with its code, a
 * cancel for each action, and the Void-bodied result of a block action's Loader.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.IPresenter;

public interface LoaderPresenter<T, V> extends IPresenter<FragmentActivity, V> {
    void onResult(int action, int resultCode, Object object);
    void onBlockActionLoaded(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data);
    void onCancel(int action);
}
