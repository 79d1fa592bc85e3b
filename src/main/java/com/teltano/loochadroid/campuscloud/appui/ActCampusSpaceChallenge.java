/*
 * Shows a challenge message with a PK head view, reusing ActCampusSpaceDetail's ShareService
 * binder. The share menu action and the new-share click both ask the head view for page 4092. The
 * help button added after loading opens ActCampusPkRuleLink, and the comment bar is hidden.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PresenterBinder;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPkRuleLink;
import com.teltano.loochadroid.campuscloud.ui.view.DetailHeadBase;
import com.teltano.loochadroid.campuscloud.ui.view.SpaceMessageDetailHeadViewForPkView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.BasePresenter;

public class ActCampusSpaceChallenge extends ActSpaceMessageDetailBase {
	protected PresenterBinder createPresenterBinder() {
		return new ActCampusSpaceDetail.SpaceDetailPresenterBinder();
	}

    @Override
    public void onDetailLoaded(CacheSpaceBase cacheSpaceBase, String userId) {
        // Adds only the help button; this screen offers no delete button.
        addTitleButton(R.id.id_popup_add, getString(R.string.help));
    }
    @Override
    public void onActionSelected(int nItemID) {
        switch(nItemID){
			case R.id.id_share:{		
				pkHeadView.requestPage(4092);
			}
			break;
            case R.id.id_popup_add:{
                Intent intent = new Intent(getApplicationContext(), ActCampusPkRuleLink.class);
                CampusActivityManager.startActivityWithCheck(this, intent);
            }
                break;
        }
    }
	@Override
	public void onClick(View v) {
		// Only id_new_share is handled here; every other view id falls through to the base
		// onClick.
		switch (v.getId()) {
		case R.id.id_new_share:
			pkHeadView.requestPage(4092);
			return;
		}
		super.onClick(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.player_challenge));
		startPresenter();
		// Hidden after loadData, since commentBar is only ready once super.onCreate has run.
		commentBar.setVisibility(View.GONE);
	}
	
	private SpaceMessageDetailHeadViewForPkView pkHeadView;
	
	@Override
	protected DetailHeadBase initViews() {
		// Kept in a field so the share actions can call requestPage on it.
		pkHeadView = new SpaceMessageDetailHeadViewForPkView(this);
		return pkHeadView;
	}

	@Override
	protected BasePresenter createPresenter() {
		return createPresenterBinder();
	}
	
}
