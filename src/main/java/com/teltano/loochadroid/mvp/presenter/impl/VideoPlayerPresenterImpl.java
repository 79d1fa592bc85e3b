/*
 * Plays one video from the intent's data uri. initUIData wires both seek bars and the VideoView's
 * listeners to this presenter and starts loading, and onPrepared then starts or restores playback.
 * Two runnables posted on the UI handler keep the screen current: progressUpdater every half
 * second while playing, and rateUpdater every second while the stream buffers. The prepared flag
 * holds off seeking and play/pause until the player is ready. resumePosition and resumePlaying
 * carry the state across onPause to a later onPrepared, and onDestroy removes both runnables so
 * none outlives the view.
 */
package com.teltano.loochadroid.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Process;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.media.VolumeLevel;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.mvp.presenter.VideoPlayerPresenter;
import com.teltano.loochadroid.mvp.view.VideoPlayerView;
import com.teltano.mvp.presenter.base.BasePresenter2;

/**
 * Plays the video of the screen's intent (its data uri) in the view's VideoView: the play / pause
 * button, the progress and buffer on the seek bar, the times, the media volume on the volume bar,
 * and, while a stream buffers, the download rate. Playback pauses with the screen.
 */
public class VideoPlayerPresenterImpl extends BasePresenter2<VideoPlayerView> implements VideoPlayerPresenter<VideoPlayerView>,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Milliseconds between progress refreshes; progressUpdater reposts itself at this pace while
     * playing.
     */
    private static final int PROGRESS_INTERVAL = 500;
    /**
     * Milliseconds between rate samples, and also the divisor that turns a byte delta into bytes
     * per second.
     */
    private static final int RATE_INTERVAL = 1000;

    private AudioManager audioManager;
    private boolean prepared;
    /**
     * Playback position in ms saved by onPause; onCompletion sets it back to 0 so a finished video
     * does not seek back to its end.
     */
    private int resumePosition;
    /**
     * Starts true so the first onPrepared plays at once; onPause then stores whether the video was
     * playing.
     */
    private boolean resumePlaying = true;
    /**
     * True between MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END; rateUpdater stops
     * reposting once it turns false.
     */
    private boolean buffering;
    /**
     * Last sample of this app's received bytes; 0 means no sample yet, so the next tick only
     * records a baseline.
     */
    private long lastRxBytes;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            VideoView videoView = getView().getVideoView();
            int duration = videoView.getDuration();
            int position = videoView.getCurrentPosition();
            if (duration > 0) {
                // Turns the position into a percent on the 0..100 bar, in long so position * 100
                // cannot overflow; 90000 ms of 180000 ms gives 50.
                getView().setSeekBarProgress((int) (position * 100L / duration));
            }
            getView().setSeekBarSecondaryProgress(videoView.getBufferPercentage());
            getView().setCurrentTime(MusicService.formatDuration(position / 1000));
            // Reposts itself; only pause, completion, error and onDestroy remove it.
            getUI().postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final Runnable rateUpdater = new Runnable() {
        @Override
        public void run() {
            long rx = TrafficStats.getUidRxBytes(Process.myUid());
            // Skips the first tick, which has no baseline, and a counter that went backwards, so
            // no negative rate is shown.
            if (lastRxBytes > 0 && rx >= lastRxBytes) {
                // Bytes per interval, scaled to bytes per second and then to KB: 2,048,000 bytes
                // over 1000 ms gives 2,048,000 * 1000 / 1000 / 1024 = 2000KB/s.
                getView().setDownloadRate((rx - lastRxBytes) * 1000 / RATE_INTERVAL / 1024 + "KB/s");
            }
            lastRxBytes = rx;
            if (buffering) {
                getUI().postDelayed(this, RATE_INTERVAL);
            }
        }
    };

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        Uri uri = intent == null ? null : intent.getData();
        // Without a data uri there is nothing to play, so the screen closes before any view is
        // wired.
        if (uri == null) {
            getContext().finish();
            return;
        }
        getView().setTitle(uri.getLastPathSegment());
        // The progress bar works in percent; onProgressChanged maps a drag back to milliseconds.
        getView().getSeekBar().setMax(100);
        getView().getSeekBar().setOnSeekBarChangeListener(this);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = getView().getVolumeSeekBar();
        // The volume bar uses the music stream's own steps, so its progress is the stream volume
        // index itself.
        volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(this);
        showVolume(volume.getProgress(), volume.getMax());

        VideoView videoView = getView().getVideoView();
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        // The spinner stays until onPrepared or onError hides it.
        getView().setProgressVisible(true);
        videoView.setVideoURI(uri);
    }

    /**
     * Sorts the volume into thirds of max: with max 15, 0 is MUTE, 1 to 5 SMALL, 6 to 10 MEDIUM,
     * and 11 to 15 LARGE.
     */
    private void showVolume(int volume, int max) {
        VolumeLevel level;
        if (volume <= 0) {
            level = VolumeLevel.MUTE;
        } else if (volume * 3 <= max) {
            level = VolumeLevel.SMALL;
        } else if (volume * 3 <= max * 2) {
            level = VolumeLevel.MEDIUM;
        } else {
            level = VolumeLevel.LARGE;
        }
        getView().setVolumeLevel(level);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        getView().setProgressVisible(false);
        getView().setTotalTime(MusicService.formatDuration(mp.getDuration() / 1000));
        // Restores the position onPause saved; 0, for a fresh or finished video, plays from the
        // start.
        if (resumePosition > 0) {
            getView().getVideoView().seekTo(resumePosition);
        }
        // Resumes only if the video was playing when the screen paused; otherwise the play button
        // shows.
        if (resumePlaying) {
            start();
        } else {
            getView().showPaused();
        }
    }

    private void start() {
        getView().getVideoView().start();
        getView().showPlaying();
        // Removing before posting keeps repeated start calls from running two progress loops.
        getUI().removeCallbacks(progressUpdater);
        getUI().post(progressUpdater);
    }

    private void pause() {
        getView().getVideoView().pause();
        getUI().removeCallbacks(progressUpdater);
        getView().showPaused();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        getUI().removeCallbacks(progressUpdater);
        // A later prepare then starts from the beginning.
        resumePosition = 0;
        // Fills the bar to the end directly, since the updater has stopped and may have last drawn
        // a smaller value.
        getView().setSeekBarProgress(100);
        getView().showPaused();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        getUI().removeCallbacks(progressUpdater);
        getView().setProgressVisible(false);
        ToastUtil.show(getContext(), R.string.video_err, 0);
        // Returning true marks the error as handled, so VideoView neither shows its own error
        // handling nor calls onCompletion.
        return true;
    }

    /** Shows the spinner and the download rate while the stream buffers. */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            buffering = true;
            getView().setProgressVisible(true);
            // Reset so the first tick of this buffering only takes a baseline instead of measuring
            // from an old sample.
            lastRxBytes = 0;
            // Posts at once; the runnable stops itself once buffering is false.
            getUI().post(rateUpdater);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = false;
            getView().setProgressVisible(false);
            getView().setDownloadRate("");
        }
        // False leaves the player's own handling of the info in place.
        return false;
    }

    @Override
    public void onPlayPauseClicked() {
        // Taps before onPrepared are ignored, since the VideoView is not ready to start or pause.
        if (!prepared) {
            return;
        }
        VideoView videoView = getView().getVideoView();
        if (videoView.isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    @Override
    public void onBackClicked() {
        getContext().finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags act; otherwise the updater's own setSeekBarProgress calls would seek the
        // video in a loop.
        if (!fromUser) {
            return;
        }
        // One listener serves both bars, told apart by identity.
        if (seekBar == getView().getVolumeSeekBar()) {
            // Flag 0 shows no system volume panel, since the bar itself shows the level.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            showVolume(progress, seekBar.getMax());
        } else if (prepared) {
            VideoView videoView = getView().getVideoView();
            // Percent to ms in long so duration * progress cannot overflow; 50 on a 180000 ms
            // video seeks to 90000.
            videoView.seekTo((int) ((long) videoView.getDuration() * progress / 100));
        }
    }

    /** The controls stay while the user drags. */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        getView().cancelHideControls();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        getView().scheduleHideControls();
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoView videoView = getView().getVideoView();
        // Before prepare there is no position to save, so the defaults of start and play stay.
        if (prepared) {
            resumePosition = videoView.getCurrentPosition();
            resumePlaying = videoView.isPlaying();
            if (resumePlaying) {
                pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        getUI().removeCallbacks(progressUpdater);
        getUI().removeCallbacks(rateUpdater);
        // The view may already be gone here, and stopPlayback is then skipped.
        if (getView() != null) {
            getView().getVideoView().stopPlayback();
        }
        super.onDestroy();
    }
}
