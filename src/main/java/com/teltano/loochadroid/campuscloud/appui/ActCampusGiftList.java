package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * The gifts a user ("cache_user") has received.
 */
public class ActCampusGiftList extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_gift_store_list);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        CacheUser user = (CacheUser) getIntent().getSerializableExtra("cache_user");
        if (user != null) {
            titleView.setText(user.name);
            LoadableImageView avatar = (LoadableImageView) findViewById(R.id.id_avatar);
            avatar.setVisibility(View.VISIBLE);
            avatar.load(user.avatar);
        }
        contentView.setText(R.string.receive_my_gift);
    }
}
