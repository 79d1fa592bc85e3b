/*
 * An audio player view told the name, progress and duration, and shown loading, playing, stopped
 * or a tip.
 */
package com.teltano.mvp.view;

public interface AudioPlayerCallback extends BaseView {
    void setAudioName(String name);
    void setCurrentAudioPlayProgress(int progress);
    void setDuration(long duration);
    void showLoading();
    void showPlaying();
    void showStopped();
    void showTips(String msg);
}
