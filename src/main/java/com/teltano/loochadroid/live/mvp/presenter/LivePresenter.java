/*
 * Binds a LiveView on a FragmentActivity and declares starting the live stream and showing a retry
 * dialog.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.live.mvp.view.LiveView;
import com.teltano.mvp.presenter.IPresenter;

public interface LivePresenter<V extends LiveView> extends IPresenter<FragmentActivity, V> {
    void startLive();

    void showRetryDialog();
}
