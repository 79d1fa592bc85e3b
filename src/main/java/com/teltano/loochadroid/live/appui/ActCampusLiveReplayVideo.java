/*
 * Plays back a recorded stream through the media player inherited from ActCampusLiveLooker, adding
 * a bottom bar with a seek bar, time labels and a play/pause button. The presenter hands over the
 * source as either a Uri or a URL string. Each is stored in an inherited field, and the player is
 * then rebuilt, started and sought to the last saved position. Pause and resume save and restore
 * that position around the base class's own lifecycle handling.
 */
package com.teltano.loochadroid.live.appui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.mvp.presenter.LiveRoomContract;
import com.teltano.loochadroid.live.mvp.view.LiveRoomView;
import com.teltano.loochadroid.live.mvp.view.impl.LiveCommentView;

/**
 * 回放视频界面
 */
public class ActCampusLiveReplayVideo extends ActCampusLiveLooker implements LiveCommentView.GiftViewShowListener {

	private static final String TAG8 = ActCampusLiveReplayVideo.class.getSimpleName();

	RelativeLayout bottomBar;
	SeekBar seekBar;
	ImageView playIndicator;
	TextView totalTimeView, timeView;
	boolean wasPlaying = false;

	@Override
	protected LiveRoomContract<LiveRoomView> createPresenter() {
		return LivePresenterUtil.getInstance().getReplayPresenter();
	}

	@Override
	public SeekBar getSeekBar() {
		return seekBar;
	}

	/**
	 * Called from onCreate after super.onCreate, once the layout's views can be found; it hides
	 * the viewer count and closes comment input for playback.
	 */
	public void prepareMediaPlayer() {

		bottomBar = (RelativeLayout) findViewById(com.teltano.loochadroid.R.id.bottom_bar);
		seekBar = (SeekBar) findViewById(com.teltano.loochadroid.R.id.seekbar);
		playIndicator = (ImageView) findViewById(com.teltano.loochadroid.R.id.play_indicator);
		timeView = (TextView) findViewById(com.teltano.loochadroid.R.id.time);
		totalTimeView = (TextView) findViewById(com.teltano.loochadroid.R.id.total_time);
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
		liveUri = uri;
		createPlayer();
	}

	/**
	 * A URL string takes the same path as a Uri: it is stored, then the player is rebuilt.
	 */
	@Override
	public void onTextReceived(String liveUrl) {
		this.liveUrl = liveUrl;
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
		// True means paused or not playing and shows the play drawable; false shows the pause
		// drawable.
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
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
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
	}

	@Override
	protected void onPause() {
		// Saves into the inherited lastPosition before the base class pauses, and only when the
		// player is playing and not flagged as paused.
		if (mediaPlayer != null && mediaPlayer.isPlaying() && !liveStarted) {
			wasPlaying = true;
			lastPosition = mediaPlayer.getCurrentPosition();
		} else {
			wasPlaying = false;
		}
		if (mediaPlayer != null)
			getPresenter().pausePlayer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Restarts and seeks back before the base class resumes; the empty message 0 goes to the
		// handler 3 seconds after every resume, whether or not playback restarted.
		if (mediaPlayer != null && wasPlaying) {
			getPresenter().startPlay();
			mediaPlayer.seekTo(lastPosition);
		}
		handler.sendEmptyMessageDelayed(0, 3000);
		super.onResume();
	}

	@Override
	protected int getLayoutId() {
		return com.teltano.loochadroid.campuscloud.R.layout.layout_live_publish_contain;
	}

	@Override
	protected boolean inflateLiveStub() {
		return false;
	}

	@Override
	public void createPlayer() {
		// The base class builds mediaPlayer; if a player exists, playback starts, and a saved
		// position above zero is sought to, so a source delivered after a pause resumes from
		// there.
		super.createPlayer();
		if (mediaPlayer != null) {
			getPresenter().startPlay();
		}
		if(lastPosition>0){
			mediaPlayer.seekTo(lastPosition);
		}
	}

	@Override
	public void onPlaybackCompleted() {
		// Only the presenter is told; the play indicator is left as it is.
		getPresenter().onPlayComplete();
	}

	@Override
	public Object getPlayer() {
		return mediaPlayer;
	}
	
	@Override
	protected boolean isRetryAllowed() {
		return false;
	}

}
