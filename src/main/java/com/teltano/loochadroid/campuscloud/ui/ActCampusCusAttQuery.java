/*
 * Shows a CusAttQueryControl as the page body, given a state number and a title read from the
 * launching intent.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;

import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.controls.CusAttQueryControl;
import com.teltano.loochadroid.utils.StringUtil;

public class ActCampusCusAttQuery extends ActSlidingBase {
    private String title;
    private int state;
    private CusAttQueryControl queryControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate. state stays 0 when intent_state is absent,
        // and a missing title becomes an empty string below.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("intent_state")) {
                state = intent.getIntExtra("intent_state", 1);
            }

            if (intent.hasExtra("title")) {
                title = intent.getStringExtra("title");
            }
        }

        super.onCreate(savedInstanceState);
        if (StringUtil.isEmpty(title)) title = "";
        setTitleText(title);

        queryControl = new CusAttQueryControl(this);
        queryControl.setState(state);
        queryControl.inflateContent(this);
        setBody(queryControl);
    }
}
