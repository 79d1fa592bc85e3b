/*
 * Presenter contract for a topic list that opens a tapped CacheTheme.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.mvp.presenter.BasePresenter;

public interface TopicListCallbacks<V> extends BasePresenter<V> {
    void openTopic(CacheTheme theme);
}
