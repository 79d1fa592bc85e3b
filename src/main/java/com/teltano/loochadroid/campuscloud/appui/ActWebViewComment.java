package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.R;

/**
 * Comments on a space message shown as a web page ("cache_element"): the comment bar opens on it.
 */
public class ActWebViewComment extends ActSlidingBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.comment);
        setBodyLayout(R.layout.layout_web_view_comment);
        // Without a "cache_element" the page shows only its layout, and no comment bar opens.
        CacheSpaceBase space = (CacheSpaceBase) getIntent().getSerializableExtra("cache_element");
        if (space != null) {
            replyToComment(space, null);
        }
    }
}
