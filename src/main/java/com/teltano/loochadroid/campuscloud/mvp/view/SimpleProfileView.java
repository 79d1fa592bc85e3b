package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheStudent;
import java.util.List;

public interface SimpleProfileView extends ProfileView {
    void bindPhotos(List<CachePhoto> photos);
    void bindStudent(CacheStudent student);
    void bindVisitor(String receiver);
    void finishWithResult();
    void setDeleteGroupMemberVisible(int visible);
    void setHeartDistanceVisible(int visible);
    void updateUserBlocked(boolean isStrange);
    String getPageName();
}
