/*
 * Declares what the live application screen gives and shows: its identity and personal files, a
 * photo mode, a chosen video or both photo lists, and a pending presenter.
 */
package com.teltano.loochadroid.live.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.view.BaseView;

import java.util.List;

public interface ApplyLiveView extends BaseView {
    List<CacheFile> getIdentifyFiles();

    List<CacheFile> getPersonalFiles();

    void showPhotoMode();

    void showVideo(CacheFile video);

    void showPhotos(List<CacheFile> identifyPhotos, List<CacheFile> personalPhotos);

    IPresenter getPendingPresenter();
}
