/*
 * Declares a presenter that starts cleaning all items or only selected ones, and receives the
 * finish through a Loader callback with a Void result.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.BasePresenter;

public interface CampusCleanContract<V> extends BasePresenter<V> {
    void onCleanFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> response);
    void startCleanAll();
    void startCleanSelected();
}
