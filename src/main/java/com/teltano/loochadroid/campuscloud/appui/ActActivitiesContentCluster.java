/*
 * Shows the activities of one level: a SearchActivitiesListView becomes the page body under the
 * province activities title, and a plain BasePresenter becomes the page's presenter with the list
 * view's own presenter added beneath it.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.SearchActivitiesListView;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The activities of one level (school, city or province) that an advert leads to.
 */
public class ActActivitiesContentCluster extends ActSlidingBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.province_activities);
        SearchActivitiesListView page = new SearchActivitiesListView(this);
        setBody(page);
        setPresenter(new BasePresenter());
        // This runs after setPresenter, so getPresenter returns the BasePresenter made on the line
        // above; the list view's presenter is added under it.
        getPresenter().addSubPresenter(page.getPresenter());
    }
}
