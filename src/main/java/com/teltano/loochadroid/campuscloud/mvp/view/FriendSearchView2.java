/*
 * Student search screen: shows students appended or replacing and an empty tip, closes, and says
 * whether to use a translucent status bar.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.mvp.view.IView;
import java.util.ArrayList;
import java.util.List;

public interface FriendSearchView2 extends IView {
    void close();
    boolean useTranslucentStatusBar();
    void showEmptyState(String tips);
    void showStudents(List<RecommendStudent> students, boolean append);
}
