package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.PersonalPhotosView;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The photo wall of a user ("userId"), where its owner adds and removes photos.
 */
public class ActCampusPhotoWallEdit extends ActSlidingBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitleText(title);
        } else {
            setTitleRes(R.string.str_campus_profile_edit_photo_wall);
        }
        PersonalPhotosView page = new PersonalPhotosView(this, null);
        setBody(page);
        setPresenter(new BasePresenter());
        getPresenter().addSubPresenter(page.getPresenter());
    }
}
