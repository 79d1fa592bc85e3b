/*
 * Callbacks for an anchor info screen: anchor info, user info with a nullable Integer follow flag,
 * contribution image URLs and a follow-success notice.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.live.model.server.AnchorInfo;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface AnchorInfoView extends BaseView {
    void onFollowSuccess();
    void setContributeInfo(List<String> favorUrlList);
    void setInfo(AnchorInfo item);
    void setUserInfo(UserInfo userInfo, Integer isFollow);
}
