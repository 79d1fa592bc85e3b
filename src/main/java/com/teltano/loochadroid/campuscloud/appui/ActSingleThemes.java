package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.view.NewThemeView;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The topics page on its own, as the guide opens it.
 */
public class ActSingleThemes extends ActSlidingBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_campus_single_themes);
        NewThemeView page = new NewThemeView(this);
        setBody(page);
        setPresenter(new BasePresenter());
        getPresenter().addSubPresenter(page.getPresenter());
    }
}
