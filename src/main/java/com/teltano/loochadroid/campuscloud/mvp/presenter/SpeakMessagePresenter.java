package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;

/**
 * The home presenter of the telecom password page: it picks the wifi page to show and hears the
 * wifi check (WifiCheckLoader).
 */
public interface SpeakMessagePresenter<V> extends RecommendPresenter<V> {
    void loadInitialState();

    /**
     * The same wifi check callback shape as MvpPresenter's: the loader, its boolean result and the
     * args.
     */
    void onWifiCheckFinished(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> cacheAccountBindInfoEntityWrapper, Object userData);
}
