package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface GroupAnnounceView extends BaseView {
    void addMessage(Object arg0);
    void setDataList(List<CacheSpaceMessage> list, boolean arg1);
    void setUserInfo(String userId, Object fromNotice);
}
