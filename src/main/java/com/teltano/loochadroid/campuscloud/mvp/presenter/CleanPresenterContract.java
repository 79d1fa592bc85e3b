/*
 * A BasePresenter contract with two actions that take no arguments, clearUp and setAllRead, plus
 * onCleanFinished, which receives a support Loader with its EntityWrapper<Void> result.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.BasePresenter;

public interface CleanPresenterContract<V> extends BasePresenter<V> {
    void clearUp();
    void setAllRead();
    void onCleanFinished(Loader<EntityWrapper<Void>> loader,EntityWrapper<Void> data);
}
