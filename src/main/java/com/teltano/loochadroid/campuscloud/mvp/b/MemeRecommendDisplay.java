package com.teltano.loochadroid.campuscloud.mvp.b;

import com.teltano.loochadroid.model.server.campus.MemeRecommend;
import com.teltano.mvp.view.BaseView;

public interface MemeRecommendDisplay extends BaseView {
    void onLoadFailed(int recommendIndex, String errorMessage);
    void setDatas(MemeRecommend memeRecommend);
    void showLotView();
}
