/*
 * Plays back a recorded video and keeps a seek bar and time labels in step with the player through
 * a shared clock. checkNetworkBeforeJoin starts the clock and a one-second repeating timerTask,
 * which posts progressTask to the handler. loadRoomInfo pauses the clock and cancels that task.
 * progressTask reads the player position and draws it as a percentage of duration. A drag stops
 * ticking, seeks player and clock, and restarts it, passing the drag position to the next tick
 * through seeking and savedProgress. onComplete turns a downloaded "url,seconds" list into
 * back-to-back VideoPair segments and plays the first.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.pili.pldroid.player.PLMediaPlayer;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.download.DownloadCallback;
import com.teltano.loochadroid.http.download.DownloadTask;
import com.teltano.loochadroid.live.model.server.VideoPair;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.TimeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class VideoPlaybackPresenter extends LiveRoomPresenter implements
		SeekBar.OnSeekBarChangeListener,
		DownloadCallback {
	/**
	 * Created on first start and shut down and cleared in onDestroy.
	 */
	private ScheduledExecutorService scheduler;
	/**
	 * Any running task is cancelled before a new one is scheduled, so only one tick stream runs.
	 */
	private ScheduledFuture progressFuture;
	final static String TAG = VideoPlaybackPresenter.class.getSimpleName();
	private int currentIndex ;
	private VideoPair currentPair = null;
	/**
	 * Written by onProgressChanged and cleared by progressTask; volatile makes each write visible
	 * to the other thread.
	 */
	private volatile boolean seeking;
	private DownloadTask downloadTask = null;
	private ArrayList<VideoPair> pairs = new ArrayList<VideoPair>();
	/**
	 * Total length in ms, read from the player on the first tick where it is nonzero; 0 means not
	 * yet known.
	 */
	int duration;
	private long totalDuration = 100;
	/**
	 * Last drag position; smaller computed percentages are not drawn, so the bar does not jump
	 * back before the seek takes effect.
	 */
	private int savedProgress;
	Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			// A tick does nothing without a playing player, while the clock is paused, or while
			// duration is still 0.
			PLMediaPlayer mediaPlayer = (PLMediaPlayer) getView().getPlayer() ;
			if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
				return;
			}
			long currentMills = mediaPlayer.getCurrentPosition();
			if (clock.isPaused) {
				return;
			}
			if (duration == 0) {
				duration = (int) mediaPlayer.getDuration();
			}
			if (duration == 0) {
				return;
			}
			getView().onNoticeText(TimeUtil.formatTime(duration));
			getView().onFlagChanged(false);
			// The first tick after a drag shows the dragged position and realigns the clock with
			// the player's real position instead of computing a percentage.
			if (seeking) {
				getView().getSeekBar().setProgress(savedProgress);
				seeking = false;
				clock.adjustOffset(currentMills);
			} else {
				currentMills = clock.syncClock(currentMills);
				// Example: 45,000 ms of 180,000 ms gives round(4,500,000 / 180,000) = 25.
				int percent = Math.round(currentMills * 100 * 1f / duration);
				if (percent >= savedProgress) {
					getView().getSeekBar().setProgress(percent);
				}
			}
			// Clamped so the time label never passes the total.
			if (currentMills > duration) {
				currentMills = duration;
			}
			getView().showCurrentTime(TimeUtil.formatTime(currentMills));
		}
	};


	/**
	 * Runs the URI through FileUtils.getDownloadUrlSimple and stores the result on the pair as its
	 * play path.
	 */
	private Uri buildPlayUri(VideoPair pair, Uri uri1) {
		String videoUrl = FileUtils.getDownloadUrlSimple(uri1.toString());
		LogUtil2.info("zd","videoUrl:"+videoUrl);
		Uri uri = Uri.parse(videoUrl);
		if(pair!=null){
			pair.uriPath=uri;
		}
		return uri;
	}

	/**
	 * Starts the clock, makes a two-thread pool if none exists, and schedules timerTask with no
	 * delay and a 1000 ms period.
	 */
	private void checkNetworkBeforeJoin() {
		if (clock != null) {
			clock.startClock();
		}
		LogUtil2.log(TAG, "startProgressCheckTask");
		if (scheduler == null) {
			scheduler = Executors.newScheduledThreadPool(2); // The thread pool for scheduler
		}
		if (progressFuture != null) {
			progressFuture.cancel(true);
			progressFuture = null;
		}
		progressFuture = scheduler.scheduleAtFixedRate(timerTask, 0,
				1000, TimeUnit.MILLISECONDS);

	}
	/**
	 * The scheduler is kept, so ticking can start again later.
	 */
	private void loadRoomInfo() {
		if (clock != null) {
			clock.pauseClock();
		}
		LogUtil2.log(TAG, "stopProgressCheckTask");
		if (progressFuture != null) {
			progressFuture.cancel(true);
			progressFuture = null;
		}

	}
	/**
	 * p is in ms; the clock offset is set before the player seeks, then ticking restarts.
	 */
	public void seekTo(int p) {
		if (clock != null) {
			clock.adjustOffset(p);
		}
		if (getView().getPlayer() != null) {
			((PLMediaPlayer) getView().getPlayer()).seekTo(p);
		}
		checkNetworkBeforeJoin();
	}
	@Override
	public void onProgress(String s, int i) {

	}
	@Override
	public void onComplete(String s, File file) {

		FileReader reader = null;
		BufferedReader buffer = null;
		try {
			reader = new FileReader(file);
			buffer = new BufferedReader(reader);
			String lineStr = null;
			VideoPair pair = null;
			int index = 0;
			// Lines without exactly two comma-separated fields are skipped and do not advance
			// index. Each segment starts where the previous ended: "/a.ts,4.5" then "/b.ts,3" give
			// 0–4500 and 4500–7500 ms.
			while ((lineStr = buffer.readLine()) != null) {
				String[] items = lineStr.split(",");
				if(items ==null||items.length!=2){
					continue;
				}
				if(index==0){
					pair = new VideoPair();
					pair.url = items[0];
					pair.uriPath = toSegmentUri(items[0]);
					pair.duration = new Double(ConvertUtil.stringToDouble(items[1])*1000).longValue();
					pair.start = 0;
					pair.end = pair.duration;
					totalDuration += pair.duration;
					pair.index = index;
				}else{
					VideoPair next = new VideoPair();
					next.start =pair.end;
					next.url = items[0];
					next.uriPath = toSegmentUri(items[0]);
					next.duration = new Double(ConvertUtil.stringToDouble(items[1])*1000).longValue();
					next.end = next.start+next.duration;
					next.index = index;
					totalDuration += next.duration;
					pair = next;
				}
				pairs.add(pair);
				index++;
			}

		} catch (Exception e) {
			// Segments parsed before the error stay in pairs and can still be played.
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The first segment's plain url is converted by buildPlayUri, which replaces its uriPath.
		if (pairs.size()>0){
			currentPair = pairs.get(0);
			getView().onUriReceived(buildPlayUri(currentPair,Uri.parse(currentPair.url)));
		}
	
	}

	// Segments are served through a local server.
	public Uri toSegmentUri(String url1){
		return Uri.parse("http://127.0.0.1:1234" + url1);
	}


	@Override
	public void onError(String s, Exception e) {

	}
	/**
	 * Runs on a scheduler thread and only posts progressTask, so the view is touched on the
	 * handler's thread; count is used only in the log line.
	 */
	private Runnable timerTask= new Runnable() {
		int count = 0;
		@Override
		public void run() {
			LogUtil2.log(TAG, "run timer task: " + (count++));
			handler.post(progressTask);
		}
	};


	@Override
	public int getSeekPosition() {
		return currentIndex;
	}

	@Override
	public void initUIData() {
		super.initUIData();
		getView().getSeekBar().setOnSeekBarChangeListener(this);
		// The bottom bar is shown only to the logged-in user viewing their own recording.
		if(getContext().getIntent()!=null&&TextUtils.equals(getContext().getIntent().getStringExtra("userId"), LoochaCookie.getLoochaUserId())&& LoochaCookie.isLoginPass()){
			getView().setBottomBarHidden(false);
		}
	}
	@Override
	public void onDestroy() {
		// Ticking is stopped before the pool is shut down and the clock reset.
		loadRoomInfo();
		if (scheduler != null) {
			scheduler.shutdownNow();
			scheduler = null;
		}
		if (clock != null){
			clock.reset();
		}
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean b){
		// Calls from progressTask's setProgress arrive with b false and leave seeking false.
		seeking = b;
		if (b) {
			loadRoomInfo();
			if (progress == 100) {
				getView().showCurrentTime(TimeUtil.formatTime(duration));
			}
			savedProgress = progress;
			// Example: progress 25 on a bar of max 100 with duration 180,000 ms seeks to 45,000
			// ms.
			seekTo((int) (1f * (progress * duration) / seekBar.getMax()));
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}
	@Override
	public void onStop() {
		loadRoomInfo();
		pausePlayer();
		super.onStop();
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	@Override
	public void pausePlayer(){
		PLMediaPlayer mediaPlayer = (PLMediaPlayer)  getView().getPlayer();
		if (mediaPlayer != null){
			mediaPlayer.pause();
		}
		// The clock is paused before loadRoomInfo, so it stays paused even when the clock is not
		// null-checked there.
		clock.pauseClock();
		loadRoomInfo();
	}
	@Override
	public void setInputEnabled(boolean inputEnabled) {
		super.setInputEnabled(inputEnabled);
		// Enabling input also resumes the clock and restarts ticking.
		clock.resumeClock();
		checkNetworkBeforeJoin();
	}
	@Override
	public void startPlay() {
		if (getView().getPlayer() != null) {
			// enabled is set by onPlayComplete. Resuming after completion restarts the clock from
			// zero.
			if (!enabled) {
				((PLMediaPlayer)  getView().getPlayer()).start();
			} else{
				((PLMediaPlayer)  getView().getPlayer()).start();
				clock.reset();
				clock.setForced(true);
				// Clearing the flag makes later starts plain resumes.
				enabled = false;
			}
		}
		checkNetworkBeforeJoin();
	}

	@Override
	public void onPlayComplete() {
		LogUtil2.log("zd","onVideoComplete");
		// On completion ticking stops, bar and label return to zero, and enabled is set so the
		// next startPlay restarts the clock.
		loadRoomInfo();
		clock.reset();
		savedProgress  = 0;
		getView().getSeekBar().setProgress(0);
		getView().onFlagChanged(true);
		getView().showCurrentTime(TimeUtil.formatTime(0));
		enabled = true;

	}

	@Override
	public void showHistoryUrl(String replayUrl) {
		LogUtil2.info("zd", "replay_url:" + replayUrl);
		// A null or empty replay URL is ignored.
		if (!TextUtils.isEmpty(replayUrl)){
			getView().onUriReceived(Uri.parse(FileUtils.getDownloadUrlSimple(replayUrl)));
		}
	}

}
