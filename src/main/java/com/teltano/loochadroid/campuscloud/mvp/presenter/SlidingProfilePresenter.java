/*
 * Presenter contract on a plain Context that handles clicks on a sliding profile by view id.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.content.Context;
import com.teltano.mvp.presenter.IPresenter;

public interface SlidingProfilePresenter<V> extends IPresenter<Context, V> {
    void onViewClicked(int viewId);
}
