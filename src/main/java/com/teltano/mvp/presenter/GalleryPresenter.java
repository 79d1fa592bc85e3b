package com.teltano.mvp.presenter;

import android.support.v4.app.FragmentActivity;

public interface GalleryPresenter<T, V> extends IPresenter<FragmentActivity, V> {
    void onFilesChanged();
    void pickPhoto();
    void pickPhotoOrVideo();
    void pickPhotoWithoutCamera();
    void pickVideo();
}
