/*
 * Shows the activities page: a MainActivitiesView becomes the page body under the province
 * activities title, and a plain BasePresenter becomes the page's presenter with the body view's
 * own presenter added beneath it.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.MainActivitiesView;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The campus activities: the activities of the school, the city and the province.
 */
public class ActActivities extends ActSlidingBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.province_activities);
        MainActivitiesView page = new MainActivitiesView(this);
        setBody(page);
        setPresenter(new BasePresenter());
        // This runs after setPresenter, so getPresenter returns the BasePresenter just made; the
        // body's presenter is registered as its sub-presenter.
        getPresenter().addSubPresenter(page.getPresenter());
    }
}
