package com.teltano.loochadroid.campuscloud.appui.view.recommend;

import com.teltano.loochadroid.model.server.RecommendUser;

/**
 * A page that can show a recommended user.
 */
public interface RecommendHost {
    /**
     * This tells whether the page currently shows a recommended user.
     */
    boolean isShowRecommend();

    void showRecommendView(RecommendUser user);
}
