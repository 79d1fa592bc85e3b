/*
 * Stand-in for the Qiniu PLDroid streaming SDK's AudioEncoder (a media engine that can't be had): no codec runs;
 * it counts the audio bytes it is given and hands their count to the muxer.
 */
package com.qiniu.pili.droid.streaming.av.audio;

import com.qiniu.pili.droid.streaming.av.muxer.Muxer;

import java.nio.ByteBuffer;

public abstract class AudioEncoder {
    private Muxer muxer;

    public void start(Muxer muxer) {
        this.muxer = muxer;
    }

    public void encode(ByteBuffer buffer, int length, long timestamp, boolean needSonic) {
        if (muxer != null) {
            muxer.writeAudio(length, timestamp);
        }
    }

    public void stop() {
        muxer = null;
    }
}
