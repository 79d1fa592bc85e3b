package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.mvp.view.BaseView;

/**
 * The profile panel behind the sliding screens: the user, or the login entries when signed out.
 */
public interface SlidingProfileView extends BaseView {
    /**
     * Shows the student; setLevelUpClickable turns the level up entry on or off.
     */
    void bindStudent(CacheStudent student);
    void setLevelUpClickable(boolean clickable);
}
