/*
 * Shows the love-area page as a WaterFallBoll body under a fixed title, with its presenter
 * attached beneath a new BasePresenter. Refreshing the page clears the waterfall.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.appui.view.WaterFallBoll;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActCampusLoveArea extends ActSlidingBase {

    private WaterFallBoll waterFall;

    @Override
    public String getPageId(){
        return "P_13_11";
    }
	@Override
	protected void refreshCurrentPage() {
        // waterFall is created in onCreate, so this relies on onCreate having run first.
        waterFall.clean();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.message_love_area);
        waterFall = new WaterFallBoll(this);
        setBody(waterFall);
        setPresenter(new BasePresenter());
        // setPresenter must come first so that getPresenter returns the parent the waterfall's
        // presenter is added to.
        getPresenter().addSubPresenter(waterFall.getPresenter());
    }
}
