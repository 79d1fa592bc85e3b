/*
 * Gift likes screen: loading state, list visibility, likes shown fresh or as the next page, and
 * the StoreUser they belong to.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.LikeGift;
import com.teltano.loochadroid.model.server.campus.StoreUser;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface GiftLikeView extends IView {
    void setLoadingState(int state);
    void setListVisibility(int visibility);
    void showLikes(List<LikeGift> likes, boolean next);
    void showUser(StoreUser user);
}
