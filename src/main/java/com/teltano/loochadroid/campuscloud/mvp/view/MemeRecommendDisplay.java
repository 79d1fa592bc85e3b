package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.MemeRecommend;
import com.teltano.mvp.view.BaseView;

/**
 * The recommendation card of the meme page (MemeRecommendView, RecommendPresenter).
 */
public interface MemeRecommendDisplay extends BaseView {
    /**
     * Gives the card the loaded recommendation; the other two methods cover the cases with nothing
     * to show.
     */
    void setDatas(MemeRecommend memeRecommend);
    /** The recommendation of this index (query type) could not be loaded. */
    void showEmptyState(int recommendIndex, String errorMessage);
    /** Nothing left to recommend: the lot view shows. */
    void showNoRecommend();
}
