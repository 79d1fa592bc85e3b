/*
 * A voice-clip player view with a delete button and a frame whose padding can be set. Playback
 * state is shown by the play indicator. showPlaying puts a frame animation on its background and
 * starts it, and showStopped restores a static image and stops the animation. The play and pause
 * icons are both transparent.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.teltano.loochadroid.R;

public class PkAudioPlayerView extends AudioPlayerView {

    private ImageView deleteButton;
    private DeleteListener deleteListener;

    public PkAudioPlayerView(Context context) {
        super(context);
    }

    public PkAudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkAudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void showPlaying() {
        super.showPlaying();
        playIndicator.setBackgroundResource(R.drawable.anim_audio_play);
        // The started drawable is kept so showStopped can stop it.
        animation = (AnimationDrawable) playIndicator.getBackground();
        animation.start();
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        deleteButton = (ImageView) findViewById(R.id.id_voice_delete);
        frameView = findViewById(R.id.id_music_group_frame);
        deleteButton.setOnClickListener(this);
        tipsView.setTextColor(getContext().getResources().getColor(R.color.bg_bet_button_text));
    }

    private View frameView;
    private AnimationDrawable animation;


    @Override
    public void showStopped() {
        super.showStopped();
        playIndicator.setBackgroundResource(R.drawable.ic_audio_player_1);
        // Null when nothing is playing, so a stop without a prior play only resets the image.
        if (animation != null) {
            animation.stop();
            animation = null;
        }
    }

    public void hideDeleteButton() {
        deleteButton.setVisibility(GONE);
    }

    public int getLayoutResource() {
        return R.layout.layout_player_for_audio;
    }

    public int getPauseIconRes() {
        return R.drawable.transparent;
    }

    public int getPlayIconRes() {
        return R.drawable.transparent;
    }


    @Override
    public void onClick(View v) {
        // Delete stops playback, notifies the optional listener and returns without passing the
        // click on to the superclass.
        if (v.getId() == R.id.id_voice_delete) {
            getPresenter().stop();
            if (deleteListener != null) {
                deleteListener.onDelete();
            }
            return;
        }
        super.onClick(v);
    }

    public void setFramePadding(int padding) {
        // frameView is looked up in initView, so this works only after initView has run.
        frameView.setPadding(padding, padding, padding, padding);
    }

    public void setOnDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
