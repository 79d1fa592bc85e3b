/*
 * Binds an ApplyLiveView to a presenter on a FragmentActivity and declares submitting two lists of
 * CacheFile, and picking, playing and deleting a video.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.live.mvp.view.ApplyLiveView;
import com.teltano.mvp.presenter.IPresenter;

import java.util.ArrayList;

public interface ApplyLivePresenter<V extends ApplyLiveView> extends IPresenter<FragmentActivity, V> {
    void submitApply(ArrayList<CacheFile> identifyFiles, ArrayList<CacheFile> personalFiles);

    void pickVideo();

    void playVideo();

    void deleteVideo();
}
