/*
 * Wifi status presenter bound to a FragmentActivity. The check result arrives together with its
 * Loader, the wrapped Boolean and a tag object that the caller passes along.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.http.entity.EntityWrapper;
import android.support.v4.content.Loader;
import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface WifiStatusPresenter<V> extends IPresenter<FragmentActivity, V> {
    /** The campus wifi check (WifiCheckLoader) finished. */
    void handleWifiCheckResult(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> result, Object tag);
}
