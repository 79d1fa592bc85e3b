/*
 * Presenter contract for a space message view: it exposes its CacheSpaceBase and opens the detail
 * of a tapped comment.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.mvp.presenter.BasePresenter;

public interface SpaceMessagePresenterContract<V> extends BasePresenter<V> {
    CacheSpaceBase getCacheSpace();
    void openCommentDetail(CacheComment cacheComment);
}
