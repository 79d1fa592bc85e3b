/*
 * Declares the start-live screen's presenter, bound to a FragmentActivity and a StartLiveView:
 * choosing a cover, choosing, playing or clearing a video, and submitting.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.live.mvp.view.StartLiveView;
import com.teltano.mvp.presenter.IPresenter;

public interface AnchorPresenter<V extends StartLiveView> extends IPresenter<FragmentActivity, V> {
    void pickCover();

    void pickVideo();

    void playVideo();

    void clearVideo();

    void submitLive(String title, String startTime, boolean type, String shareKey);
}
