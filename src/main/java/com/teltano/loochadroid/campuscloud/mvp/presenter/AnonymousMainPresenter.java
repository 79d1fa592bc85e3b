package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface AnonymousMainPresenter<V> extends IPresenter<FragmentActivity, V> {
    void handleClick(int arg0);
    void onGenderSelected(Object gender);
    void startAnonymous(boolean arg0);
    void startAnonymousWithAvatar(String avatarPath);
}
