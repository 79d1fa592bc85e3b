/*
 * Compound audio player that serves as the view for an AudioPlayerPresenterImpl. Taps on the play
 * indicator and drags on the seek bar call the presenter. The presenter updates the UI through the
 * AudioPlayerCallback methods: name, duration, progress, and the playing, stopped and loading
 * states. The playing flag those callbacks maintain decides whether a tap starts playback.
 * Subclasses can swap the layout and icons by overriding the three resource getters, but the
 * layout must contain play_indicator and name; the seek bar, tips and line views are optional.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.mvp.presenter.ContextViewPresenter;
import com.teltano.mvp.presenter.impl.AudioPlayerPresenterImpl;
import com.teltano.mvp.view.AudioPlayerCallback;

import java.util.Calendar;

/**
 * 该控件封装了播放效果 和 显示音频信息
 *
 */

public class AudioPlayerView extends BaseLayout<ContextViewPresenter<Context, AudioPlayerCallback>> implements OnClickListener, OnSeekBarChangeListener, AudioPlayerCallback {

	public AudioPlayerView(Context context) {
		super(context);
		initView(context, null);
	}
	
	public AudioPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	public AudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	protected ImageView playIndicator;
	protected TextView nameView;
	private SeekBar seekBar;
	protected TextView tipsView;
	private View lineView;
	private String durationText;
	private boolean showName = true;
	private boolean showSeekBar = true;
	private Calendar calendar;
	private boolean playing = false;
	
	/**
	 * Called from initView while the constructor is running, so an override cannot rely on its own
	 * subclass fields being initialised yet.
	 */
	public int getLayoutResource(){ 
		return R.layout.layout_audio_player;
	}

	public int getPauseIconRes(){
		return R.drawable.ic_new_audio_player_pause;
	}

	public int getPlayIconRes(){
		return R.drawable.ic_new_audio_player_play;
	}
	
	public void initView(Context context, AttributeSet attrs){
		LayoutInflater.from(context).inflate(getLayoutResource(), this);
		playIndicator = (ImageView) findViewById(R.id.play_indicator);
		playIndicator.setImageResource(getPlayIconRes());
		nameView = (TextView)findViewById(R.id.name);
		calendar = Calendar.getInstance();
		seekBar = (SeekBar)findViewById(R.id.audio_seekbar);
		tipsView = (TextView) findViewById(R.id.audio_play_tips);
		lineView = findViewById(R.id.id_audio_player_line);
		if(seekBar != null){
			seekBar.setOnSeekBarChangeListener(this);
		}
		playIndicator.setOnClickListener(this);
		// Passing false attaches the click and seek listeners and enables the seek bar, while true
		// removes them, so the player starts out interactive.
		setPlayerEnabled(false);
		// setPresenter passes the presenter this view's context and the view itself, so this call
		// must come after the views are looked up.
		setPresenter(new AudioPlayerPresenterImpl());
		if(attrs!=null){
			// Styled attributes are read only for XML inflation; the single-argument constructor
			// keeps the layout's own colours and background.
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.audioPlayer, 0, 0);
			if (lineView != null) {
				lineView.setBackgroundResource(a.getResourceId(R.styleable.audioPlayer_backgroundDrawable,android.R.color.transparent));
			}
			int color = a.getColor(R.styleable.audioPlayer_audioTextColor, context.getResources().getColor(R.color.load_label_pull_to_refresh_text_color));
			nameView.setTextColor(color);
			if (tipsView != null) {
				tipsView.setTextColor(color);
			}
			a.recycle();
		}
	}

	public void setNameVisible(boolean visible){
		showName = visible;
		int vis = visible ? View.VISIBLE : View.GONE;
		nameView.setVisibility(vis);
	}
		
	@Override
	public void onClick(View v) {
		// Taps while playing are ignored; this view offers no pause action.
		if(v.getId() == R.id.play_indicator && !playing){
			getPresenter().play();
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// setCurrentAudioPlayProgress also triggers this callback, but with fromUser false, so
		// programmatic progress updates do not seek again.
		if(fromUser){
			getPresenter().seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void setAudioName(String name) {
		if (!TextUtils.isEmpty(name) && name.endsWith(".mp3")) {
			// replace removes every ".mp3" in the name, not just the suffix: "a.mp3.mp3" becomes
			// "a".
			name = name.replace(".mp3", "");
		}
		nameView.setText(name);
	}

	
	/**
	 * 根据进度设置当前的UI
	 * @param progress 进度
	 */
	@Override
	public void setCurrentAudioPlayProgress(int progress) {
		if(showSeekBar && seekBar != null){
			seekBar.setProgress(progress);
		}
	}

	public void setPlayerEnabled(boolean enabled){
		if (enabled){
			playIndicator.setOnClickListener(null);
			playIndicator.setClickable(false);
			if(seekBar!=null){
				seekBar.setOnSeekBarChangeListener(null);
				seekBar.setEnabled(false);
			}
		}else{
			playIndicator.setOnClickListener(this);
			if(seekBar!=null){
				seekBar.setOnSeekBarChangeListener(this);
				seekBar.setEnabled(true);
			}
			setClickable(true);
		}
	}

	@Override
	public void setDuration(long duration) {
		if(tipsView != null) {
			// Milliseconds are turned into whole seconds by integer division, so 65999 ms is
			// formatted as 65 s.
			duration /= 1000;
			durationText = MusicService.formatDuration(duration);
			tipsView.setText(durationText);
		}
	}
	@Override
	public void showTips(String msg) {
		if(tipsView != null){
			tipsView.setText(msg);
		}
		
	}

	/**
	 * 显示播放状态
	 */
	@Override
	public void showPlaying() {
		// Once playing is true, further taps on the indicator do nothing until showStopped or
		// showLoading clears the flag.
		playing = true;
		playIndicator.setImageResource(getPauseIconRes());
		if(seekBar != null){
			if(showSeekBar){
				seekBar.setVisibility(View.VISIBLE);
			}else {
				seekBar.setVisibility(View.GONE);
			}
		}
		if (tipsView != null) {
			tipsView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showStopped() {
		playing = false;
		playIndicator.setImageResource(getPlayIconRes());
		if(seekBar != null){
			// The seek bar stays visible after a stop but can no longer be dragged.
			seekBar.setEnabled(false);
		}
		if(tipsView != null) {
			// Puts back the last text from setDuration; this is null if setDuration has not run or
			// tipsView was missing then.
			tipsView.setText(durationText);
			tipsView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示正在加载
	 */
	@Override
	public void showLoading() {
		// Loading shows the pause icon but leaves playing false, so a tap during loading calls
		// play again.
		playing = false;
		playIndicator.setImageResource(getPauseIconRes());
		if(seekBar != null){
			if(showSeekBar){
				seekBar.setVisibility(View.VISIBLE);
			}else{
				seekBar.setVisibility(View.GONE);
			}
			seekBar.setEnabled(true);
		}

		if(tipsView!=null)
			tipsView.setVisibility(VISIBLE);
	}

	
	public void setPlayerUUID(String playerUUID) {
		getPresenter().setPlayerUUID(playerUUID);
	}
}
