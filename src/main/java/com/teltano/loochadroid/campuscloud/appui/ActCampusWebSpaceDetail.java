/*
 * Shows a web-content space message. A WebSpaceDetailHeadView serves as the header, the
 * space-detail binder from ActCampusSpaceDetail serves as the presenter, and onCreate starts it
 * after the base setup and the information-detail title.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PresenterBinder;
import com.teltano.loochadroid.campuscloud.ui.view.DetailHeadBase;
import com.teltano.loochadroid.campuscloud.ui.view.WebSpaceDetailHeadView;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * Detail of a space message whose content is a web page, with its comments under it.
 */
public class ActCampusWebSpaceDetail extends ActSpaceMessageDetailBase {

	protected PresenterBinder createPresenterBinder() {
		return new ActCampusSpaceDetail.SpaceDetailPresenterBinder();
	}

	@Override
	public void onDetailLoaded(CacheSpaceBase message, String userId) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.informationdetail);
		// The presenter is started last, once the page and its title are set up.
		startPresenter();
	}

	@Override
	protected DetailHeadBase initViews() {
		return new WebSpaceDetailHeadView(this);
	}

	@Override
	protected BasePresenter createPresenter() {
		// The presenter is delegated to createPresenterBinder, so the binder and the presenter
		// stay the same object.
		return createPresenterBinder();
	}
}
