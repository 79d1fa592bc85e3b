package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.cachebean.TelecomWifiChkResult;
import com.teltano.loochadroid.http.entity.EntityWrapper;

/**
 * The one-key wifi test: its authentication step reports back from WifiAuthCheckTask.
 */
public interface IWifiCheckPresenter<V> extends NetworkTestPresenter<V> {
    /**
     * The result sits inside the EntityWrapper, and the trailing Object is passed along untyped.
     */
    void onAuthFinished(Loader<EntityWrapper<TelecomWifiChkResult>> loader, EntityWrapper<TelecomWifiChkResult> entityWrapper, Object o);
}
