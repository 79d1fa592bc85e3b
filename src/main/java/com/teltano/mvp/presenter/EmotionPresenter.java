package com.teltano.mvp.presenter;

import android.support.v4.app.FragmentActivity;

public interface EmotionPresenter<V> extends IPresenter<FragmentActivity, V> {
    void addEmoji();
    boolean needShowPagerNumber();
    void onEmotionSelected(Object position);
    void setNeedAnimationEmoji(Object isNeedEmoji);
}
