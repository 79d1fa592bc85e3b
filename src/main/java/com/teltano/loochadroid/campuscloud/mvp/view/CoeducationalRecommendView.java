package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.mvp.view.IView;
import java.util.ArrayList;

public interface CoeducationalRecommendView extends IView {
    void hideLoading();
    void showLoading();
    void showStudents(ArrayList<RecommendStudent> list, Object loadType);
    void updateState(Object needsInitialLoad, Object birthUnset, Object arg2);
}
