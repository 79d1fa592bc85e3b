/*
 * AudioPlayerView with the name hidden in every constructor and durations taken in seconds.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class VoicePlayerView extends AudioPlayerView {

    public VoicePlayerView(Context context) {
        super(context);
        setupPlayer();
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPlayer();
    }

    public VoicePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPlayer();
    }

    private void setupPlayer() {
        setNameVisible(false);
    }

    /**
     * A duration of 5 becomes 5000.
     */
    @Override
    public void setDuration(long duration) {
        // duration is given in seconds, the player expects milliseconds
        super.setDuration(duration * 1000L);

    }
}
