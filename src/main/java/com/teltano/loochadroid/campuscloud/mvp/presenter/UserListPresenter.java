package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface UserListPresenter<V> extends IPresenter<FragmentActivity, V> {
    void changeGender(Object gender);
    void sendFriendRequest(Object arg0, Object arg1, boolean arg2);
}
