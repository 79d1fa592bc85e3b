/*
 * Shows a FacultyControl for the school whose ID arrives in the school extra. The page is titled
 * by the title extra or, when that is empty, by a default string. The control's presenter is added
 * under a BasePresenter set on this page.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.controls.FacultyControl;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActCampusFacultySelect extends ActSlidingBase {

    private String title;

    private String schoolId;

    private FacultyControl facultyControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("title")) {
                title = intent.getStringExtra("title");
            }
        }

        super.onCreate(savedInstanceState);

        if (StringUtil.isEmpty(title)) {
            setTitleRes(R.string.campus_search_faculty);
        } else {
            setTitleText(title);
        }

        if (intent != null) {
            // schoolId stays null when there is no intent, and null is then passed to setup.
            schoolId = intent.getStringExtra("school");
        }

        // The null check builds the control and sets it as the body only once.
        if (facultyControl == null) {
            facultyControl = new FacultyControl(this);
            facultyControl.setup(this, schoolId);
            setBody(facultyControl);
        }
        facultyControl.setVisibility(View.VISIBLE);
        setPresenter(new BasePresenter());
        getPresenter().addSubPresenter(facultyControl.getPresenter());
    }

}
