package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface MessageDetailPresenter2<T, V> extends IPresenter<FragmentActivity, V> {
    void betScore(String currentUserId, String score);
    boolean isDetailLoaded();
    void openPkEditor();
    void preferMessage(String currentUserId);
    void reloadDetail();
    void setDetailLoaded(boolean detailLoaded);
}
