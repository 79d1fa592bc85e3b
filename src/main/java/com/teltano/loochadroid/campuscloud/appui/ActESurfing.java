/*
 * A variant of the entertainment center with its own layout, title, entry views and
 * SurfingPresenter. Clicks still go through the inherited onClick, which passes the view id to the
 * presenter.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SurfingPresenter;
import com.teltano.loochadroid.ui.view.NavigationImageButton;

public class ActESurfing extends ActEntertainmentCenter {

    private View greenOlympicView;
    private View eJobView;
    private View appRecommendView;
    private View schoolInternetPwdView;
    private View mobileInfoView;

    @Override
    public String getPageId() {
        return "P_29_1";
    }

    @Override
    protected void initViews() {
        setNavigationType(NavigationImageButton.NavigationType.BACK);
        setTitleRes(R.string.str_mine_plus_e_surfing);

        greenOlympicView = findViewById(R.id.id_green_olympic);
        eJobView = findViewById(R.id.id_e_job);
        appRecommendView = findViewById(R.id.id_app_recommend);
        schoolInternetPwdView = findViewById(R.id.id_school_internet_pwd);
        mobileInfoView = findViewById(R.id.id_mobile_info);

        View[] views = new View[]{
                greenOlympicView,
                eJobView,
                appRecommendView,
                schoolInternetPwdView,
                mobileInfoView,
        };
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_mine_plus_e_surfing);
        // Set before any click can arrive, because the inherited onClick sends each id to
        // getPresenter().
        setPresenter(new SurfingPresenter());
        initViews();
    }
}
