/*
 * Shows the detail screen for one campus activity taken from the intent extra "_activity_campus".
 * The activity's title bar gets an organizers button only when the activity has a usable group id.
 * A WaterFallYoung view fills the body, and its presenter is added under a new BasePresenter
 * before it is given the activity info.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.appui.view.WaterFallYoung;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CampusActivityPresenter;
import com.teltano.loochadroid.model.server.campus.ActivityInfo;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActCampusYoung extends ActSlidingBase {


    @Override
    public String getPageId() {
        return "P_21_3";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInfo info = null;
        if (getIntent() != null) {
            setTitleRes(R.string.str_campus_young_activity_detail);
            info = (ActivityInfo) getIntent().getSerializableExtra("_activity_campus");
            initTitleBar();
            // A group id of "0" counts the same as an empty one, so such activities get no
            // organizers button.
            if(info != null && !StringUtil.isEmpty(info.community_group_id) && !"0".equals(info.community_group_id)){
                addTitleButton(R.id.id_query,getString(R.string.campus_activities_organizers));
            }
        }
        WaterFallYoung waterFallYoung = new WaterFallYoung(this);
        setBody(waterFallYoung);
        setPresenter(new BasePresenter());
        getPresenter().addSubPresenter(waterFallYoung.getPresenter());
        // With no intent or no info, the view is still shown but never receives activity data. The
        // cast requires WaterFallYoung's presenter to be a CampusActivityPresenter.
        if(info != null){
            ((CampusActivityPresenter) waterFallYoung.getPresenter()).showActivityInfo(info);
        }
    }


}
