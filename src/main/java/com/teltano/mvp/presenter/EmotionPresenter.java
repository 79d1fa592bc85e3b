package com.teltano.mvp.presenter;

import android.content.Context;

/**
 * The presenter of the emotion panel: the common (recently used) emotions, the local ones and the
 * downloaded emoji packages.
 */
public interface EmotionPresenter<V> extends IPresenter<Context, V> {
    void addEmoji();

    /**
     * Whether the panel shows its page numbers.
     */
    boolean needShowPagerNumber();

    void onEmotionSelected(int position);

    void setNeedAnimationEmoji(boolean isNeedEmoji);
}
