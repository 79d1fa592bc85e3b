/*
 * A BasePresenter for a list of speak messages: jumps to detail, head or profile for a message,
 * view clicks by id, page visibility, and whether a hot area shows.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.BasePresenter;

public interface ClassifyMessagePresenter<V> extends BasePresenter<V> {
    void jumpToDetail(CacheSpeakMessage message);
    void jumpToHead(CacheSpeakMessage message);
    void jumpToUserProfile(CacheSpeakMessage message);
    void onViewClick(int id);
    void setPageVisible(boolean isVisibleToUser);
    boolean showHotArea();
}
