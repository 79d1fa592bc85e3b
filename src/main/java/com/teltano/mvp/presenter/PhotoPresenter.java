package com.teltano.mvp.presenter;

import android.support.v4.app.FragmentActivity;

public interface PhotoPresenter<V> extends IPresenter<FragmentActivity, V> {
    void onMoreClicked(int arg0);
    void saveImage(Object arg0);

    interface PhotoItem {
        Object getImageUrl();
        Object getThumbUrl();
        Object getVideoUrl();
        void setUrls(String thumb, String uri);
    }
}
