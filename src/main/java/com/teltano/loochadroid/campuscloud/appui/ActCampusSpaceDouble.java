/*
 * Shows a double-space message with a SpaceMessageDetailHeadViewForDouble and the ShareService
 * binder from ActCampusSpaceDetail. onDetailLoaded is empty, so no title buttons are added once
 * the message loads.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;

import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PresenterBinder;
import com.teltano.loochadroid.campuscloud.ui.view.DetailHeadBase;
import com.teltano.loochadroid.campuscloud.ui.view.SpaceMessageDetailHeadViewForDouble;
import com.teltano.mvp.presenter.BasePresenter;

public class ActCampusSpaceDouble extends ActSpaceMessageDetailBase {

	protected PresenterBinder createPresenterBinder() {
		return new ActCampusSpaceDetail.SpaceDetailPresenterBinder();
	}

	@Override
	public void onDetailLoaded(CacheSpaceBase message, String rewardUserId) {
	}

	@Override
	public void onClick(View v) {
		// Only id_new_share is handled here; other ids go to the base onClick.
		switch (v.getId()) {
		case R.id.id_new_share:
			// Requests page 4092 for a double message and 4095 otherwise; this relies on the
			// presenter already holding the loaded message.
			detailHead.requestPage(detailHead.getPresenter().getSpaceMessage().isDoubleMessage() ? 
					4092 : 4095);
			return;
		}
		super.onClick(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.double_space);
		
		startPresenter();
	}
	
	@Override
	protected DetailHeadBase initViews() {
		return new SpaceMessageDetailHeadViewForDouble(this);
	}

	@Override
	protected BasePresenter createPresenter() {
		return createPresenterBinder();
	}

}
