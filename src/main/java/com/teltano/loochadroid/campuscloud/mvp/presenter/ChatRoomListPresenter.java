package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface ChatRoomListPresenter<V> extends IPresenter<FragmentActivity, V> {
    void openChatRoom(String id);
    void selectChatRoom(String id, String name);
}
