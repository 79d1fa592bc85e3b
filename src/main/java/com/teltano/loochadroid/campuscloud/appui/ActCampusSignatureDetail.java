/*
 * Shows a signature's detail page. onCreate sets the signature title and then starts the
 * presenter. The page header is a SignatureDetailHeadView returned by initViews. The presenter is
 * the space-detail binder taken from ActCampusSpaceDetail, so this page shares its loading logic
 * with the other space detail pages.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PresenterBinder;
import com.teltano.loochadroid.campuscloud.ui.view.DetailHeadBase;
import com.teltano.loochadroid.campuscloud.ui.view.SignatureDetailHeadView;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * Detail of a signature (a mood line) with its comments.
 */
public class ActCampusSignatureDetail extends ActSpaceMessageDetailBase {

	protected PresenterBinder createPresenterBinder() {
		return new ActCampusSpaceDetail.SpaceDetailPresenterBinder();
	}

	@Override
	public void onDetailLoaded(CacheSpaceBase message, String userId) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.str_space_signature_title);
		// The presenter is started as the last step of creation, after the base setup and the
		// title are in place.
		startPresenter();
	}

	@Override
	protected DetailHeadBase initViews() {
		return new SignatureDetailHeadView(this);
	}

	@Override
	protected BasePresenter createPresenter() {
		// The presenter comes from createPresenterBinder, so a subclass that overrides the binder
		// also changes the presenter that the base class receives.
		return createPresenterBinder();
	}
}
