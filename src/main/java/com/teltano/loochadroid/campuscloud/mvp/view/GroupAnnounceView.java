/*
 * View contract for a list of CacheSpaceMessage entries that setDataList replaces or extends, plus
 * single added messages and user info.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface GroupAnnounceView extends BaseView {
    void addMessage(Object message);
    void setDataList(List<CacheSpaceMessage> list, boolean append);
    void setUserInfo(String userId, Object fromNotice);
}
