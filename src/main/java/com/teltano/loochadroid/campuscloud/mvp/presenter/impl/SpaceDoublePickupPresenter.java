/*
 * Shows the text passed in the intent extra "content"; without an intent or that key the view is
 * left as it is.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;

import com.teltano.loochadroid.campuscloud.mvp.presenter.Presenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceDoublePickupView;
import com.teltano.mvp.presenter.base.BasePresenter2;

/**
 * Shows the text of a double post that was picked up (the intent's "content").
 */
public class SpaceDoublePickupPresenter extends BasePresenter2<SpaceDoublePickupView> implements Presenter<SpaceDoublePickupView> {
    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        // Checking hasExtra avoids calling setContent when the key is absent.
        if (intent != null && intent.hasExtra("content")) {
            getView().setContent(intent.getStringExtra("content"));
        }
    }
}
