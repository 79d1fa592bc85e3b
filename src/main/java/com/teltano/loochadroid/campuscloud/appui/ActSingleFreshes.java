package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.WaterFallView;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The campus waterfall of fresh posts on a page of its own, as the guide opens it.
 */
public class ActSingleFreshes extends ActSlidingBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_campus_waterfall_freshes);
        WaterFallView page = new WaterFallView(this);
        setBody(page);
        // setPresenter comes first, because the next line adds the page's presenter to the one it
        // set, as a sub-presenter.
        setPresenter(new BasePresenter());
        getPresenter().addSubPresenter(page.getPresenter());
    }
}
