package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.mvp.view.IView;
import java.util.ArrayList;
import java.util.List;

public interface FriendSearchView2 extends IView {
    void close();
    void showSearchResult(List<RecommendStudent> students,boolean isClear);
    boolean useTranslucentStatusBar();
    void showEmptyState(Object arg0);
    void showStudents(ArrayList<RecommendStudent> students, boolean arg1);
}
