/*
 * Binds a LiveBeginView on a FragmentActivity and declares two calls without arguments, startLive
 * and subscribe.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.live.mvp.view.LiveBeginView;
import com.teltano.mvp.presenter.IPresenter;

public interface FloorPresenter<V extends LiveBeginView> extends IPresenter<FragmentActivity, V> {
    void startLive();

    void subscribe();
}
