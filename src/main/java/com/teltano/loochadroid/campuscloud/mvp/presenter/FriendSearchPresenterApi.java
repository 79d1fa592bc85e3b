package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.BasePresenter;
import java.util.ArrayList;

public interface FriendSearchPresenterApi<V> extends BasePresenter<V> {
    Object doNetDataLoadingTask();
    void onNetDataLoadFinished(EntityWrapper<Object> result);
    void search(String keyword);
    void sendFriendRequest(CacheUser cacheUser, String message, ArrayList<Object> range, boolean isColseFriendReq);
    void addFriend(Object arg0, Object arg1, Object arg2, boolean arg3);
}
