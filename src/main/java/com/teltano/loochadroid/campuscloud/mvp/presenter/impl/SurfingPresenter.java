/*
 * Opens one of two screens for a clicked view id: the app recommendation list with a type extra of
 * 0, or the network password screen. Other ids do nothing.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActGetTelecomPassword;
import com.teltano.loochadroid.campuscloud.mvp.presenter.EntertainmentPresenter;
import com.teltano.loochadroid.campuscloud.ui.ActCampusAppInfos;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter2;
import com.teltano.mvp.view.IViewDataLoading;

/**
 * The "e-surfing" entries: the recommended apps and the school network password open their
 * screens.
 */
public class SurfingPresenter extends BasePresenter2<IViewDataLoading> implements EntertainmentPresenter<IViewDataLoading> {
    @Override
    public void handleClick(int id) {
        Intent intent = null;
        if (id == R.id.id_app_recommend) {
            intent = new Intent(getContext(), ActCampusAppInfos.class);
            intent.putExtra("type", 0);
        } else if (id == R.id.id_school_internet_pwd) {
            intent = new Intent(getContext(), ActGetTelecomPassword.class);
        }
        // The intent stays null for any id not matched above, and this check keeps such clicks
        // from launching anything.
        if (intent != null) {
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }
}
