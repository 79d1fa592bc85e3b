/*
 * Stand-in for the Qiniu PLDroid streaming SDK's AudioMixer (a media engine that can't be had): no microphone is
 * recorded; it keeps the recording and mute state and reports them to its callback.
 */
package com.qiniu.pili.droid.streaming.microphone;

import android.content.Context;

import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.av.muxer.Muxer;

import java.nio.ByteBuffer;

public class AudioMixer {
    public interface Callback {
        void onAudioFrameAvailable(ByteBuffer buffer, int length, long timestamp, boolean needSonic);

        void onMuteChanged(boolean mute);

        void onAudioRecordingStopped();
    }

    private final Muxer muxer;
    private final MicrophoneStreamingSetting setting;
    private final Callback callback;
    private boolean recording;
    private boolean muted;

    public AudioMixer(Muxer muxer, MicrophoneStreamingSetting setting, Callback callback) {
        this.muxer = muxer;
        this.setting = setting;
        this.callback = callback;
    }

    public void start(Context context) {
        recording = true;
    }

    public void stop(Context context) {
        if (recording) {
            recording = false;
            callback.onAudioRecordingStopped();
        }
    }

    public void mute(boolean mute) {
        if (muted != mute) {
            muted = mute;
            callback.onMuteChanged(mute);
        }
    }
}
