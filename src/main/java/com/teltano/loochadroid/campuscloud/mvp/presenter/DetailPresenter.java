package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface DetailPresenter<T, V> extends IPresenter<FragmentActivity, V> {
    boolean getSpace();
    void loadMore();
    void loadSpace();
    void refresh();
    void requestPage(Object page);
    void setOnLoadSpaceDetailListener(DetailPresenter.OnLoadSpaceDetailListener l);

    interface OnLoadSpaceDetailListener {
    }
}
