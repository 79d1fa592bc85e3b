/*
 * Plays a video in an Activity that serves as the VideoPlayerView for a VideoPlayerPresenterImpl
 * created in onCreate. The presenter drives the widgets through the setters and getters here: seek
 * bars, times, title, volume icon and the playing or paused look. Back and play/pause input is
 * forwarded to the presenter. The sound toggle, orientation switch and control-pane visibility are
 * handled locally. Showing the pane schedules hideControlsTask on controlPane to hide it after
 * 5000 ms, cancelling any pending hide first.
 */
package com.teltano.loochadroid.media;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.teltano.loochadroid.ActFragmentBase;
import com.teltano.loochadroid.LoochaNewGallery.R;
import com.teltano.loochadroid.mvp.presenter.VideoPlayerPresenter;
import com.teltano.loochadroid.mvp.presenter.impl.VideoPlayerPresenterImpl;
import com.teltano.loochadroid.mvp.view.VideoPlayerView;
import com.teltano.loochadroid.ui.view.VerticalSeekBar;

public class ActVideoPlayer extends ActFragmentBase<VideoPlayerPresenter<VideoPlayerView>>
        implements View.OnClickListener, View.OnTouchListener, VideoPlayerView {
	private VideoView videoView;
	private View controlPane;
	private TextView titleText;
	private ImageView playIndicator;
	private TextView timeText;
	private SeekBar seekBar;
	private TextView totalTimeText;
	private View progressIndicator;
	private ImageView centerPlayButton;
	private VerticalSeekBar volumeSeekBar;
	
	private ImageView soundButton;
	private ImageView fullScreenButton;
	private TextView downloadRateText;

	/**
	 * One shared instance, posted by scheduleHideControls and removed by cancelHideControls;
	 * removeCallbacks can only find this same object.
	 */
	private Runnable hideControlsTask = new Runnable() {
		@Override
		public void run() {
			hideControls();
		}
	};

	private void bindViews() {
		videoView = (VideoView) findViewById(R.id.surface_view);

		controlPane = findViewById(R.id.video_control_pane);
		playIndicator = (ImageView) findViewById(R.id.play_indicator);
		titleText = (TextView) findViewById(R.id.title);
		timeText = (TextView) findViewById(R.id.time);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		totalTimeText = (TextView) findViewById(R.id.total_time);
		progressIndicator = findViewById(R.id.progress_indicator);
		centerPlayButton = (ImageView) findViewById(R.id.center_play_button);
		volumeSeekBar=(VerticalSeekBar) findViewById(R.id.volumn_seekbar);
		fullScreenButton=(ImageView) findViewById(R.id.id_full_screen);
		downloadRateText=(TextView) findViewById(R.id.id_download_rate);
		// The back arrow goes to the presenter, like the hardware back key in onKeyDown.
		findViewById(R.id.id_go_back).setOnClickListener(this);
		playIndicator.setOnClickListener(this);
		centerPlayButton.setOnClickListener(this);
		fullScreenButton.setOnClickListener(this);
		// The pane and the cover both use onTouch, so a tap on either toggles the controls.
		controlPane.setOnTouchListener(this);
		
		
		findViewById(R.id.cover).setOnTouchListener(this);

		// 声音图标,点击则切换声音滚动条的显示
		soundButton=(ImageView) findViewById(R.id.sound);
		soundButton.setOnClickListener(this);

	}
	/**
	 * 显示控制面板
	 */
	private void showControls() {
		controlPane.setVisibility(View.VISIBLE);
		// Cancelling before rescheduling restarts the countdown: a pause 3 s after play hides the
		// pane 5 s after the pause, not 2 s.
		cancelHideControls();
		scheduleHideControls();
	}

	@Override
	public VideoView getVideoView() {
		return videoView;
	}

	@Override
	public void setSeekBarSecondaryProgress(int mSecondaryPercent) {

		seekBar.setSecondaryProgress(mSecondaryPercent);

	}

	@Override
	public void setVolumeLevel(VolumeLevel level) {

		// Each level only swaps the sound icon; the volume seek bar is left as it is.
		switch(level){
		case MUTE:
			soundButton.setImageResource(R.drawable.ic_white_volumn_mute);
			break;
		case SMALL:
			soundButton.setImageResource(R.drawable.ic_white_volumn_small);
			break;
		case MEDIUM:
			soundButton.setImageResource(R.drawable.ic_white_volumn_medium);
			break;
		case LARGE:
			soundButton.setImageResource(R.drawable.ic_white_volumn_large);
			break;
		
		}
		

	}
	
	@Override
	public void setTitle(String title) {
		titleText.setText(title);
	}

	@Override
	public void setProgressVisible(boolean visible) {
		progressIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public SeekBar getSeekBar() {
		return seekBar;
	}

	@Override
	public void setSeekBarProgress(int progress) {
		seekBar.setProgress(progress);
	}

	@Override
	public void setTotalTime(String time) {
		totalTimeText.setText(time);
	}

	@Override
	public SeekBar getVolumeSeekBar() {
		return volumeSeekBar;
	}

	@Override
	public void setCurrentTime(String time) {
		// The slash joins this text to totalTimeText, so 01:20 and 03:00 show as 01:20/03:00.
		timeText.setText(time + "/");

	}
	@Override
	public void setDownloadRate(String speed) {
		downloadRateText.setText(speed);
	}

	@Override
	public int getThemeResId() {
		return 16973834;
	}

	@Override
	protected boolean isRetryAllowed() {
		return false;
	}

	@Override
	public void showPlaying() {
		// Both showPlaying and showPaused call showControls, so every play or pause change reveals
		// the pane and restarts the auto-hide timer.
		centerPlayButton.setVisibility(View.GONE);
		playIndicator.setImageResource(R.drawable.ic_white_video_pause);
		showControls();
	}

	@Override
	public void showPaused() {
		centerPlayButton.setVisibility(View.VISIBLE);
		playIndicator.setImageResource(R.drawable.ic_white_video_play);
		showControls();
	}

	@Override
	public void cancelHideControls() {
		// Removes any queued hideControlsTask from the pane's queue; does nothing if none is
		// pending.
		controlPane.removeCallbacks(hideControlsTask);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.id_go_back){
			getPresenter().onBackClicked();
			return ;
		}
		if (v.getId() == R.id.play_indicator
				|| v.getId() == R.id.center_play_button) {
			getPresenter().onPlayPauseClicked();
		} else if(v.getId()==R.id.sound) {
			// Only the volume bar is toggled here; hideControls also hides it whenever the pane
			// goes away.
			if(volumeSeekBar.getVisibility()==View.VISIBLE) {
				volumeSeekBar.setVisibility(View.GONE);
			} else {
				volumeSeekBar.setVisibility(View.VISIBLE);
			}
		} else if(v.getId()==R.id.id_full_screen) {
			// 竖屏则切换为横屏,否则切换为竖屏
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bindViews must follow setContentView, since findViewById searches the layout set here.
		setContentView(R.layout.layout_video_player);
		bindViews();
		VideoPlayerPresenter<VideoPlayerView> presenter = new VideoPlayerPresenterImpl();
		setPresenter(presenter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean result;
		switch (keyCode) {
		// Back is consumed without calling super, so the Activity is not closed by default and the
		// presenter handles it.
		case KeyEvent.KEYCODE_BACK:
			result = true;
			getPresenter().onBackClicked();
			break;
		// Volume keys return false without calling super, so this Activity does not consume them
		// and they pass on for normal handling.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			result = false;
			break;
		default:
			result = super.onKeyDown(keyCode, keyEvent);
			break;
		}
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN toggles, so one tap flips the pane once; returning true for every event
		// claims the whole gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (controlPane.getVisibility() == View.VISIBLE) {
				hideControls();
			} else {
				showControls();
			}
		}
		return true;
	}

	@Override
	public void scheduleHideControls() {
		// Called by showControls right after cancelHideControls, which keeps at most one hide
		// queued from that path.
		controlPane.postDelayed(hideControlsTask, 5000);
	}

	/**
	 * 隐藏控制面板
	 */
	void hideControls() {
		// The volume bar is hidden as well, so it does not remain on screen after the pane goes
		// away.
		controlPane.setVisibility(View.GONE);
		volumeSeekBar.setVisibility(View.GONE);
	}
}
