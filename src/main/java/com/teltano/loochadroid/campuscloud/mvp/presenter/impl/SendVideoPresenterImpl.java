package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.appui.ActRecordVideo;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SendVideoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SendVideoView;
import com.teltano.loochadroid.util.CampusActivityManager;

import java.util.List;

/**
 * Publishes a recorded video with its comment as a space message (the intent names the space, the
 * message type and the owner), or goes back to recording.
 */
public class SendVideoPresenterImpl extends BasePublishPresenter<SendVideoView> implements SendVideoPresenter<SendVideoView> {

    /**
     * The list is kept as given, and getSelectedFiles returns the same reference.
     */
    private List<CacheFile> selectedFiles;

    @Override
    public void setSelectedFiles(List<CacheFile> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    @Override
    public List<CacheFile> getSelectedFiles() {
        return selectedFiles;
    }

    /** The video page picks no pictures. */
    @Override
    public void setMode(int mode) {
    }

    /** Records again: the recorder opens and this screen closes. */
    @Override
    public void retake() {
        Intent intent = new Intent(getContext(), ActRecordVideo.class);
        // The recorder receives all of this screen's extras, so the space, message type and owner
        // carry over to the next attempt.
        intent.putExtras(getContext().getIntent());
        CampusActivityManager.startActivity(getContext(), intent);
        // This screen closes, so the new recording replaces it instead of stacking on top.
        getContext().finish();
    }
}
