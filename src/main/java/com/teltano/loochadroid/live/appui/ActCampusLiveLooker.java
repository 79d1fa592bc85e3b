/*
 * Plays a live or recorded stream for a viewer through a PLMediaPlayer drawn on the inherited
 * surfaceView. A source arrives through onTextReceived (or through liveUri or liveUrl),
 * createPlayer builds and prepares the player, and preparedListener starts it and hides the cover
 * views. Errors raise a retry counter that reschedules prepareMediaPlayer through retryRunnable on
 * the shared handler. Info and surface callbacks toggle the loading view, the presenter clock and
 * recommendations. onStop sets pendingPlay so the next surfaceCreated resumes or rebuilds
 * playback, and subclasses steer behaviour through inflateLiveStub, shouldSkipSurface and
 * isRetryAllowed.
 */
package com.teltano.loochadroid.live.appui;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.live.crash.NativeCrashHandler;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.IOException;

public class ActCampusLiveLooker extends ActCampusLiveOnBase {
    private static final String TAG = ActCampusLiveLooker.class.getSimpleName();
    protected PLMediaPlayer mediaPlayer;

    protected AVOptions avOptions;
	protected String liveUrl="";
    protected Uri liveUri;
    protected boolean pendingPlay=false;
    protected long lastPosition = 0;
	protected int videoWidth = 340;
	protected int videoHeight = 480;
	protected boolean liveStarted=false;
	/**
	 * Delayed UI messages: 0 hides the main image and cover; 1 shows recommendations only if a
	 * player exists, is not playing and no recommend dialog is showing; 2 hides recommendations.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					mainImageView.setVisibility(View.GONE);
					coverView.setVisibility(View.GONE);
					break;
				case 1:
					if(mediaPlayer != null && !mediaPlayer.isPlaying()){
						if(recommendDialog!=null && recommendDialog.isShowing()){
							return;
						}
						getPresenter().showRecommend(true);
					}

					break;
				case 2:
					getPresenter().showRecommend(false);
					break;
			}
		}
	};
    public void showErrorTip(String tips) {
		LogUtil2.error(TAG, "errors_tips:" + tips);
    }

    /**
     * Always stops the player, but only with async true is it released and the field cleared, on a
     * LoochaExecutor thread so the caller is not blocked. With false the caller must release it,
     * as createPlayer does right after.
     */
    public void releasePlayer(boolean async) {
		if(mediaPlayer == null){
			return;
		}
		mediaPlayer.stop();
		if (async) {
			LoochaExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			});
		}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
        avOptions = new AVOptions();
        // The decoder choice comes from the "mediaCodec" intent extra and defaults to 0. With
        // start-on-prepared set to 0, playback starts only when preparedListener calls start.
        int vcodec = getIntent().getIntExtra("mediaCodec", 0);
        avOptions.setInteger("mediacodec", vcodec);
        avOptions.setInteger("start-on-prepared", 0);
		setHost(false);
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		// Subclasses returning true from shouldSkipSurface get no surfaceCallback, so
		// surfaceCreated never resumes or rebuilds their player.
		if (!shouldSkipSurface()) {
			surfaceView.getHolder().addCallback(surfaceCallback);
		}
		NativeCrashHandler.getInstance().registerForNativeCrash(this);
		loadingView.show();
    }

    @Override
    protected void onDestroy() {
        // Removing every callback and message stops a queued retryRunnable or recommend message
        // from running after the activity is destroyed.
        releasePlayer(true);
        if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		am.abandonAudioFocus(null);
        super.onDestroy();
		NativeCrashHandler.getInstance().unregisterForNativeCrash();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
    protected void onResume() {
        super.onResume();
		// Nothing resumes if the subclass declines the live stub or no source (liveUri or a
		// non-empty liveUrl) is known yet.
		if(!inflateLiveStub()||(liveUri==null&&TextUtils.isEmpty(liveUrl))){
			return;
		}
		if(mediaPlayer != null){
			mediaPlayer.start();
		}
		if(mainImageView.getVisibility()!=View.GONE){
			mainImageView.setVisibility(View.GONE);
		}
		if(coverView.getVisibility()!=View.GONE){
			coverView.setVisibility(View.GONE);
		}
    }

	@Override
	protected void onStop() {
		// Marks the interruption so that surfaceCreated later starts the paused player or creates
		// a new one, while the cover views hide the frozen frame.
		pendingPlay=true;
		if(mediaPlayer != null){
			mediaPlayer.pause();
		}
		mainImageView.setVisibility(View.VISIBLE);
		coverView.setVisibility(View.VISIBLE);
		super.onStop();
	}


    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_publish_contain;
    }

	/**
	 * Called from surfaceDestroyed, so the player keeps no reference to a holder that is going
	 * away.
	 */
	public void initViews() {
		if(mediaPlayer != null){
			mediaPlayer.setDisplay(null);
		}
	}
	protected boolean inflateLiveStub() {
		return true;
	}

    protected boolean shouldSkipSurface() {
		return false;
	}

	public void createPlayer() {
		// Does nothing until a source is known. An existing player is stopped by
		// releasePlayer(false) and then released here, so only one player is live at a time.
		if (!TextUtils.isEmpty(liveUrl) || liveUri != null) {
			if (this.mediaPlayer != null) {
				this.releasePlayer(false);
				this.mediaPlayer.release();
			}
			try {
				// The streaming options depend on liveUrl alone, even when liveUri is the source,
				// and they stay on the shared avOptions for every later player. For example, a
				// stream URL gets 10000 ms timeouts, live mode, delay optimisation and a 520000
				// probe size.
				if (ConvertUtil.isLiveStreaming(liveUrl)) {
					avOptions.setInteger("timeout", 10000);
					avOptions.setInteger("get-av-frame-timeout", 10000);
					avOptions.setInteger("live-streaming", 1);
					avOptions.setInteger("delay-optimization", 1);
					avOptions.setInteger("probesize", 520000);
				}
				mediaPlayer = new PLMediaPlayer(this, avOptions);
				mediaPlayer.setOnPreparedListener(preparedListener);
				mediaPlayer.setOnCompletionListener(completionListener);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setOnInfoListener(infoListener);
				mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
				mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
				mediaPlayer.setWakeMode(this.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
				if(liveUri!=null){
					this.mediaPlayer.setDataSource(this,liveUri);
				}else {
					this.mediaPlayer.setDataSource(liveUrl);
				}
				// prepareAsync returns at once, and playback begins in preparedListener. The
				// exceptions below are only printed, which leaves the loading view shown.
				this.mediaPlayer.setDisplay(surfaceView.getHolder());
				this.mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	// Resets the existing player and prepares it again for a retry
	private void prepareMediaPlayer() {
		try {
			if (mediaPlayer != null) {
				if (!loadingView.isShowing()) {
					loadingView.show();
				}
				// After reset, the display, every listener and the data source are applied again,
				// so a retried player is set up like one from createPlayer.
				mediaPlayer.reset();
				mediaPlayer.setDisplay(surfaceView.getHolder());
				mediaPlayer.setOnPreparedListener(preparedListener);
				mediaPlayer.setOnCompletionListener(completionListener);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setOnInfoListener(infoListener);
				mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
				mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
				applyDataSource();
				mediaPlayer.prepareAsync();
				LogUtil2.error(TAG, "mediaPlayer reset");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public PLMediaPlayer.OnPreparedListener preparedListener= new PLMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(PLMediaPlayer mp) {
			LogUtil2.info(TAG, "On Prepared !");
			mainImageView.setVisibility(View.GONE);
			coverView.setVisibility(View.GONE);
            hideLoading();
			mediaPlayer.start();
			getPresenter().setEnabled(false);
			getPresenter().setInputEnabled(true);
			if(getPresenter().getSeekPosition()!=0){
				// A non-zero presenter seek position resumes from that point, while 0 skips the
				// seek.
				mediaPlayer.seekTo(getPresenter().getSeekPosition());
			}
		}
	};
	private PLMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
			LogUtil2.info(TAG, "onVideoSizeChanged, width = " + width + ",height = " + height);
			if (width == 0 || height == 0) {
				return;
			}
			surfaceView.setVideoSize(width, height);
		}
	};
	public PLMediaPlayer.OnCompletionListener completionListener =new PLMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(PLMediaPlayer mp) {
			LogUtil2.info(TAG, "Play Completed !");
			onPlaybackCompleted();
		}
	};



	/**
	 * Counts consecutive errors. onInfo resets it to 0 once frames render, and onError resets it
	 * when it reaches 3.
	 */
	private int retryCount = 0;
	public PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(PLMediaPlayer mp, int errorCode) {
			LogUtil2.error(TAG, "Error happened, errorCode = " + errorCode);
			lastPosition=mediaPlayer.getCurrentPosition();
			boolean isNeedReconnect = false;
			switch (errorCode) {
				case -2:
					showErrorTip("Invalid URL !");
					isNeedReconnect = true;
					break;
				case -875574520:
					showErrorTip("404 resource not found !");
					isNeedReconnect = true;
					break;
				case -111:
					showErrorTip("Connection refused !");
					break;
				case -110:
					showErrorTip("Connection timeout !");
					break;
				case -541478725:
					showErrorTip("Empty playlist !");
					break;
				case -11:
					showErrorTip("Stream disconnected !");
					break;
				case -5:
					showErrorTip("Network IO Error !");
					break;
				case -2001:
					showErrorTip("Prepare timeout !");
					break;
				case -2002:
					showErrorTip("Read frame timeout !");
					break;
				default:
					showErrorTip("unknown error !");
					break;
			}
			// Traced: a first timeout error makes the count 1, shows loading, retries after 5000
			// ms and posts message 1 for 180000 ms later. A second error retries after 5000 ms
			// again. The third resets the count to 0, then finishes with a toast if retries are
			// not allowed, or retries after 30000 ms. The two reconnect cases finish the activity
			// at once unless the error is the third in a row.
			retryCount++;
			if(retryCount >=3 ) {
				retryCount=0;
				if(!isRetryAllowed()) {
					PreferenceUtil.showToast(getString(R.string.video_live_fail));
					finish();
					return true;
				} else{
					// removeCallbacks runs first, so at most one retryRunnable is pending
					// whichever delay set it.
					handler.removeCallbacks(retryRunnable);
					handler.postDelayed(retryRunnable,30000);
				}
			}else {
				if (isNeedReconnect) {
					PreferenceUtil.showToast(getString(R.string.video_live_fail));
					finish();
					return true;
				} else {
					loadingView.show();
					if (isRetryAllowed()) {
						getPresenter().showRecommend(false);
					}
					if (retryCount < 3) {
						handler.removeCallbacks(retryRunnable);
						handler.postDelayed(retryRunnable, 5000);
					}
					if (isRetryAllowed() && retryCount == 1) {
						handler.removeMessages(1);
						handler.sendEmptyMessageDelayed(1, 180000);
					}
				}
			}
			// Return true means the error has been handled
			return true;
		}
	};
	private Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			prepareMediaPlayer();
		}
	};
	public PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
			LogUtil2.log(TAG, "OnInfo, what = " + what + ", extra = " + extra);
			switch (what) {
				// video rendering started or buffering ended
				case 3:
				case 702:
					// Resuming playback restarts the clock, clears the error streak and cancels
					// the hide-recommendation message posted when buffering started.
					getPresenter().resumeClock();
					retryCount = 0;
					loadingView.hide();
					handler.removeMessages(2);
					if (mainImageView.getVisibility() != View.GONE) {
						mainImageView.setVisibility(View.GONE);
					}
					if (coverView.getVisibility() != View.GONE) {
						coverView.setVisibility(View.GONE);
					}
					if (recommendDialog != null && recommendDialog.isShowing()) {
						recommendDialog.dismiss();
						return true;
					}
					break;
				// buffering started
				case 701:
					// When retries are allowed, message 2 hides recommendations after 2000 ms
					// unless rendering resumes first and cancels it.
					loadingView.show();
					getPresenter().pauseClock();
					if(isRetryAllowed()){
						handler.sendEmptyMessageDelayed(2,2000);
					}
					break;
				default:
					break;
			}
			return true;
		}
	};
	public PLMediaPlayer.OnBufferingUpdateListener bufferingListener = new PLMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
		}
	};
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder arg0, int format, int width,
								   int height) {

			LogUtil2.trace(TAG, "width:" + width + ";" + "height:" + height);

		}

		@Override
		public void surfaceCreated(SurfaceHolder arg0) {
			// pendingPlay is set only by onStop. After a stop, a missing player is built anew, and
			// an existing one is reattached, started and has its cover hidden 3000 ms later by
			// message 0.
			if(pendingPlay){
				pendingPlay=false;
				if(mediaPlayer==null){
                    createPlayer();
				}else {
					handler.sendEmptyMessageDelayed(0,3000);
                    mediaPlayer.setDisplay(arg0);
                    mediaPlayer.start();
				}

			}else{
				if(mediaPlayer!=null){
                    mediaPlayer.setDisplay(arg0);
                    mediaPlayer.start();

				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			initViews();
		}
	};
	/**
	 * Makes the same source choice as createPlayer, with liveUri winning over liveUrl, for
	 * prepareMediaPlayer after a reset.
	 */
	protected void applyDataSource() throws IOException {
		if(liveUri!=null){
			this.mediaPlayer.setDataSource(this,liveUri);
		}else {
			this.mediaPlayer.setDataSource(liveUrl);
		}
	}
	public void onPlaybackCompleted(){
		getPresenter().showRecommend(false);
	}
	@Override
	public void onTextReceived(String stringExtra) {
		// The received text becomes a pull URL, and a fresh player replaces any current one.
		liveUrl= FileUtils.getRtmpPullUrl(stringExtra);
		createPlayer();
		LogUtil2.error(TAG, "live_path:" + liveUrl);
	}

	@Override
	public Object getPlayer() {
		return mediaPlayer;
	}

	/**
	 * Returning false makes a third consecutive error finish the activity, and stops errors and
	 * buffering from posting recommendation messages.
	 */
	protected boolean isRetryAllowed() {
		return true;
	}
}
