/*
 * Handles a logged-out user. UI init clears the campus state and the stored user info, and
 * redirectToLogin opens the register-and-login screen and then finishes the current activity.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.mvp.presenter.KickOutPresenter;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.mvp.view.IView;

public class LoginRedirectPresenter extends BasePresenter<FragmentActivity, IView> implements KickOutPresenter<IView> {

	@Override
	public void redirectToLogin() {
		Intent intent = new Intent();
		// The login screen is started with FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(getContext(), ActCampusRegisterAndLogin.class);
		CampusActivityManager.startActivityWithCheck(getContext(), intent);

		// Finishing the current activity after the launch takes it off the back stack.
		getContext().finish();
	}
	@Override
	public void initUIData() {
		super.initUIData();
		CampusActivityManager.clearCampusState();
		PreferenceUtil.clearUserInfo(getContext());
	}
}
