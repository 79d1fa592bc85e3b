package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.PhotoSimpleInfo;
import com.teltano.mvp.view.IView;
import java.util.List;

/**
 * A photo pager: setPageIndicator shows current of count, and the enter animation starts from the
 * origin view.
 */
public interface PhotoDetailView extends IView {
    void setOriginViewInfo(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, String photoSrc, Object arg7);
    void setPageIndicator(int current, int count);
    void setPhotos(List<PhotoSimpleInfo> list, boolean arg1);
    void startEnterAnimation();
}
