/*
 * Stand-in for the PLDroid player's PLMediaPlayer (a media engine that can't be had): nothing is
 * decoded. It runs the player's states - data source, async prepare, start, pause, seek, stop,
 * reset, release - reports them to its listeners on the main thread as a player would (prepared,
 * rendering start, error -2 for a source that is no URI), and keeps the play position by the clock.
 */
package com.pili.pldroid.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

public class PLMediaPlayer {
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer mp, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
    }

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, RELEASED }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AVOptions options;
    private State state = State.IDLE;
    private String source;
    /**
     * The holder is only stored here and nothing is ever drawn on it, whereas the library player
     * renders the decoded video onto this surface.
     */
    private SurfaceHolder display;
    private long basePosition;
    private long startedAt;
    private boolean renderingStarted;
    private OnPreparedListener preparedListener;
    /**
     * The completion, buffering and video-size listeners are stored but never called in this stub,
     * while the library player reports the end of playback, buffering progress and the video size
     * through them.
     */
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnVideoSizeChangedListener videoSizeListener;

    public PLMediaPlayer(Context context, AVOptions options) {
        this.options = options;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    /**
     * The mode and context are ignored and no wake lock is taken in this stub, whereas the library
     * player, like Android's MediaPlayer, keeps the device awake in the given mode while it plays.
     */
    public void setWakeMode(Context context, int mode) {
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setDataSource(String path) throws IOException {
        if (state != State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (path == null) {
            throw new IllegalArgumentException("path is null");
        }
        source = path;
        state = State.INITIALIZED;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(uri.toString());
    }

    public void prepareAsync() {
        if (state != State.INITIALIZED && state != State.STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = State.PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.PREPARING) {
                    return;
                }
                if (Uri.parse(source).getScheme() == null && !source.startsWith("/")) {
                    state = State.IDLE;
                    if (errorListener != null) {
                        errorListener.onError(PLMediaPlayer.this, -2);
                    }
                    return;
                }
                state = State.PREPARED;
                basePosition = 0;
                if (preparedListener != null) {
                    preparedListener.onPrepared(PLMediaPlayer.this);
                }
                if (options.getInteger("start-on-prepared", 1) != 0 && state == State.PREPARED) {
                    start();
                }
            }
        });
    }

    public void start() {
        if (state != State.PREPARED && state != State.PAUSED && state != State.STARTED) {
            return;
        }
        if (state != State.STARTED) {
            startedAt = SystemClock.elapsedRealtime();
            state = State.STARTED;
        }
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == State.STARTED && infoListener != null) {
                        infoListener.onInfo(PLMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        if (state == State.STARTED) {
            basePosition = getCurrentPosition();
            state = State.PAUSED;
        }
    }

    public void stop() {
        if (state == State.STARTED || state == State.PAUSED || state == State.PREPARED || state == State.PREPARING) {
            basePosition = getCurrentPosition();
            state = State.STOPPED;
            renderingStarted = false;
        }
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = State.IDLE;
        source = null;
        basePosition = 0;
        renderingStarted = false;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = State.RELEASED;
        display = null;
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    public void seekTo(long position) {
        basePosition = Math.max(0, position);
        startedAt = SystemClock.elapsedRealtime();
    }

    public long getCurrentPosition() {
        if (state == State.STARTED) {
            return basePosition + SystemClock.elapsedRealtime() - startedAt;
        }
        return basePosition;
    }

    /** The stand-in reads no media, so the length is unknown, as it is for a live stream. */
    public long getDuration() {
        return 0;
    }
}
