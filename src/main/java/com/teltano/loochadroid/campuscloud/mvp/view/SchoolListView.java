/*
 * Shows SchoolNew items; append chooses adding to the list over replacing it.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.SchoolNew;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface SchoolListView extends IView {
    void showNews(List<SchoolNew> schools, boolean append);
}
