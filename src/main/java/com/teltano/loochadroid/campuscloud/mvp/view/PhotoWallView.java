/*
 * A photo wall. The presenter sets photos and tags, loads more, and forwards pull, scroll, refresh
 * and custom events. The view shows or hides its waterfall background and tag bar, and shows a
 * no-more-data tip.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CachePersonalPhoto;
import com.teltano.loochadroid.cachebean.CachePhotoTag;
import com.teltano.mvp.view.BaseView;
import java.util.ArrayList;
import java.util.List;

public interface PhotoWallView extends BaseView {
    ArrayList<CachePersonalPhoto> getPersonalPhotos();
    void hideWaterFallBackground();
    boolean isLoadingMore();
    void loadMore();
    void onCustomEvent(int messageId, Object content);
    void onPullDownStart();
    void onPullUpStart();
    void onRefreshEnd();
    void onScrollBottom();
    void onScrollTop();
    void setGender(int gender);
    void setGridPadding(int left, int top, int right, int bottom);
    void setMoveBar(int maxDistance);
    /**
     * isAnimation chooses whether the new photos are shown with animation.
     */
    void setPhotos(List<CachePersonalPhoto> photos,boolean isAnimation);
    void showWaterFallBackground();
    void onFirstPageLoaded();
    void setTagBarVisibility(int visibility);
    void setTags(List<CachePhotoTag> tags);
    void showNoMoreData(String tips);
}
