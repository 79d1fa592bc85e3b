/*
 * Declares one click handler, taking the clicked View, for an ILiveNewView.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import android.view.View;

import com.teltano.loochadroid.live.mvp.view.ILiveNewView;
import com.teltano.mvp.presenter.BasePresenter;

public interface LiveNewPresenter<V extends ILiveNewView> extends BasePresenter<V> {
    void handleClick(View v);
}
