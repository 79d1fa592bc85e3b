package com.teltano.mvp.presenter;

import android.support.v4.app.FragmentActivity;

public interface AudioPlayerPresenter<T, V> extends IPresenter<FragmentActivity, V> {
    void play();
}
