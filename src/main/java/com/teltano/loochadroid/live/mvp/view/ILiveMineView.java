/*
 * Declares a view that shows anchor info, a list of avatar addresses, and favors, with a flag for
 * whether those favors are a further page.
 */
package com.teltano.loochadroid.live.mvp.view;

import com.teltano.loochadroid.live.model.server.AnchorInfo;
import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.mvp.view.BaseView;

import java.util.List;

public interface ILiveMineView extends BaseView {
    void setInfo(AnchorInfo info);

    void setAvatar(List<String> avatars);

    void setFavors(List<VideoFavorInfo> favors, boolean isLoadMore);
}
