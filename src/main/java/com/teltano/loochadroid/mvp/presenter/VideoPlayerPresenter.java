package com.teltano.loochadroid.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

/**
 * The presenter of the video player screen.
 */
public interface VideoPlayerPresenter<V> extends IPresenter<FragmentActivity, V> {
    /**
     * Both are click handlers of the view's controls; the presenter closes or toggles playback.
     */
    void onBackClicked();

    void onPlayPauseClicked();
}
