/*
 * Drives the profile side panel. On every start it binds the signed-in student to the view, or
 * null when no login has passed. On a click it maps the view id to an activity and launches it.
 * Some targets are resolved through ActivityRouter rather than fixed classes, and the wallet entry
 * also records a statistics event.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActFriendsNews;
import com.teltano.loochadroid.campuscloud.appui.ActGuide;
import com.teltano.loochadroid.campuscloud.appui.ActMyWallet;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SlidingProfilePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SlidingProfileView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusRealName;
import com.teltano.loochadroid.campuscloud.ui.ActLoochaSettings;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The profile panel behind the sliding screens: shows the signed-in user (or the login entries)
 * each time the panel starts, and opens the page of each entry.
 */
public class ProfilePresenterImpl extends BasePresenter<Context, SlidingProfileView> implements SlidingProfilePresenter<SlidingProfileView> {

    @Override
    public void onStart() {
        super.onStart();
        // Running in onStart means the panel reflects a login or logout that happened while it was
        // off screen.
        getView().bindStudent(LoochaCookie.isLoginPass() ? CampusSettings.getSelfStudent() : null);
    }

    @Override
    public void onViewClicked(int viewId) {
        // Starts as null so that an id matching no branch launches nothing.
        Class<?> target = null;
        if (viewId == R.id.id_avatar) {
            target = ActivityRouter.getInstance().getMyProfileActivity();
        } else if (viewId == R.id.id_real_name) {
            target = ActCampusRealName.class;
        } else if (viewId == R.id.id_setting) {
            target = ActLoochaSettings.class;
        } else if (viewId == R.id.id_newer_guid) {
            target = ActGuide.class;
        } else if (viewId == R.id.id_login || viewId == R.id.id_register) {
            // Login and register both open the same combined screen.
            target = ActCampusRegisterAndLogin.class;
        } else if (viewId == R.id.id_my_space || viewId == R.id.id_level_up) {
            // Two view ids lead to the same space screen, whose class comes from ActivityRouter.
            target = ActivityRouter.getInstance().getMySpaceActivity();
        } else if (viewId == R.id.id_friends_news) {
            target = ActFriendsNews.class;
        } else if (viewId == R.id.id_my_wallet) {
            // The event is recorded on the tap, before the launch is attempted.
            StatisticsAgentUtil.onEvent(getContext(), StatisticsAgentUtil.SIDEBAR_SIDEBAR_WALLET);
            target = ActMyWallet.class;
        }
        if (target != null) {
            CampusActivityManager.startActivityWithCheck(getContext(), new Intent(getContext(), target));
        }
    }
}
