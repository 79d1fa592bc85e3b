/*
 * Declares what a video player screen exposes and shows: its VideoView and two seek bars, texts
 * for the title, times and download rate, play or pause state, volume level, progress, and timed
 * hiding of the controls.
 */
package com.teltano.loochadroid.mvp.view;

import android.widget.SeekBar;
import android.widget.VideoView;
import com.teltano.loochadroid.media.VolumeLevel;
import com.teltano.mvp.view.IView;

public interface VideoPlayerView extends IView {
    void cancelHideControls();
    SeekBar getSeekBar();
    VideoView getVideoView();
    SeekBar getVolumeSeekBar();
    void scheduleHideControls();
    void setCurrentTime(String time);
    void setDownloadRate(String speed);
    void setProgressVisible(boolean visible);
    void setSeekBarProgress(int progress);
    void setSeekBarSecondaryProgress(int mSecondaryPercent);
    void setTitle(String title);
    void setTotalTime(String time);
    void setVolumeLevel(VolumeLevel level);
    void showPaused();
    void showPlaying();
}
