/*
 * An activity-bound presenter whose single method of its own receives the CacheSmallClassify that
 * was chosen in the view.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.mvp.presenter.IPresenter;

public interface ClassifySelectPresenterContract<V> extends IPresenter<FragmentActivity, V> {
    void selectClassify(CacheSmallClassify classify);
}
