/*
 * An audio player view set by name and URL, showing progress, duration and loading, paused or
 * playing.
 */
package com.teltano.mvp.view;

public interface IAudioPlayerView extends BaseView {
    void setAudioName(String url);
    void setAudioUrl(String url);
    void setCurrentAudioPlayProgress(int progress);
    void setDuration(long duration);
    void showLoading();
    void showPaused();
    void showPlaying();
}
