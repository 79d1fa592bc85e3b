package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.widget.TextView;
import com.teltano.loochadroid.campuscloud.R;

/**
 * The members of a group ("group_Id").
 */
public class ActCampusNewGroupMembers extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.group_member);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        titleView.setText(R.string.group_member);
        contentView.setText(getIntent().getStringExtra("group_Id"));
    }
}
