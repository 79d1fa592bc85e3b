/*
 * An activity-bound presenter for group selection: setGroupChecked takes a checked flag with a
 * CacheGroup, and getGroupIds returns the ids as a list of Strings.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.mvp.presenter.IPresenter;
import java.util.List;

public interface GroupSelectPresenter<V> extends IPresenter<FragmentActivity, V> {
    List<String> getGroupIds();
    void setGroupChecked(boolean checked, CacheGroup group);
}
