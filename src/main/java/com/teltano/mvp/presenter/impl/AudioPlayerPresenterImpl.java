/*
 * Binds one SyncFile from a message to a player view and drives it through the MusicService
 * singleton. setAudio and its five alias methods store the file and show its name and length, play
 * hands the file to the service, and the service's state callbacks come back through
 * onStateChanged. Each state is shown through a private show method that picks the call for
 * whichever of the three view interfaces the view implements. While this file plays, a
 * self-reposting runnable posted through getUI() reads the service's progress; the listening and
 * playing flags start and end that loop.
 */
package com.teltano.mvp.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.mvp.presenter.AudioPlayerPresenter;
import com.teltano.mvp.presenter.ContextViewPresenter;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.mvp.view.AudioPlayerCallback;
import com.teltano.mvp.view.AudioPlayerView;
import com.teltano.mvp.view.IAudioPlayerView;

/**
 * Plays one audio file through the shared MusicService and mirrors the service's state on its
 * view (an AudioPlayerCallback, an AudioPlayerView or an IAudioPlayerView): loading, playing,
 * stopped, and the progress while this file plays. It listens to the service between onStart
 * and onStop.
 */
public class AudioPlayerPresenterImpl<V> extends BasePresenter<Context, V> implements ContextViewPresenter<Context, V>,
        AudioPlayerPresenter<Context, V>, MusicService.MusicStateChangeListener {
    /** How often the progress is read while this file plays, in ms. */
    private static final int PROGRESS_INTERVAL = 500;

    private String playerUUID;
    private String messageId;
    private SyncFile syncFile;
    /**
     * True while registered with the service; it keeps the listener from being added or removed
     * twice.
     */
    private boolean listening;
    /**
     * Whether the last handled state was PLAY for this file; it keeps the progress loop running
     * and lets a repeated PLAY skip posting the updater again.
     */
    private boolean playing;

    /**
     * Reposts itself every PROGRESS_INTERVAL ms for as long as playing stays true.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // A run still queued after playback ended stops here without reposting.
            if (!playing) {
                return;
            }
            MusicService service = MusicService.getInstance();
            showProgress(service.getProgress(), service.getPositionText());
            getUI().postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    public void setPlayerUUID(String playerUUID) {
        this.playerUUID = playerUUID;
    }

    public String getPlayerUUID() {
        return playerUUID;
    }

    /**
     * Binds the file and shows its name and length; the play state follows on the next service
     * callback (at once when listening).
     */
    @Override
    public void setAudio(String messageId, SyncFile file) {
        this.messageId = messageId;
        this.syncFile = file;
        if (file != null) {
            // The message id is also stamped on the file itself; play stamps it again before each
            // start.
            file.messageId = messageId;
        }
        V view = getView();
        // A null file still replaces the old binding above, but nothing is shown.
        if (file == null || view == null) {
            return;
        }
        // Example: metadata duration 12 gives 12 for an AudioPlayerView and 12000 for the other
        // two view kinds.
        long duration = getDuration(file);
        // The view kinds are checked in this order, so a view implementing more than one is
        // treated as the first match; every show method keeps the same order.
        if (view instanceof AudioPlayerCallback) {
            ((AudioPlayerCallback) view).setAudioName(file.name);
            // This view takes ms.
            ((AudioPlayerCallback) view).setDuration(duration * 1000);
        } else if (view instanceof AudioPlayerView) {
            ((AudioPlayerView) view).setAudioName(file.name);
            ((AudioPlayerView) view).setDuration(duration);
        } else if (view instanceof IAudioPlayerView) {
            ((IAudioPlayerView) view).setAudioName(file.name);
            ((IAudioPlayerView) view).setAudioUrl(file.uri);
            ((IAudioPlayerView) view).setDuration(duration * 1000);
        }
        // Replays the service's current state for the newly bound file; the null locale and file
        // are harmless because onStateChanged reads neither.
        if (listening) {
            onStateChanged(MusicService.getInstance().getState(), null, null);
        }
    }

    @Override
    public void setFile(String messageId, SyncFile file) {
        setAudio(messageId, file);
    }

    @Override
    public void loadAudio(String messageId, SyncFile file) {
        setAudio(messageId, file);
    }

    @Override
    public void bindSyncFile(String messageId, SyncFile file) {
        setAudio(messageId, file);
    }

    @Override
    public void bindVoiceFile(String messageId, SyncFile file) {
        setAudio(messageId, file);
    }

    @Override
    public void setAudioSource(String messageId, SyncFile file) {
        setAudio(messageId, file);
    }

    /** The length from the file's metadata (as the recorder stores it, in seconds); 0 when unknown. */
    private static long getDuration(SyncFile file) {
        // No metadata counts as an unknown length, shown as 0.
        if (TextUtils.isEmpty(file.meta_data)) {
            return 0;
        }
        // Unparsable JSON is caught and also yields 0.
        try {
            FileMetaData metaData = JsonUtil.getObject(file.meta_data, FileMetaData.class);
            return metaData == null ? 0 : metaData.duration;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Starts this file (the service pauses whatever else plays); a second call while this file
     * plays pauses it.
     */
    @Override
    public void play() {
        if (syncFile == null) {
            return;
        }
        // Registers before starting so the PREPARE and PLAY callbacks reach this view even when
        // onStart has not run.
        ensureListening();
        syncFile.messageId = messageId;
        MusicService.getInstance().playFile(syncFile, true);
    }

    @Override
    public void togglePlay() {
        play();
    }

    @Override
    public void seekTo(int progress) {
        // Seeking and stopping act only while the service holds this file, so one player cannot
        // move or stop another file's playback.
        if (isCurrent()) {
            MusicService.getInstance().seekToPercent(progress);
        }
    }

    @Override
    public void stop() {
        if (isCurrent()) {
            MusicService.getInstance().stop();
        }
    }

    private boolean isCurrent() {
        return syncFile != null && MusicService.getInstance().isCurrentFile(syncFile);
    }

    private void ensureListening() {
        if (!listening) {
            listening = true;
            MusicService.getInstance().addStateListener(this);
        }
    }

    /**
     * Also clears playing and drops any queued progress run, so no update reaches the view after
     * onStop or onDestroy.
     */
    private void stopListening() {
        if (listening) {
            listening = false;
            MusicService.getInstance().removeStateListener(this);
        }
        playing = false;
        getUI().removeCallbacks(progressUpdater);
    }

    @Override
    public void onStart() {
        super.onStart();
        ensureListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopListening();
    }

    @Override
    public void onDestroy() {
        stopListening();
        super.onDestroy();
    }

    /**
     * A state of another file shows this player as stopped.
     */
    @Override
    public void onStateChanged(MusicService.State state, MusicService.Locale locale, CacheFile cacheFile) {
        if (getView() == null) {
            return;
        }
        // The service reports one shared state; for any other file it is mapped to STOP so this
        // view shows idle.
        if (!isCurrent()) {
            state = MusicService.State.STOP;
        }
        // wasPlaying keeps a repeated PLAY callback from posting a second updater, which would
        // double the update rate.
        boolean wasPlaying = playing;
        playing = state == MusicService.State.PLAY;
        switch (state) {
            case PREPARE:
                showLoading();
                break;
            case PLAY:
                showPlaying();
                if (!wasPlaying) {
                    getUI().post(progressUpdater);
                }
                break;
            // Every state other than PREPARE and PLAY ends the progress loop; only STOP resets the
            // shown progress, other states keep it.
            default:
                getUI().removeCallbacks(progressUpdater);
                showStopped(state == MusicService.State.STOP);
                break;
        }
    }

    /**
     * AudioPlayerView has no loading state, so it shows the pause icon while preparing.
     */
    private void showLoading() {
        V view = getView();
        if (view instanceof AudioPlayerCallback) {
            ((AudioPlayerCallback) view).showLoading();
        } else if (view instanceof AudioPlayerView) {
            ((AudioPlayerView) view).showPauseIcon();
        } else if (view instanceof IAudioPlayerView) {
            ((IAudioPlayerView) view).showLoading();
        }
    }

    private void showPlaying() {
        V view = getView();
        if (view instanceof AudioPlayerCallback) {
            ((AudioPlayerCallback) view).showPlaying();
        } else if (view instanceof AudioPlayerView) {
            ((AudioPlayerView) view).resumePlaying();
        } else if (view instanceof IAudioPlayerView) {
            ((IAudioPlayerView) view).showPlaying();
        }
    }

    /**
     * reset is true only for STOP: an AudioPlayerCallback's progress goes back to 0 and an
     * AudioPlayerView shows the full length again; an IAudioPlayerView ignores it.
     */
    private void showStopped(boolean reset) {
        V view = getView();
        if (view instanceof AudioPlayerCallback) {
            if (reset) {
                ((AudioPlayerCallback) view).setCurrentAudioPlayProgress(0);
            }
            ((AudioPlayerCallback) view).showStopped();
        } else if (view instanceof AudioPlayerView) {
            ((AudioPlayerView) view).showPlayIcon();
            if (reset && syncFile != null) {
                ((AudioPlayerView) view).setDuration(getDuration(syncFile));
            }
        } else if (view instanceof IAudioPlayerView) {
            ((IAudioPlayerView) view).showPaused();
        }
    }

    /**
     * Only AudioPlayerView also gets the position text.
     */
    private void showProgress(int progress, String positionText) {
        V view = getView();
        if (view instanceof AudioPlayerCallback) {
            ((AudioPlayerCallback) view).setCurrentAudioPlayProgress(progress);
        } else if (view instanceof AudioPlayerView) {
            ((AudioPlayerView) view).setCurrentAudioPlayProgress(progress);
            ((AudioPlayerView) view).setTime(positionText);
        } else if (view instanceof IAudioPlayerView) {
            ((IAudioPlayerView) view).setCurrentAudioPlayProgress(progress);
        }
    }
}
