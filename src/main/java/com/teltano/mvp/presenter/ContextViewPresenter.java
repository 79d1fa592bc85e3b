package com.teltano.mvp.presenter;

import android.support.v4.app.FragmentActivity;

public interface ContextViewPresenter<T, V> extends IPresenter<FragmentActivity, V> {
    void play();
    void seekTo(Object progress);
    void setPlayerUUID(String playerUUID);
}
