/*
 * Adds events for exiting the app, the kick-out and its confirmation, popup item selection, upload
 * failure and starting a live stream to a FragmentActivity-bound IPresenter.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

/**
 * The presenter of the main screen.
 */
public interface MainPresenterCallbacksC<V> extends IPresenter<FragmentActivity, V> {
    void onExitApp();
    void onKickOutConfirmed();
    void onKickedOut();
    void onPopItemSelected(int index);
    void onUploadFailed();
    void startLive();
}
