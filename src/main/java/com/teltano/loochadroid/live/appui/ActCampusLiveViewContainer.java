/*
 * Opens one of three live-stream views, chosen by the "page_index" intent extra, and sets a
 * matching title for it. The view's presenter is attached under a BasePresenter that belongs to
 * this activity. Any other index closes the screen.
 */
package com.teltano.loochadroid.live.appui;

import android.os.Bundle;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.live.mvp.view.impl.CampusLiveAttentionView;
import com.teltano.loochadroid.live.mvp.view.impl.LiveMineView;
import com.teltano.loochadroid.live.mvp.view.impl.LiveNewView;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActCampusLiveViewContainer extends ActSlidingBase{
	int pageIndex = -1;
	private void initPage(){
		setPresenter(new BasePresenter());
		// A missing extra gives -1, which reaches the default branch, so an activity started
		// without an index finishes at once.
		pageIndex = getIntent().getIntExtra("page_index", -1);
		switch (pageIndex){
			case 0:
				LiveNewView mLiveNewView = new LiveNewView(this);
				setTitleText(getResources().getString(R.string.newest));
				setBody(mLiveNewView);
				// The sub-presenter is added to the presenter set at the top of this method, so
				// setPresenter must run before any case is reached.
				getPresenter().addSubPresenter(mLiveNewView.getPresenter());
				break;
			case 1:
				CampusLiveAttentionView campusLiveAttentionView = new CampusLiveAttentionView(this);
				setTitleText(getResources().getString(R.string.str_live_focus));
				setBody(campusLiveAttentionView);
				getPresenter().addSubPresenter(campusLiveAttentionView.getPresenter());
				break;
			case 2:
				LiveMineView mLiveMineView = new LiveMineView(this);
				setTitleText(getResources().getString(R.string.id_my_tab));
				setBody(mLiveMineView);
				getPresenter().addSubPresenter(mLiveMineView.getPresenter());
				break;
			default:
				finish();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page is built only after the base activity's onCreate has returned.
		initPage();
	}

	

}
