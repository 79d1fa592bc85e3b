/*
 * Shows a campus news item as a space message detail page: the base detail page gets a
 * SpaceMessageDetailHeadView as its head and the space detail presenter binder from
 * ActCampusSpaceDetail as its presenter.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PresenterBinder;
import com.teltano.loochadroid.campuscloud.ui.view.DetailHeadBase;
import com.teltano.loochadroid.campuscloud.ui.view.SpaceMessageDetailHeadView;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * Detail of a piece of campus news (a space message) with its comments.
 */
public class ActCampusContentInfoDetail extends ActSpaceMessageDetailBase {

	protected PresenterBinder createPresenterBinder() {
		return new ActCampusSpaceDetail.SpaceDetailPresenterBinder();
	}

	/**
	 * Left empty: this page does nothing of its own when the detail has loaded.
	 */
	@Override
	public void onDetailLoaded(CacheSpaceBase message, String userId) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.informationdetail);
		// The presenter is started only after the base class has built the page and the title is
		// set.
		startPresenter();
	}

	@Override
	protected DetailHeadBase initViews() {
		return new SpaceMessageDetailHeadView(this);
	}

	@Override
	protected BasePresenter createPresenter() {
		// The binder is handed back as the page's presenter, so createPresenter and
		// createPresenterBinder give the same kind of object.
		return createPresenterBinder();
	}
}
