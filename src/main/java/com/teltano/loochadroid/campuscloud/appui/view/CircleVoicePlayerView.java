/*
 * Shows a circular play button for one voice clip. A tap asks the bound AudioPlayerPresenter to
 * play. The presenter then updates the look through the IAudioPlayerView callbacks showLoading,
 * showPlaying, showPaused and setCurrentAudioPlayProgress. Those callbacks set the playing flag,
 * which decides whether a tap is acted on. initView runs in each constructor, so the views exist
 * before the presenter calls back.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.mvp.presenter.AudioPlayerPresenter;
import com.teltano.mvp.presenter.impl.AudioPlayerPresenterImpl;
import com.teltano.mvp.view.IAudioPlayerView;

public class CircleVoicePlayerView extends BaseLayout<AudioPlayerPresenter<Context, IAudioPlayerView>> implements View.OnClickListener, IAudioPlayerView {

    private static final String logTag = CircleVoicePlayerView.class.getSimpleName();

    protected ProgressBar progressBar;
    protected ImageView iconView;

    /**
     * True only between showLoading and the next showPlaying or showPaused; onClick ignores taps
     * while it is true.
     */
    private boolean playing = false;

    public CircleVoicePlayerView(Context context) {
        super(context);
        initView(context, null);
    }

    public CircleVoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CircleVoicePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    public void showPlaying() {
        playing = false;
        progressBar.setVisibility(VISIBLE);
        progressBar.setIndeterminate(false);
        iconView.setImageResource(R.drawable.ic_message_item_voice_stop_my_space);
    }

    /**
     * Inflating with this as root attaches the layout's children to this view, so findViewById
     * finds them right away; the presenter is bound last, once the views it will drive exist.
     */
    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.lbs_cell_voice_view_group, this);
        progressBar = (ProgressBar) findViewById(R.id.id_message_item_voice_seek);
        iconView = (ImageView) findViewById(R.id.id_message_item_voice_icon);
        iconView.setOnClickListener(this);

        // With max 100, setCurrentAudioPlayProgress expects a percentage; ProgressBar clamps
        // values outside 0..100.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        setPresenter(new AudioPlayerPresenterImpl());//绑定presenter
    }

    @Override
    public void setAudioUrl(String url) {
    }

    @Override
    public void setAudioName(String url) {

    }

    @Override
    public void setDuration(long duration) {
    }

    @Override
    public void showPaused() {
        playing = false;
        progressBar.setVisibility(INVISIBLE);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        iconView.setImageResource(R.drawable.ic_message_item_voice_play_my_space);
    }

    @Override
    public void showLoading() {
        playing = true;
        progressBar.setVisibility(VISIBLE);
        progressBar.setIndeterminate(true);
        iconView.setImageResource(R.drawable.ic_message_item_voice_stop_my_space);
    }

    @Override
    public void onClick(View v) {
        // The bar becomes an indeterminate spinner at once, before the presenter reports loading,
        // so the tap shows feedback immediately.
        if (v.getId() == R.id.id_message_item_voice_icon && !playing) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setIndeterminate(true);
            getPresenter().play();
        }
    }

    @Override
    public void setCurrentAudioPlayProgress(int progress) {
        LogUtil2.log(logTag, "setCurrentAudioPlayProgress: ", progress);
        progressBar.setProgress(progress);
    }
}
