package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.widget.TextView;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;

/**
 * The pictures of a space message ("cache_space_message"), from the one tapped ("pic_index").
 */
public class ActPhotoGalleryForSpaceMessage extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_campus_profile_edit_photo_wall);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        CacheSpaceMessage message = (CacheSpaceMessage) getIntent().getSerializableExtra("cache_space_message");
        if (message != null) {
            titleView.setText(message.getTitle());
        }
    }
}
