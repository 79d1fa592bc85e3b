/*
 * Declares a FragmentActivity presenter with one callback for a finished loader. Its EntityWrapper
 * carries Void, so only the outcome reaches it, not a value.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.http.entity.EntityWrapper;
import android.support.v4.content.Loader;
import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface BuzzingPresenter<V> extends IPresenter<FragmentActivity, V> {
    /** A visitor reminder was removed or switched (DeleteBuzzingLoader, StatusLoader). */
    void onDeleteBuzzingFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data);
}
