package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.teltano.mvp.presenter.IPresenter;

public interface CommentContentPresenter<V> extends IPresenter<FragmentActivity, V> {
    void onPictureClick(int arg0, View v);
    void onVideoClick();
}
