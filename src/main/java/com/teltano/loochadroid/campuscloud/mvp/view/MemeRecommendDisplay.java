package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.MemeRecommend;
import com.teltano.mvp.view.IView;

public interface MemeRecommendDisplay extends IView {
    void setDatas(MemeRecommend currentRecommend);
    void showEmptyState(Object queryType, Object arg1);
    void showNoRecommend();
}
