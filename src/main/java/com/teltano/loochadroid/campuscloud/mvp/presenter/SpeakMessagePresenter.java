package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.mvp.presenter.BasePresenter;

public interface SpeakMessagePresenter<V> extends BasePresenter<V> {
    void loadInitialState();
    void onTitleActionClick(int actionId);
    void onWifiCheckFinished(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> cacheAccountBindInfoEntityWrapper, Object userData);
    void openUrl(String url);
    void submitJob(TelecomPwdAdvertInfo jobInfo);
}
