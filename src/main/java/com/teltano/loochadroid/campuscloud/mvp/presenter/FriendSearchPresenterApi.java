/*
 * A BasePresenter contract that searches by keyword and sends a friend request for a CacheUser.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.BasePresenter;
import java.util.ArrayList;

public interface FriendSearchPresenterApi<V> extends BasePresenter<V> {
    void search(String keyword);
    /**
     * range is a list of Objects, and isColseFriendReq marks the request as a close-friend
     * request.
     */
    void addFriend(CacheUser cacheUser, String message, ArrayList<Object> range, boolean isColseFriendReq);

}
