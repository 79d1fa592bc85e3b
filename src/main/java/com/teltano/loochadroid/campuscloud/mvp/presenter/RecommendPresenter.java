package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.mvp.presenter.IPresenter;

public interface RecommendPresenter<V> extends IPresenter<FragmentActivity, V> {
    void onAction(Object pos);
    void onAdvertClick(TelecomPwdAdvertInfo advert);
    void openRedirect(Object redirect);
    void refresh();
    void removeAllSubPresenter();
}
