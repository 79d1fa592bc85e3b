package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.model.server.campus.ActivityInfo;
import com.teltano.mvp.presenter.BasePresenter;

public interface CampusActivityPresenter<V> extends BasePresenter<V> {
    void onItemAction(int action);
    void onShareClick();
    boolean isSpecialActivity();
    boolean isRankEnabled();
    void showActivityInfo(ActivityInfo activityInfo);
    void setPraised(boolean praised);
    void setEnrolled(boolean enrolled);
}
