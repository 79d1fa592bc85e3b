package com.teltano.loochadroid.live.mvp.view.impl;

import android.content.Context;

/**
 * The live page of the app's main screen: the recommended live rooms.
 */
public class MainPageLiveView extends CampusLiveRecommendView {
    /**
     * There is only the one-argument constructor, so this view cannot be inflated from XML.
     */
    public MainPageLiveView(Context context) {
        super(context);
    }
}
