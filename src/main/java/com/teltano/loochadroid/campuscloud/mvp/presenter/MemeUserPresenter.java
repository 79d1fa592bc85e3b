/*
 * Loads users by a type string, refreshes or loads more, and receives user clicks with a type and
 * the clicked CacheUser.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.content.Context;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.mvp.presenter.IPresenter;

/**
 * The presenter of the strip of recommended users.
 */
public interface MemeUserPresenter<V> extends IPresenter<Context, V> {
    void loadUsers(String type);
    void refresh();
    void loadMore();
    void onUserClick(int type, CacheUser cacheUser);
}
