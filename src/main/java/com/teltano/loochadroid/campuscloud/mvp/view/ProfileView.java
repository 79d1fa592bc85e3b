package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.mvp.view.BaseView;
import java.util.List;

/**
 * A user's profile: the cached user, the student info, albums and friend state.
 */
public interface ProfileView extends BaseView {
    void setCacheUser(CacheUser cacheUser);
    void setRealtimeInfo(CacheStudent student);
    /**
     * Sets the alias text directly; loadUserAlias instead reads it for a user id.
     */
    void setUserAlias(String userAlias);
    void showStudentInfo(CacheStudent student);
    void showAlbums(List<CachePhoto> photos);
    void setBlocked(boolean blocked);
    void setDeleteGroupMemberVisibility(int visibility);
    void enableLoveArea();
    void enablePraiseArea();
    /** Shows the alias the user gave this friend (read from the friends table). */
    void loadUserAlias(String userId);
    /** The friend was deleted. */
    void onCloseFriendDeleted();
    /** The campus admin account hides the admin entries (View.GONE). */
    void setAdminVisibility(int visibility);
    void setHeartDistanceVisibility(int visibility);
    void showRemindStatus(String userId);
}
