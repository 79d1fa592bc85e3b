/*
 * Shows the nearby users passed in the intent extra "users". A missing intent or extra gives an
 * empty list, so the view never receives null.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;

import com.teltano.loochadroid.campuscloud.mvp.presenter.ClusterPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.NearbyClusterView;
import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.util.ArrayList;

/**
 * Shows the classmates of one cluster of the nearby map (the intent's "users").
 */
public class NearbyClusterPresenter extends BasePresenter2<NearbyClusterView> implements ClusterPresenter<NearbyClusterView> {
    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        // The extra is cast to an ArrayList of UserNearBy without a type check.
        ArrayList<UserNearBy> users = intent == null ? null : (ArrayList<UserNearBy>) intent.getSerializableExtra("users");
        getView().showNearbyUsers(users == null ? new ArrayList<UserNearBy>() : users);
    }
}
