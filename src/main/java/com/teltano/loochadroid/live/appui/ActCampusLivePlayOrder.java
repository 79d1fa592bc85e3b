/*
 * Plays a scheduled or recorded stream in a VideoView instead of the player inherited from
 * ActCampusLiveLooker, adding a bottom bar with a seek bar, elapsed and total time, and a
 * play/pause button. The presenter sends the video Uri through onUriReceived, which sets it on the
 * VideoView and asks the presenter to start. The prepared and info listeners hide the cover images
 * once playback is ready or rendering begins, while completion and errors go back to the
 * presenter. Lifecycle methods save the position on pause and seek back on resume, and the
 * prepared listener is detached while the screen is stopped.
 */
package com.teltano.loochadroid.live.appui;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.mvp.presenter.LiveRoomContract;
import com.teltano.loochadroid.live.mvp.view.LiveRoomView;
import com.teltano.loochadroid.live.mvp.view.impl.LiveCommentView;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.loochadroid.utils.LogUtil2;

/**
 * 预约回放界面
 */
public class ActCampusLivePlayOrder extends ActCampusLiveLooker implements LiveCommentView.GiftViewShowListener {

	private static final String TAG7 = ActCampusLivePlayOrder.class.getSimpleName();

	RelativeLayout bottomBar;
	SeekBar seekBar;
	ImageView playIndicator;
	TextView totalTimeView, timeView;
	VideoView videoView;
	boolean wasPlaying = false;
	/**
	 * Runs once the VideoView has prepared the source: it hides the cover and the loading
	 * indicator and starts playback; onStop removes this listener and onResume sets it again.
	 */
	OnPreparedListener preparedListener2 = new OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mainImageView.setVisibility(View.GONE);
			coverView.setVisibility(View.GONE);
			hideLoading();
			videoView.start();
		}
	};

	public OnCompletionListener completionListener2 = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			LogUtil2.info(TAG7, "Play Completed !");
			onPlaybackCompleted();
		}
	};

	OnInfoListener infoListener2 = new OnInfoListener() {
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			LogUtil2.log(TAG7, "OnInfo, what = " + what + ", extra = " + extra);
			// Rendering start marks the first drawn frame, so the cover images are hidden here too
			// in case they are still shown.
			if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
				mainImageView.setVisibility(View.GONE);
				coverView.setVisibility(View.GONE);
			}
			return true;
		}
	};

	public OnErrorListener errorListener2 = new OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogUtil2.info(TAG7, "video onError. what: " + what + " extra: " + extra);
			// Waits 2 seconds on a background executor, then posts retryPlay to the inherited
			// handler; returning true marks the error handled, so VideoView shows no error dialog
			// and the completion listener is not called.
			LoochaExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						handler.post(new Runnable() {
							@Override
							public void run() {
								getPresenter().retryPlay();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return true;
		}
	};
	/**
	 * Playback position in milliseconds, recorded by onPause and sought back to in onResume.
	 */
	long savedPosition = 0;
	private Uri videoUri;

	@Override
	protected LiveRoomContract<LiveRoomView> createPresenter() {
		return LivePresenterUtil.getInstance().getPlayOrderPresenter();
	}

	@Override
	public SeekBar getSeekBar() {
		return seekBar;
	}

	public void prepareMediaPlayer() {
		bottomBar = (RelativeLayout) findViewById(com.teltano.loochadroid.R.id.bottom_bar);
		seekBar = (SeekBar) findViewById(com.teltano.loochadroid.R.id.seekbar);
		playIndicator = (ImageView) findViewById(com.teltano.loochadroid.R.id.play_indicator);
		timeView = (TextView) findViewById(com.teltano.loochadroid.R.id.time);
		totalTimeView = (TextView) findViewById(com.teltano.loochadroid.R.id.total_time);
		videoView = (VideoView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_video);
		videoView.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		commentView.setInputClose(true);
		humanView.setVisibility(View.GONE);
		playIndicator.setOnClickListener(this);
		commentView.setGiftViewShowListener(this);
		onlineCountView.setVisibility(View.GONE);
		setHost(false);
	}

	@Override
	public void onUriReceived(Uri uri) {
		videoUri = uri;
		createPlayer();
	}

	@Override
	public void onNoticeText(String text) {
		totalTimeView.setText(text);
	}

	@Override
	public void showCurrentTime(String text) {
		timeView.setText(text + "/");
	}

	@Override
	public void onFlagChanged(boolean started) {
		// The flag is true when playback is paused or finished, and the indicator then shows the
		// play drawable; false shows the pause drawable.
		liveStarted = started;
		if(liveStarted){
			playIndicator.setImageResource(com.teltano.loochadroid.campuscloud.R.drawable.ic_live_play);
		}else{
			playIndicator.setImageResource(com.teltano.loochadroid.campuscloud.R.drawable.ic_live_pause);
		}

	}

	@Override
	public void setBottomBarHidden(boolean hidden) {
		if (hidden)
			bottomBar.setVisibility(View.GONE);
		else
			bottomBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.teltano.loochadroid.R.id.play_indicator:
			if (videoView != null) {
				// The icon is switched first, then the presenter pauses or starts; if videoView is
				// playing, the flag becomes true.
				if (videoView.isPlaying()) {
					onFlagChanged(true);
					getPresenter().pausePlayer();
				} else {
					onFlagChanged(false);
					getPresenter().startPlay();
				}
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareMediaPlayer();
		videoView.setOnErrorListener(errorListener2);
		videoView.setOnCompletionListener(completionListener2);
		videoView.setOnPreparedListener(preparedListener2);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			videoView.setOnInfoListener(infoListener2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoView != null)
			videoView.stopPlayback();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is saved only when the video is actually playing and not flagged as paused,
		// so a paused video stays paused after resume.
		if (videoView != null && videoView.isPlaying() && !liveStarted) {
			wasPlaying = true;
			savedPosition = videoView.getCurrentPosition();
		} else {
			wasPlaying = false;
		}
		if (videoView != null)
			getPresenter().pausePlayer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.setOnPreparedListener(preparedListener2);
		// Starts playback, then seeks to the saved spot; a pause at 42000 ms, for example, resumes
		// from 42 seconds.
		if (videoView != null && wasPlaying) {
			getPresenter().startPlay();
			videoView.seekTo((int) savedPosition);
			if (savedPosition > 0 && videoView.isPlaying()) {
				mainImageView.setVisibility(View.GONE);
				coverView.setVisibility(View.GONE);
			}
			// Below JELLY_BEAN_MR1 the info listener is not registered, so instead an empty
			// message 0 is posted to the handler after 1.5 seconds.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				handler.sendEmptyMessageDelayed(0, 1500);
			}
		}
	}

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the inherited pending flag and detaches the prepared listener, so a prepare that
        // finishes while stopped neither hides the cover nor starts playback.
        pendingPlay = false;
        videoView.setOnPreparedListener(null);
    }

    @Override
	protected int getLayoutId() {
		return com.teltano.loochadroid.campuscloud.R.layout.layout_live_order_contain;
	}

	@Override
	protected boolean inflateLiveStub() {
		return false;
	}
	
	@Override
	protected boolean shouldSkipSurface() {
		return true;
	}

	@Override
	public void createPlayer() {
		// Setting the Uri makes VideoView begin preparing the source; the presenter's startPlay
		// follows.
		videoView.setVideoURI(videoUri);
		getPresenter().startPlay();
	}

	@Override
	public void onPlaybackCompleted() {
		// The presenter is told first, then the indicator goes back to the play icon.
		getPresenter().onPlayComplete();
		onFlagChanged(true);
	}

	@Override
	public Object getPlayer() {
		return videoView;
	}
	
	@Override
	protected boolean isRetryAllowed() {
		return false;
	}

}
