/*
 * A BasePresenter that opens an activity cluster by level and switch flag, or a group page for a
 * tag.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheActivityNewInfo;
import com.teltano.mvp.presenter.BasePresenter;

public interface ActivitiesPresenter<V> extends BasePresenter<V> {
    void openActivityCluster(String level, boolean bSwitch);
    void openGroupPage(CacheActivityNewInfo tag);
}
