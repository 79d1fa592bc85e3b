/*
 * One callback that shows a college profile from a CacheSpaceMessage.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.mvp.view.BaseView;

public interface CollegeProfileView extends BaseView {
    void showProfile(CacheSpaceMessage spaceMessage);
}
