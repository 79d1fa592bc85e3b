package com.teltano.loochadroid.campuscloud.mvp.view;

import android.view.View;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface ProfileView extends BaseView {
    void setCacheUser(CacheUser cacheUser);
    void setRealtimeInfo(CacheStudent student);
    void setUserAlias(String userAlias);
    void loadUserAlias(String userId);
    void onCloseFriendDeleted();
    void refreshRelation();
    void setAdminVisibility(Object GONE);
    void setBlockedState(Object isBlocked);
    void setMemberVisibility(Object VISIBLE);
    void showPhotos(List<CachePhoto> list);
    void onPanelSlide(View panel, float slideOffset);
    void bindStudent(CacheStudent student);
    void onPanelClosed(View panel);
    void onPanelOpened(View panel);
    void setLevelUpClickable(boolean clickable);
}
