package com.teltano.mvp.presenter;

import android.content.Context;

/**
 * The presenter of a photo / video picker strip: opens the pickers and keeps the add button in
 * step with the picked files.
 */
public interface GalleryPresenter<C extends Context, V> extends IPresenter<C, V> {
    /**
     * To be called whenever the picked files change, so the add button follows them.
     */
    void onFilesChanged();

    void pickPhoto();

    void pickPhotoOrVideo();

    void pickPhotoWithoutCamera();

    void pickVideo();
}
