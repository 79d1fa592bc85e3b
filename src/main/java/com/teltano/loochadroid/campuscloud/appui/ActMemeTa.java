/*
 * Shows a MainPageHiClassmatePlusView as the page body, with its meme guide shown and a title bar
 * that has a back button and a menu. A plain BasePresenter is set as the activity's presenter, and
 * the view's own presenter is added to it as a sub-presenter. The body and presenter are set up
 * before the title bar.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.MainPageHiClassmatePlusView;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActMemeTa extends ActSlidingBase {

    MainPageHiClassmatePlusView taView;

    @Override
    public String getPageId() {
        return "P_38_2";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taView = new MainPageHiClassmatePlusView(this);
        setBody(taView);
        setPresenter(new BasePresenter());
        getPresenter().addSubPresenter(taView.getPresenter());
        taView.showMemeGuide();
        initTitleBar();
        setTitleRes(R.string.str_meme_friend_new);
        initTitleBackButton();
        showTitleMenu();
    }

    @Override
    protected void onDestroy() {
        taView.onRefreshStart();
        super.onDestroy();
    }
}
