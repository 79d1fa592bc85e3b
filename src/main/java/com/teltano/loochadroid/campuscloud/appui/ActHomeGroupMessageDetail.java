/*
 * Shows a titled white-background detail page whose body is a single head view, under a
 * BasePresenter that adopts the head view's presenter as a sub-presenter.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.view.HomeGroupMessageDetailHeadView;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActHomeGroupMessageDetail extends ActSlidingBase {

    @Override
    public int getThemeResId() {
        return R.style.WhiteBgTheme;
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleRes(R.string.str_space_message_detail);
        HomeGroupMessageDetailHeadView HomeGroupMessageDetailHeadView = new HomeGroupMessageDetailHeadView(this);
        setBody(HomeGroupMessageDetailHeadView);
        BasePresenter spaceMessagePresenter = new BasePresenter();
        setPresenter(spaceMessagePresenter);
        getPresenter().addSubPresenter(HomeGroupMessageDetailHeadView.getPresenter());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContent is called explicitly after super.onCreate and builds the body and presenters
        // in one pass.
        initContent();
    }
}
