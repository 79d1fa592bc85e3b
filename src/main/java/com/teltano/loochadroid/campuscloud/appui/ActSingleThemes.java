package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.view.NewThemeView;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The topics page on its own, as the guide opens it; the page starts and stops with the screen,
 * as the main screen's pages do.
 */
public class ActSingleThemes extends ActSlidingBase {

    private NewThemeView page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_campus_single_themes);
        page = new NewThemeView(this);
        setBody(page);
        setPresenter(new BasePresenter());
        getPresenter().addSubPresenter(page.getPresenter());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page starts only after the screen itself has started.
        page.onStart();
    }

    @Override
    protected void onStop() {
        // The page stops before the screen does, which is the reverse of the order in onStart.
        page.onStop();
        super.onStop();
    }
}
