package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.LikeGift;
import com.teltano.loochadroid.model.server.campus.StoreUser;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface GiftLikeView extends IView {
    void setEmptyVisibility(int visibility);
    void setGifts(List<LikeGift> gifts,boolean next);
    void setLoadingState(int state);
    void showUserInfo(StoreUser user);
    void setListVisibility(Object VISIBLE);
    void showLikes(List<LikeGift> likes, boolean arg1);
    void showUser(Object user);
}
