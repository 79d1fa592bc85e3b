/*
 * Voice clip player view. It inflates a play icon and a time label, attaches an
 * AudioPlayerPresenterImpl, and sends icon taps to the presenter's togglePlay. The presenter
 * reports back through the AudioPlayerView methods, which update the time text and swap the play
 * and pause icons; the progress and name callbacks do nothing.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.service.MusicService;

public class RecorderVoicePlayer extends BaseLayout<com.teltano.mvp.presenter.AudioPlayerPresenter<Context, com.teltano.mvp.view.AudioPlayerView>> implements View.OnClickListener,com.teltano.mvp.view.AudioPlayerView {
    protected TextView timeText;
    protected ImageView voiceIcon;

    public RecorderVoicePlayer(Context context) {
        super(context);
        init(context,null);
    }

    public RecorderVoicePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public RecorderVoicePlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_recorder_voice_player, this);
        voiceIcon = (ImageView) findViewById(R.id.id_message_item_voice_icon);
        timeText = (TextView) findViewById(R.id.id_message_item_time);
        voiceIcon.setOnClickListener(this);
        // The presenter is attached only after the views exist, because its callbacks write to
        // them.
        setPresenter(new com.teltano.mvp.presenter.impl.AudioPlayerPresenterImpl());
    }



    @Override
    public void setCurrentAudioPlayProgress(int progress) {

    }


    @Override
    public void setAudioName(String audioName) {

    }

    @Override
    public void setDuration(long duration) {
        // The duration is formatted by MusicService.formatDuration before it is shown.
        timeText.setText(MusicService.formatDuration(duration));
    }

    @Override
    public void setTime(String time) {
        timeText.setText(time);
    }

    @Override
    public void showPlayIcon() {
        voiceIcon.setImageResource(R.drawable.ic_recoder_voice_play);
    }

    @Override
    public void showPauseIcon() {
        voiceIcon.setImageResource(R.drawable.ic_recorder_voice_pause);
    }

    @Override
    public void resumePlaying() {
        // Resuming playback shows the pause icon, so the next tap pauses.
        showPauseIcon();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only taps on the voice icon toggle playback.
        if (i == R.id.id_message_item_voice_icon) {
            getPresenter().togglePlay();
        }
    }
}
