package com.teltano.mvp.view;

import com.teltano.loochadroid.model.server.RecommendUser;

/**
 * A view that shows a loading / no-data overlay while its presenter fetches data.
 */
public interface IViewDataLoading extends IView {
    void showDataLoading(String message);

    void showNoData(String message);

    void dismissDataLoadingView();

    /**
     * Shows a recommended user in the view; isShowRecommend tells whether that view is on.
     */
    void showRecommendView(RecommendUser user);

    boolean isShowRecommend();
}
