/*
 * Plays a recorded room video in the view's VideoView and keeps the seek bar and time labels in
 * step with it. startPlay resumes from the saved position and schedules timerTask once a second on
 * a background executor. Each tick posts progressRunnable to the Handler, which reads the player's
 * position and updates the views. pausePlayer, onPause, onPlayComplete and onDestroy cancel that
 * schedule through loadRoomInfo, and onDestroy also shuts the executor down. playVideoUri appends
 * ".mp4" and resolveSource chooses the Uri to play; sourceUri is kept so retryPlay can rebuild the
 * same request.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.download.DownloadManager;
import com.teltano.loochadroid.http.download.DownloadTask;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.TimeUtil;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LiveVideoPresenter extends LiveRoomPresenter implements SeekBar.OnSeekBarChangeListener {

    static final String TAG = LiveVideoPresenter.class.getSimpleName();
    /**
     * Compared with the next tick's position to notice a stalled playhead; a stall is only logged.
     */
    int lastPosition;
    /**
     * Created with the constructing thread's Looper. The timer runs on an executor thread, so each
     * tick posts progressRunnable here rather than touching views directly.
     */
    Handler handler = new Handler();
    /**
     * Duration in milliseconds, refreshed on each tick. It stays 0 before the first tick, so a
     * seek-bar drag then maps to position 0.
     */
    int duration;
    /**
     * Saved in pausePlayer so startPlay can return to the same spot.
     */
    int pausePosition = 0;

    private ScheduledExecutorService progressExecutor;
    private ScheduledFuture progressFuture;

    private Runnable timerTask = new Runnable() {
        int tickCount = 0;

        @Override
        public void run() {
            LogUtil2.log(TAG, "run timer task: " + (tickCount++));
            handler.post(progressRunnable);
        }
    };

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            VideoView videoView = (VideoView) getView().getPlayer();
            // While the player is paused or stopped, ticks still arrive but change nothing.
            if (videoView == null || !videoView.isPlaying()) {
                return;
            }
            int position = videoView.getCurrentPosition();
            if (lastPosition == position && position != 0) {
                LogUtil2.log(TAG, "video buffering..");
            } else {
                lastPosition = position;
            }
            duration = videoView.getDuration();


            getView().onNoticeText(TimeUtil.formatTime(duration));
            getView().hideLoading();


            if (duration != 0) {
                // Progress is a percentage: position 30000 ms of 120000 ms gives 25.
                float proportion = (float) (position * 100) / duration;
                int progress = (int) proportion;
                LogUtil2.log(TAG, "position: " + position + " duration: " + duration + " progress: %" + progress);
                //移动进度
                getView().getSeekBar().setProgress(progress);
            }
            //显示当前时间
            if (position > duration) {
                position = duration;
            }
            String curTime = TimeUtil.formatTime(position);
            getView().showCurrentTime(curTime);
        }
    };

    public LiveVideoPresenter() {
        super();
    }

    private DownloadTask downloadTask = null;
    private Uri sourceUri = null;
    private Uri playUri;

    /**
     * Remembers the raw Uri for retryPlay. content and http Uris are played directly, file Uris
     * and bare SD-card paths are decoded into file Uris, and any other string goes to the download
     * cache or a DownloadTask.
     */
    private void resolveSource(Uri sourceUri) {
        this.sourceUri = sourceUri;
        if (sourceUri.toString().startsWith("content://") ||
                sourceUri.toString().startsWith("http://")) {
            playUri = sourceUri;
        }
        //原本就是本地文件，解码路径
        else if (sourceUri.toString().startsWith("file://") ||
                sourceUri.toString().startsWith(FileUtils.SD_CARD_PATH)) {
            //文件来源
            String uriStr = sourceUri.toString();
            if (sourceUri.toString().startsWith(FileUtils.SD_CARD_PATH)) {
                uriStr = ("file://").toString() + uriStr;
            }
            playUri = Uri.parse(Uri.decode(uriStr));
        } else {
            String sourcePath = sourceUri.toString();
            // A previously cached download is played from disk instead of being fetched again.
            File tempFile = DownloadManager.getInstance().getCachedFile(sourcePath);
            if (tempFile != null) {
                playUri = Uri.fromFile(tempFile);
            } else {
                if (downloadTask == null) {
                    downloadTask = new DownloadTask();
                }
                // One DownloadTask is reused across calls; its start result is the Uri handed to
                // the view.
                playUri = downloadTask.start(sourcePath);
            }
        }
    }

    /**
     * Cancels the scheduled progress ticks and clears the future. When nothing is scheduled it
     * does nothing, so the several lifecycle callbacks can all call it.
     */
    private void loadRoomInfo() {
        LogUtil2.log(TAG, "stopProgressCheckTask");
        if (null != progressFuture) {
            progressFuture.cancel(true);
            progressFuture = null;
        }
    }

    private void checkNetworkBeforeJoin() {
        LogUtil2.log(TAG, "startProgressCheckTask");
        if (progressExecutor == null) {
            progressExecutor = Executors.newScheduledThreadPool(2);
        }
        // The executor is created only once; each call schedules timerTask with no initial delay
        // and a 1000 ms period.
        progressFuture = progressExecutor.scheduleAtFixedRate(timerTask, 0, 1 * 1000L, TimeUnit.MILLISECONDS);
    }


    public void seekTo(int progress) {
        if (getView().getPlayer() != null) {
            ((VideoView) getView().getPlayer()).seekTo(progress);
        }
    }

    @Override
    public void pausePlayer() {
        if (getView().getPlayer() != null) {
            // The position is captured before pause() so startPlay can restore it.
            pausePosition = ((VideoView) getView().getPlayer()).getCurrentPosition();
            ((VideoView) getView().getPlayer()).pause();
        }

        loadRoomInfo();
    }

    @Override
    public void startPlay() {
        if (getView().getPlayer() != null) {
            // Seeks only when a position was saved and the player is not already there.
            if (pausePosition > 0 && ((VideoView) getView().getPlayer()).getCurrentPosition() != pausePosition) {
                ((VideoView) getView().getPlayer()).seekTo(pausePosition);
            }
            ((VideoView) getView().getPlayer()).start();
        }
        checkNetworkBeforeJoin();
    }

    @Override
    public void onPlayComplete() {
        loadRoomInfo();
        // After completion, the ticks are stopped and the seek bar, time label and player are
        // reset to 0.
        getView().getSeekBar().setProgress(0);
        getView().showCurrentTime(TimeUtil.formatTime(0L));
        seekTo(0);

    }

    @Override
    public void playVideoUri(String videoUri) {
        // The ".mp4" suffix is added on every call; retryPlay passes the URI without it.
        videoUri += ".mp4";
        Uri uri = Uri.parse(videoUri);
        resolveSource(uri);
        getView().onUriReceived(playUri);
    }

    @Override
    public void initUIData() {
        super.initUIData();
        getView().getSeekBar().setOnSeekBarChangeListener(this);
        Intent intent = getContext().getIntent();
        // The bottom bar is shown only to a logged-in user whose id matches the intent's "userId".
        if (intent != null &&
                TextUtils.equals(getContext().getIntent().getStringExtra("userId"), LoochaCookie.getLoochaUserId())
                && LoochaCookie.isLoginPass()) {
            getView().setBottomBarHidden(false);
        }
    }

    @Override
    public void retryPlay() {
        if (sourceUri != null) {
            String sourcePath = sourceUri.toString();
            String originalUri = sourcePath.endsWith(".mp4")
                    ? sourcePath.substring(0, sourcePath.length() - ".mp4".length()) : sourcePath;
            if (sourceUri.toString().startsWith("content://") ||
                    sourceUri.toString().startsWith("http://") ||
                    sourceUri.toString().startsWith("file://") ||
                    sourceUri.toString().startsWith(FileUtils.SD_CARD_PATH)) {
                playVideoUri(originalUri);
            } else {
                // For download-backed sources, the cached file is deleted first so resolveSource
                // fetches a fresh copy.
                File file = DownloadManager.getInstance().getCachedFile(sourcePath);
                if (file != null) {
                    file.delete();
                }
                playVideoUri(originalUri);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadRoomInfo();
        if (progressExecutor != null) {
            // shutdownNow interrupts running ticks; clearing the field means a later startPlay
            // builds a new executor.
            progressExecutor.shutdownNow();
            progressExecutor = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        loadRoomInfo();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores the setProgress calls made by progressRunnable and reacts only to user drags.
        if (!fromUser) {
            return;
        }
        if (progress == 100) {
            getView().showCurrentTime(TimeUtil.formatTime(duration));
        }
        // Maps the bar position to milliseconds: max 100, progress 25 and duration 120000 seek to
        // 30000 ms. The multiplication happens before the integer division.
        seekTo(progress * duration / seekBar.getMax());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
