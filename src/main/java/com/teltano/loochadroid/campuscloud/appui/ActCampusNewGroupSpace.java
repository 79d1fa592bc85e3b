package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.widget.TextView;
import com.teltano.loochadroid.campuscloud.R;

/**
 * The space of a group ("group_Id").
 */
public class ActCampusNewGroupSpace extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.group_space);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        titleView.setText(R.string.group_space);
        contentView.setText(getIntent().getStringExtra("group_Id"));
    }
}
