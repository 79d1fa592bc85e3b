package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.widget.TextView;
import com.teltano.loochadroid.campuscloud.R;

/**
 * More funny tests to pick from.
 */
public class ActCampusFunnyTestMore extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.campus_funny_test);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        titleView.setText(R.string.campus_funny_test);
        contentView.setText(R.string.str_campus_funny_test_browse_comemnt);
    }
}
