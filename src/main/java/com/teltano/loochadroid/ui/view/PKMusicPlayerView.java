/*
 * An audio player view for music with an added delete button. initView wires the button and
 * recolours the tips text, and onClick handles the delete button itself before passing any other
 * click on to AudioPlayerView.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.teltano.loochadroid.R;

public class PKMusicPlayerView extends AudioPlayerView {

    private ImageView deleteButton;
    private DeleteListener deleteListener;

    public PKMusicPlayerView(Context context) {
        super(context);
    }

    public PKMusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PKMusicPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        deleteButton = (ImageView) findViewById(R.id.id_delete_music);
        deleteButton.setOnClickListener(this);
        tipsView.setTextColor(getContext().getResources().getColor(R.color.bg_bet_button_text));
    }

    /**
     * Layout, pause icon and play icon resources specific to the music player.
     */
    public int getLayoutResource() {
        return R.layout.layout_player_for_music;
    }

    public int getPauseIconRes() {
        return R.drawable.bg_pkeditor_player_pause;
    }

    public int getPlayIconRes() {
        return R.drawable.bg_pkeditor_player_play;
    }

    @Override
    public void onClick(View v) {
        // Deleting stops playback through the presenter first, then notifies the optional delete
        // listener; the early return keeps the superclass from also handling this click.
        if (v.getId() == R.id.id_delete_music) {
            getPresenter().stop();
            if (deleteListener != null) {
                deleteListener.onDelete();
            }
            return;
        }
        super.onClick(v);
    }

    public void setOnDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
