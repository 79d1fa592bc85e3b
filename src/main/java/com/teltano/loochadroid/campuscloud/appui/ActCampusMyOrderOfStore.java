package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.widget.TextView;
import com.teltano.loochadroid.campuscloud.R;

/**
 * The orders of the user in the store.
 */
public class ActCampusMyOrderOfStore extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_my_orders);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        titleView.setText(R.string.str_my_orders);
        contentView.setText(R.string.str_order_detail);
    }
}
