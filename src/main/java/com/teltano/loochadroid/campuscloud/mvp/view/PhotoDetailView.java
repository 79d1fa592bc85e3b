/*
 * View contract for a paged photo viewer: setOriginViewInfo takes the origin view's position and
 * size, the source size, the photo source and the status bar height used by startEnterAnimation,
 * setPhotos feeds the pages, and setPageIndicator shows the current page of count.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.PhotoSimpleInfo;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface PhotoDetailView extends IView {
    void setOriginViewInfo(Object originViewX, Object originViewY, Object originViewWidth, Object originViewHeight, Object srcWidth, Object srcHeight, String photoSrc, Object statusHeight);
    void setPageIndicator(int current, int count);
    void setPhotos(List<PhotoSimpleInfo> list, boolean loaded);
    void startEnterAnimation();
}
