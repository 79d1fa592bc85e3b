/*
 * View contract for a RecommendUser list that showUsers replaces or extends, with a call to reset
 * the scroll position.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface MemeUserDisplay extends BaseView {
    void resetScrollPosition();
    void showUsers(List<RecommendUser> users, boolean needAppend);
}
