/*
 * Home menu sorting presenter: moveMenu shifts an entry in the given list from one index to
 * another, and saveMenuOrder saves the resulting order.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheHomeMenu;
import com.teltano.mvp.presenter.IPresenter;
import java.util.List;

public interface SortHomeMenuPresenter<V> extends IPresenter<FragmentActivity, V> {
    void moveMenu(List<CacheHomeMenu> menus, int from, int to);
    void saveMenuOrder();
}
