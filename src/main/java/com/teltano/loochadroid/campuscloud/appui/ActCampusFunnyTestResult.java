package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PresenterBinder;
import com.teltano.loochadroid.campuscloud.ui.view.DetailHeadBase;
import com.teltano.loochadroid.campuscloud.ui.view.FunnyTestResultHeadView;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * Result of a funny test, shown as a space message with its comments.
 */
public class ActCampusFunnyTestResult extends ActSpaceMessageDetailBase {

	/**
	 * This is the same binder as ActCampusSpaceDetail, since the result is a space message with
	 * comments.
	 */
	protected PresenterBinder createPresenterBinder() {
		return new ActCampusSpaceDetail.SpaceDetailPresenterBinder();
	}

	/**
	 * Left empty: nothing further is done when the detail arrives.
	 */
	@Override
	public void onDetailLoaded(CacheSpaceBase message, String userId) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.campus_funny_test_done);
		startPresenter();
	}

	@Override
	protected DetailHeadBase initViews() {
		// FunnyTestResultHeadView is the only thing that sets this page apart from the news
		// detail.
		return new FunnyTestResultHeadView(this);
	}

	@Override
	protected BasePresenter createPresenter() {
		return createPresenterBinder();
	}
}
