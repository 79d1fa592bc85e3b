package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.mvp.view.IView;

/**
 * A space message's detail page: told when its head has loaded the message.
 */
public interface SpaceDetailPageView extends IView {
    /**
     * Two overloads: one without data, one with the loaded message and a user id.
     */
    void onDetailLoaded();
    void onDetailLoaded(CacheSpaceBase message, String userId);
}
