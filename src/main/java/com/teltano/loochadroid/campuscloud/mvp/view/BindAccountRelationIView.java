/*
 * Account relation screen: it holds recommended students and replaces them, clearing first when
 * isClear is set. It shows or hides a not-bound state by type, sets the title and friend text, and
 * gives its page id.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface BindAccountRelationIView extends IView {
    List<RecommendStudent> getRecommendStudents();
    void hideNotBound();
    void setRecommendStudents(List<RecommendStudent> recommendStudents, boolean isClear);
    void showNotBound(int type);
    void showTitle(String content);
    void updateFriend(String content);
    String getPageId();
}
