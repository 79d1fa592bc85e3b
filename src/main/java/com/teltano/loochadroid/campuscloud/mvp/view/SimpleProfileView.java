package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface SimpleProfileView extends IView {
    void bindPhotos(List<CachePhoto> photos);
    void bindStudent(CacheStudent student);
    void bindVisitor(String receiver);
    void enableLoveArea();
    void enablePraiseArea();
    void finishWithResult();
    void setCacheUser(CacheUser user);
    void setDeleteGroupMemberVisible(int visible);
    void setHeartDistanceVisible(int visible);
    void setRealtimeInfo(CacheStudent student);
    void setUserAlias(String alias);
    void updateUserBlocked(boolean isStrange);
    String getPageName();
}
