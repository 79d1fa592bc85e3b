/*
 * Hosts the live page alone on a sliding screen. The live view becomes the body, and its presenter
 * is added as a sub-presenter of a plain BasePresenter set on the screen.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.live.mvp.view.impl.MainPageLiveView;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The live page on its own, as the guide opens it.
 */
public class ActSingleLive extends ActSlidingBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_campus_single_live);
        MainPageLiveView page = new MainPageLiveView(this);
        setBody(page);
        setPresenter(new BasePresenter());
        // Added after setPresenter, since getPresenter must already return the new BasePresenter.
        getPresenter().addSubPresenter(page.getPresenter());
    }
}
