package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.widget.TextView;
import com.teltano.loochadroid.campuscloud.R;

/**
 * The gifts the user has bought in the store.
 */
public class ActCampusMyGiftOfStore extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.receive_my_gift);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        titleView.setText(R.string.receive_my_gift);
        contentView.setText(R.string.str_gift_store_list);
    }
}
