package com.teltano.mvp.view;

/**
 * A voice player that shows a play / pause icon and the played time.
 */
public interface AudioPlayerView extends BaseView {
    void setCurrentAudioPlayProgress(int progress);

    void setAudioName(String audioName);

    void setDuration(long duration);

    /**
     * Shows the played time as text given by the caller, next to the play or pause icon.
     */
    void setTime(String time);

    void showPlayIcon();

    void showPauseIcon();

    void resumePlaying();
}
