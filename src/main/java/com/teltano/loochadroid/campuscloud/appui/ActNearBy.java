package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;

/**
 * The people nearby, under the title the caller gives ("title").
 */
public class ActNearBy extends ActNearbyUser {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "title" extra leaves the title as it was.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitleText(title);
        }
    }
}
