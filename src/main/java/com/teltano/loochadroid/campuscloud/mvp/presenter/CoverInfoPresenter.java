/*
 * An IPresenter over a FragmentActivity that holds a CoverInfo through get and set and handles
 * view clicks.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.mvp.presenter.IPresenter;

public interface CoverInfoPresenter<V> extends IPresenter<FragmentActivity, V> {
    CoverInfo getCoverInfo();
    void onViewClicked(View v);
    void setCoverInfo(CoverInfo coverInfo);
}
