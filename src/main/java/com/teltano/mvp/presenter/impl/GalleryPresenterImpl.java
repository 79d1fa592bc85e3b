/*
 * Each pick first checks the room left, which is the view's current file count measured against
 * the smaller of the two limits. Results come back through onActivityResult, which trims them to
 * the room left at that moment, hands them to the view and then updates the add button.
 */
package com.teltano.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.mvp.presenter.GalleryPresenter;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.mvp.view.GalleryView;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the photo and video pickers for a picker strip and adds what comes back, up to the
 * strip's limit (limitCount, and no more than maxCount in all); the add button hides once the
 * strip is full.
 */
public class GalleryPresenterImpl extends BasePresenter<Context, GalleryView> implements GalleryPresenter<Context, GalleryView> {
    /**
     * These codes tell onActivityResult which results to take; results with any other code are
     * ignored.
     */
    private static final int REQUEST_PHOTO = 32;
    private static final int REQUEST_VIDEO = 33;
    private static final int REQUEST_MEDIA = 34;

    private int limitCount = 9;
    private int maxCount = Integer.MAX_VALUE;

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Example: limitCount 9 with maxCount 4 leaves room for 4 files.
     */
    private int getCapacity() {
        return Math.min(limitCount, maxCount);
    }

    /**
     * A null file list counts as empty; the result goes negative when the view holds more than the
     * capacity, e.g. 6 files against 4 gives -2.
     */
    private int getRemaining() {
        List<CacheFile> files = getView().getFiles();
        return getCapacity() - (files == null ? 0 : files.size());
    }

    @Override
    public void pickPhoto() {
        if (getRemaining() > 0) {
            // The photo picker is told how many more photos may be chosen.
            ImagePicker.pickImages((Activity) getContext(), getRemaining(), REQUEST_PHOTO);
        }
    }

    /** The picker lists the stored photos only. */
    @Override
    public void pickPhotoWithoutCamera() {
        if (getRemaining() > 0) {
            ImagePicker.pickImages((Activity) getContext(), getRemaining(), REQUEST_PHOTO);
        }
    }

    @Override
    public void pickPhotoOrVideo() {
        if (getRemaining() > 0) {
            // The mixed and video pickers get no count, so onActivityResult trims what they
            // return.
            ImagePicker.pick((Activity) getContext(), REQUEST_MEDIA);
        }
    }

    @Override
    public void pickVideo() {
        if (getRemaining() > 0) {
            ImagePicker.pickVideo((Activity) getContext(), REQUEST_VIDEO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null
                || (requestCode != REQUEST_PHOTO && requestCode != REQUEST_VIDEO && requestCode != REQUEST_MEDIA)) {
            return;
        }
        ArrayList<CacheFile> files = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
        if (files == null || files.isEmpty()) {
            return;
        }
        // Recomputed when the result arrives rather than taken from when the picker opened.
        int remaining = getRemaining();
        if (remaining <= 0) {
            return;
        }
        // Example: 5 files returned with 3 places left keeps the first 3.
        if (files.size() > remaining) {
            files = new ArrayList<CacheFile>(files.subList(0, remaining));
        }
        getView().addFiles(files);
        onFilesChanged();
    }

    @Override
    public void onFilesChanged() {
        // Hides the button whenever no room is left, including when the strip holds more than its
        // capacity.
        getView().setAddButtonHidden(getRemaining() <= 0);
    }
}
