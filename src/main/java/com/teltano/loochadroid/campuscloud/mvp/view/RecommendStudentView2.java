package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface RecommendStudentView2 extends IView {
    void setResultCount(int count);
    void showStudents(List<RecommendStudent> users, boolean isFirst);
    void showEmpty(Object arg0);
    void showTotalCount(Object arg0);
}
