/*
 * Plays one music track at a time through a single reused MediaPlayer, either from a local path
 * or, for remote files, from the address a DownloadTask returns. playFile and loadFile decide
 * whether to toggle the current track or load a new one. prepareAndPlay starts asynchronous
 * preparation, and onPrepared starts playback once it is ready. Every change of the shared state
 * field is reported to the state listeners through a Handler. The single notification listener is
 * shown on play and removed on pause, stop, completion or error. Load and playback errors show a
 * toast, release the player and clear the current file.
 */
package com.teltano.loochadroid.service;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.http.download.DownloadTask;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.audio.AudioFocusHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MusicService implements OnCompletionListener, OnErrorListener, OnPreparedListener {

    protected static MusicService instance;

    public enum State {
        STOP, PAUSE, PLAY, PREPARE
    }

    public enum Locale {
        LOCAL, SERVER
    }

    public interface MusicStateChangeListener {
        public void onStateChanged(State state, Locale locale, CacheFile cacheFile);
    }

    public interface MusicNotificationChangeListener {
        public void showNotification(CacheFile cacheFile);

        public void removeNotification(CacheFile cacheFile);
    }

    private MediaPlayer mediaPlayer;
    /**
     * Volatile because the runnables posted by notifyStateChanged read it on the handler's thread.
     */
    volatile State state = State.STOP;
    /**
     * LOCAL when the last loaded file had no file_id, SERVER otherwise. loadFile toggles instead
     * of reloading only when this value has not changed.
     */
    Locale locale = Locale.LOCAL;
    private DownloadTask downloader;
    private Set<MusicStateChangeListener> stateListeners = new HashSet<MusicStateChangeListener>();
    private MusicNotificationChangeListener notificationListener;
    private CacheFile currentFile;
    /**
     * Set only by playFile, after loading. isSameFile falls back to comparing local paths while
     * either id is empty.
     */
    private String currentFileId = "";
    private String currentMessageId = "";
    private static final String logTag = MusicService.class.getSimpleName();

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that first calls
     * getInstance.
     */
    private Handler handler = new Handler();

    private boolean looping = true;

    /**
     * Takes a duration in seconds. For example, 125 gives minute 2 and second 5, shown as 2:05.
     * Minutes are not wrapped into hours, so 3725 gives 62:05.
     */
    public static String formatDuration(long duration) {
        long second = duration % 60;
        long minute = duration / 60;
        String secondStr = "";
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = String.valueOf(second);
        }
        String minuteStr = "";
        minuteStr = String.valueOf(minute);
        return minuteStr + ":" + secondStr;

    }

    private void showNotification(CacheFile cacheFile) {
        // Only files whose syncFile.type equals the string "4" get a notification; other types
        // play without one.
        if (notificationListener != null && cacheFile != null && String.valueOf(4).equals(cacheFile.syncFile.type)) {
            notificationListener.showNotification(cacheFile);
        }
    }

    private void prepareAndPlay(String file, boolean http) {
        try {
            // A player that is still preparing is released rather than reset. The fresh player
            // created below replaces it, and onPrepared ignores any late callback from the old
            // one.
            if (state == State.PREPARE) {
                releaseMediaPlayer(false);
            }

            if (mediaPlayer == null) {
                LogUtil2.log("MusicService", "create new mediaplayer");
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(!looping);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            } else {
                LogUtil2.log("MusicService", "reset mediaplayer");
                mediaPlayer.reset();
                mediaPlayer.setLooping(!looping);
            }
            // Listeners see PREPARE before the data source is set, so a failure below is followed
            // by a STOP report.
            state = State.PREPARE;
            notifyStateChanged();
            String targetUri = null;
            if (http) {
                // Any download for the previous track is cancelled before a new DownloadTask
                // starts. The value that start returns, turned into a string, becomes the player's
                // data source.
                if (downloader != null) {
                    downloader.cancel();
                }
                downloader = new DownloadTask();
                targetUri = downloader.start(file).toString();
                mediaPlayer.setDataSource(targetUri);
            } else {
                mediaPlayer.setDataSource(file);
            }
            // Returns at once; onPrepared or onError reports the outcome later.
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
            // The toast tells missing storage apart from any other load failure.
            if (!FileUtils.hasStorage(true)) {
                PreferenceUtil.showToast(AppContext.getInstance().getString(R.string.no_sdcard), Toast.LENGTH_SHORT, 1);
            } else {
                PreferenceUtil.showToast(AppContext.getInstance().getString(R.string.music_load_error), Toast.LENGTH_SHORT, 1);
            }
            state = State.STOP;
            releaseMediaPlayer(false);
            currentFile = null;
            notifyStateChanged();
            hideNotification(currentFile);
        }
    }

    private void releaseMediaPlayer(boolean withListener) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (withListener) {
            stateListeners.clear();
        }
    }

    private void hideNotification(CacheFile cacheFile) {
        if (notificationListener != null) {
            notificationListener.removeNotification(cacheFile);
        }
    }

    /**
     * When either stored id is empty, the file counts as the same only if its local_uri equals the
     * current file's localPath. Otherwise both file_id and messageId must equal the stored ones.
     */
    private boolean isSameFile(SyncFile syncFile) {
        if (TextUtils.isEmpty(getFileId()) || TextUtils.isEmpty(getMessageId())) {
            if (currentFile == null || currentFile.localPath == null || !currentFile.localPath.equals(syncFile.local_uri)) {
                return false;
            }
        } else if (!getFileId().equals(syncFile.file_id) || !getMessageId().equals(syncFile.messageId)) {
            return false;
        }

        return true;
    }

    public static MusicService getInstance() {
        if (instance == null) {
            instance = new MusicService();
        }

        return instance;
    }

    private void notifyStateChanged() {
        if (stateListeners != null && stateListeners.size() > 0) {
            // Each listener gets its own posted runnable. The current file is captured now, but
            // state is read when the runnable runs, so a runnable reports the state at that
            // moment, which may be newer than the change that posted it.
            Iterator<MusicStateChangeListener> i = stateListeners.iterator();
            final CacheFile cacheFile = currentFile;
            while (i.hasNext()) {
                final MusicStateChangeListener listener = i.next();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStateChanged(state, locale, cacheFile);
                    }
                });
            }
        }
    }

    public void play() {
        LogUtil2.log(logTag, "play");
        if (mediaPlayer == null) {
            return;
        }

        // start is skipped if the track is already playing, but state and listeners are still
        // updated.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }

        state = State.PLAY;
        notifyStateChanged();
        showNotification(currentFile);
    }

    public void seekToPercent(int percent) {
        if (mediaPlayer == null) {
            return;
        }

        // Seeking works only while playing; a paused track keeps its position.
        if (!mediaPlayer.isPlaying()) {
            return;
        }

        // Maps a percentage onto milliseconds using int arithmetic: 25 percent of a 200000 ms
        // track seeks to 50000 ms. percent times duration must stay within int range.
        mediaPlayer.seekTo(percent * mediaPlayer.getDuration() / 100);
    }

    public void loadFile(SyncFile syncFile) {
        if (syncFile == null) {
            PreferenceUtil.showToast(AppContext.getInstance().getString(R.string.music_load_error), Toast.LENGTH_SHORT, 1);
            return;
        }
        // The previous locale is kept so the toggle test below can require the same source as the
        // current file.
        Locale prev = locale;

        CacheFile cacheFile;
        if (TextUtils.isEmpty(syncFile.file_id)) {
            locale = Locale.LOCAL;
            cacheFile = new CacheFile(syncFile.local_uri, syncFile);
        } else {
            locale = Locale.SERVER;
            cacheFile = new CacheFile(syncFile.local_uri, syncFile);
        }

        if (cacheFile != null) {


            // The request is for the loaded track when the file_id and messageId are non-empty and
            // equal, the locale is the same, and the CacheFile hashCode is equal. In that case the
            // track is paused or resumed instead of reloaded.
            if (currentFile != null && locale == prev && !TextUtils.isEmpty(cacheFile.syncFile.messageId) && !TextUtils.isEmpty(cacheFile.syncFile.file_id) &&
                    TextUtils.equals(cacheFile.syncFile.file_id, currentFile.syncFile.file_id) && TextUtils.equals(cacheFile.syncFile.messageId, currentFile.syncFile.messageId) &&
                    cacheFile.hashCode() == currentFile.hashCode()) {
                togglePlayPause();
                return;
            }

            currentFile = cacheFile;
            // A file already on the device plays from its local path; otherwise it is streamed
            // through a download.
            if (cacheFile.syncFile.existInLocal()) {
                prepareAndPlay(currentFile.localPath, false);
            } else {
                prepareAndPlay(currentFile.syncFile.uri, true);
            }
        }

    }

    public void playFile(SyncFile syncFile, boolean looping) {
        // A null file is passed to loadFile only for its error toast.
        if (syncFile == null) {
            loadFile(syncFile);
            return;
        }
        this.looping = looping;
        if (mediaPlayer != null)
            mediaPlayer.setLooping(!looping);
        // From STOP the request always loads. From PAUSE the same file resumes through restart.
        // From PLAY, playback is paused and the same file stays paused, so a second call acts as a
        // pause button. PREPARE falls through to loadFile.
        if (getState() == State.STOP) {
            AudioFocusHelper.requestAudioFocus();
        } else if (getState() == State.PAUSE) {
            AudioFocusHelper.requestAudioFocus();
            if (isSameFile(syncFile)) {
                restart();
                return;
            }
        } else if (getState() == State.PLAY) {
            pause();
            if (isSameFile(syncFile)) {
                return;
            }
        }
        // isSameFile above compared against the ids from the previous call. They are updated only
        // after loadFile, so the next call compares against this file.
        loadFile(syncFile);
        currentFileId = syncFile.file_id;
        currentMessageId = syncFile.messageId;
    }

    public void setNotificationListener(MusicNotificationChangeListener listener) {
        notificationListener = listener;
    }

    public void addStateListener(MusicStateChangeListener listener) {
        if (listener != null) {
            // A new listener is told the current state at once, on the caller's thread, before it
            // receives any posted updates.
            listener.onStateChanged(state, locale, currentFile);
            stateListeners.add(listener);
        }
    }

    public void restart() {
        LogUtil2.log(logTag, "replay");
        if (mediaPlayer == null) {
            return;
        }
        // MediaPlayer cannot start again straight after stop without being prepared again, so this
        // path rewinds a playing track instead of stopping it.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(0);
        }
        mediaPlayer.start();
        state = State.PLAY;
        notifyStateChanged();
        showNotification(currentFile);
    }

    public void removeNotificationListener(MusicNotificationChangeListener listener) {
        // Clears the listener whatever listener is passed in.
        notificationListener = null;
    }

    public void removeStateListener(MusicStateChangeListener listener) {
        stateListeners.remove(listener);
    }

    public boolean isCurrentFile(SyncFile syncFile) {
        // Matching relies on SyncFile.equals against the current file's syncFile.
        if (currentFile != null && currentFile.syncFile != null && currentFile.syncFile.equals(syncFile)) {
            return true;
        }

        return false;
    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        state = State.PAUSE;
        notifyStateChanged();
        hideNotification(currentFile);
    }


    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        // Pauses and rewinds instead of calling MediaPlayer.stop, which keeps the player prepared
        // so restart can start it again. A track that is already paused is not rewound.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        state = State.STOP;
        notifyStateChanged();
        hideNotification(currentFile);
    }

    public String getDurationText() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            long duration = 0;
            try {
                // getDuration is in milliseconds; dividing by 1000 gives the seconds that
                // formatDuration expects.
                duration = mediaPlayer.getDuration() / 1000;
            } catch (Exception localException) {
                localException.printStackTrace();
                duration = 0;
            }
            return formatDuration(duration);
        } else {
            return "";
        }

    }

    /**
     * The last computed percentage, kept so a paused track reports where it stopped.
     */
    private int progress;

    public int getProgress() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            int duration = 0;
            int currentPos = 0;
            try {

                duration = mediaPlayer.getDuration();
                currentPos = mediaPlayer.getCurrentPosition();
            } catch (Exception ex) {
                ex.printStackTrace();
                currentPos = 0;
            }
            if (duration <= 0) {
                return 0;
            }

            // The percentage played, rounded down: 30000 ms into a 120000 ms track gives 25.
            progress = currentPos * 100 / duration;
            return progress;
        } else {
            // A paused track keeps the last value; a stopped track or a missing player gives 0.
            if (state == State.PAUSE) {
                return progress;
            }
            progress = 0;
            return progress;
        }
    }

    public String getPositionText() {
        if (mediaPlayer != null) {
            return formatDuration(mediaPlayer.getCurrentPosition() / 1000);
        } else {
            return "";
        }
    }

    public State getState() {
        return state;
    }

    public void togglePlayPause() {
        // STOP and PREPARE both go to restart, which starts the existing player if there is one.
        if (state == State.PLAY) {
            pause();
        } else if (state == State.PAUSE) {
            play();
        } else {
            restart();
        }
    }

    public String getFileId() {
        return currentFileId;
    }

    public String getMessageId() {
        return currentMessageId;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The track stays loaded, so a later togglePlayPause calls restart and plays it again.
        state = State.STOP;
        notifyStateChanged();
        hideNotification(currentFile);
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        LogUtil2.log("MusicService", "onError called, what is ", what, " extra is ", extra);
        // Only the current player is handled; errors from a player that was already replaced are
        // ignored.
        if (mp.equals(mediaPlayer)) {
            if (!FileUtils.hasStorage(true)) {
                PreferenceUtil.showToast(AppContext.getInstance().getString(R.string.no_sdcard), Toast.LENGTH_SHORT, 1);
            } else if (!NetworkUtil.isNetworkAvailable(AppContext.getInstance())){
                PreferenceUtil.showToast(AppContext.getInstance().getString(R.string.network_error_try_later));
            }else {
                PreferenceUtil.showToast(AppContext.getInstance().getString(R.string.music_load_error), Toast.LENGTH_SHORT, 1);
            }
            releaseMediaPlayer(false);
            state = State.STOP;
            notifyStateChanged();
            currentFile = null;
            hideNotification(currentFile);
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil2.log("MusicService", "onPrepared called");
        // Stale callbacks from a replaced player are ignored so they cannot start playback.
        if (mp.equals(mediaPlayer)) {
            mediaPlayer.start();
            state = State.PLAY;
            notifyStateChanged();
            showNotification(currentFile);
        }
    }
}
