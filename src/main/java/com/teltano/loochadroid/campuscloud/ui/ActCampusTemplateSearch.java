package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.ui.control.CampusTemplateSearchPlayers;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;

@FeatureFlags(enabled = true)
public class ActCampusTemplateSearch extends ActSlidingBase{

    private CampusTemplateSearchPlayers playerList;

	private String type;

    @Override
    public String getPageId() {
        return "P_22_2";
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the type is set before the base class sets up the page.
		if (getIntent().hasExtra("type")) {
			type = getIntent().getStringExtra("type");
		}
		super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if(!StringUtil.isEmpty(title)){
            setTitle(title);
        }else{
            setTitleRes(R.string.learn_pa_search_player);
        }
		// The search list is set up in this order: setType must come before inflateContent, inflateContent before the
		// list becomes the body, and its presenter is then added under the activity presenter.
		playerList = new CampusTemplateSearchPlayers(this);
		playerList.setType(type);
		playerList.inflateContent(this);
		setBody(playerList);
		setPresenter(new BasePresenter());
		getPresenter().addSubPresenter(playerList.getPresenter());
	}
}
