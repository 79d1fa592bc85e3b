package com.teltano.mvp.presenter.impl;

import android.content.Intent;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.mvp.presenter.PhotoWallPresenter;
import com.teltano.mvp.presenter.base.BasePresenter2;
import com.teltano.mvp.view.PhotoWallView;

import java.util.ArrayList;

/**
 * Shows the photos handed to the photo wall screen ("cacheFileList") and the gallery menu that a
 * tapped photo opens with ("gallery_function").
 */
public class LocalPhotoPresenterImpl extends BasePresenter2<PhotoWallView> implements PhotoWallPresenter<PhotoWallView> {
    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        ArrayList<CacheFile> files = intent == null ? null : (ArrayList<CacheFile>) intent.getSerializableExtra("cacheFileList");
        // A missing list shows an empty wall rather than nothing.
        getView().showPhotos(files == null ? new ArrayList<CacheFile>() : files);
        // The gallery menu is passed on only when the screen was given one.
        if (intent != null && intent.hasExtra("gallery_function")) {
            getView().selectPhoto(intent.getIntExtra("gallery_function", 0));
        }
    }
}
