/*
 * Shows a waterfall feed page under a title taken from the launching intent's "title" extra, or a
 * string resource when that extra is missing or empty. The feed's presenter becomes a
 * sub-presenter of a BasePresenter, and a page refresh clears the feed.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.appui.view.WaterFallActivity;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * 功能描述:新用户需知
 */

public class ActCampusMyUniversityNewUserGuide extends ActSlidingBase {
    private WaterFallActivity waterFall;

    @Override
    protected void refreshCurrentPage() {
        waterFall.clean();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is read before super.onCreate; a null intent leaves it null, which selects the
        // fallback title.
        Intent intent = getIntent();
        String title = null;
        if(intent != null) {
            title = getIntent().getStringExtra("title");
        }

        super.onCreate(savedInstanceState);
        if(TextUtils.isEmpty(title)){
            setTitleText(getString(R.string.new_user_student_guide));
        } else {
            setTitleText(title);
        }
        waterFall = new WaterFallActivity(this);
        setBody(waterFall);
        setPresenter(new BasePresenter());
        getPresenter().addSubPresenter(waterFall.getPresenter());
    }
}
