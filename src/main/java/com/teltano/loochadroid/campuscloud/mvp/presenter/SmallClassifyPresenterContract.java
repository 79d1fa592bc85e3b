/*
 * Presenter contract that opens a small classify or toggles its top state, and each method takes
 * the CacheSmallClassify item itself.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.mvp.presenter.BasePresenter;

public interface SmallClassifyPresenterContract<V> extends BasePresenter<V> {
    void openClassify(CacheSmallClassify classify);
    void toggleTop(CacheSmallClassify classify);
}
