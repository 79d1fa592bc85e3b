/*
 * A BasePresenter contract for notices that clears them, marks them read, opens a fall-in-love
 * page by id or the group notice, and takes a Void-bodied Loader result.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.BasePresenter;

public interface NoticePresenter<V> extends BasePresenter<V> {
    void cleanNotices();
    void markNoticesRead();
    void onOperationFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result);
    void openFallInLove(String loochaId);
    void openGroupNotice();
}
