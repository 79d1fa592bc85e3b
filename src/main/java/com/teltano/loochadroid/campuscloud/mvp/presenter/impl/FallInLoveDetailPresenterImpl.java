package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;

import com.teltano.loochadroid.campuscloud.mvp.presenter.FallInLoveDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FallInLoveDetailView;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a "first sight" user, opened at one of them ("photos", "index" in the screen's
 * intent); the opened photo is the one the enter animation waits for, and a tap closes the page.
 */
public class FallInLoveDetailPresenterImpl extends BasePresenter2<FallInLoveDetailView> implements FallInLoveDetailPresenter<FallInLoveDetailView> {
    private List<String> photos = new ArrayList<String>();
    private int index;

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            ArrayList<String> list = intent.getStringArrayListExtra("photos");
            if (list != null) {
                // Without a "photos" extra the list stays empty.
                photos = list;
            }
            index = intent.getIntExtra("index", 0);
        }
        // An index out of range, which includes any index into an empty list, falls back to 0.
        if (index < 0 || index >= photos.size()) {
            index = 0;
        }
        getView().showPhotos(photos);
        getView().setPhotoIndex(index);
        getView().showImageAt(index);
    }

    @Override
    public String getPendingPhotoUrl() {
        // This is null when there are no photos.
        return index < photos.size() ? photos.get(index) : null;
    }

    @Override
    public void onPhotoClick(int currentPage) {
        // The index is kept as the page on screen at closing, so getPendingPhotoUrl names that
        // photo.
        index = currentPage;
        getView().finishDetail();
    }
}
