package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

/**
 * Host is a FragmentActivity. It extends IPresenter directly and has no tie to BasePresenter.
 */
public interface BasePresenter2<V> extends IPresenter<FragmentActivity, V> {
    void prepareVideo(String filePath, String _path,int rotation);
}
