/*
 * View contract for a student search: result lists marked as first or not, an empty state with
 * tips, and the total count.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface StudentSearchResultView extends IView {
    void showStudents(List<RecommendStudent> users, boolean isFirst);
    void showEmpty(Object tips);
    void showTotalCount(int count);
}
