package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.mvp.presenter.IPresenter;

/**
 * The presenter of a detail page's head: the space message (or other space element) it shows.
 */
public interface DetailPresenter<T, V> extends IPresenter<FragmentActivity, V> {
    /**
     * Neither getter uses T. Both return the element as CacheSpaceBase.
     */
    CacheSpaceBase getSpace();
    CacheSpaceBase getSpaceMessage();
    void loadMore();
    void loadSpace();
    void refresh();
    /**
     * Takes an explicit page number, unlike loadMore and refresh, which take none.
     */
    void requestPage(int page);
    void setOnLoadSpaceDetailListener(DetailPresenter.OnLoadSpaceDetailListener l);

    /**
     * Told when the detail's element was loaded, with the user it was loaded for.
     */
    interface OnLoadSpaceDetailListener {
        /**
         * userId travels with the element, so the listener needs no second lookup.
         */
        void onLoadSpaceDetail(CacheSpaceBase space, String userId);
    }
}
