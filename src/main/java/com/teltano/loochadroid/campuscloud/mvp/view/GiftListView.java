package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.Gift;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface GiftListView extends IView {
    void setEmptyVisibility(int visibility);
    void setGifts(List<Gift> gifts,boolean next);
    void setLoadingState(int state);
    void setEmptyViewVisibility(Object VISIBLE);
    void showGifts(List<Gift> gifts, boolean arg1);
}
