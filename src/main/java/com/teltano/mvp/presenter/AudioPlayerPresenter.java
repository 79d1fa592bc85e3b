package com.teltano.mvp.presenter;

import android.content.Context;

/**
 * The presenter of a small voice player: plays its file, or pauses it while it plays.
 */
public interface AudioPlayerPresenter<C extends Context, V> extends IPresenter<C, V> {
    void play();

    /**
     * Pauses while playing, otherwise plays.
     */
    void togglePlay();
}
