package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.mvp.view.IView;
import java.util.List;

/**
 * The view of the student search by school or city (ActFindFriendByKeyword, StudentSearchPresenter).
 */
public interface NearbyUserView extends IView {
    void resetList();
    void setGender(int gender);
    void setHeader(String headInfo, String schoolName, String modifyName);
    /**
     * Hides or shows the header that setHeader fills.
     */
    void setHeaderVisibility(int visibility);
    /**
     * clearBeforeAdd true replaces the shown students; false appends them to the list.
     */
    void setStudents(List<RecommendStudent> students, boolean clearBeforeAdd);
    void setTitle(String title);
    /** Nothing was found on the first page. */
    void showEmptyView(String message);
}
