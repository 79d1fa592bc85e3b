package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * A photo of the photo wall of a user ("photo_src"), at full size.
 */
public class ActPersonalPhotosGalleryBrowser extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_campus_profile_edit_photo_wall);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        LoadableImageView photo = (LoadableImageView) findViewById(R.id.id_avatar);
        photo.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        photo.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photo.setVisibility(View.VISIBLE);
        photo.load(getIntent().getStringExtra("photo_src"));
    }
}
