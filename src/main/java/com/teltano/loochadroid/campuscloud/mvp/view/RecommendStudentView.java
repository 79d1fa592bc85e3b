/*
 * Lists recommended students with a title and an empty view; the presenter reads the current list
 * back through getListData.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface RecommendStudentView extends IView {
    List<RecommendStudent> getListData();
    void setTitle(String title);
    void showEmptyView(Object arg0);
    void showStudents(List<RecommendStudent> students, Object arg1);
}
