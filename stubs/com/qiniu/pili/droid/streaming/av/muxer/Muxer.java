/*
 * Stand-in for the Qiniu PLDroid streaming SDK's Muxer (a media engine that can't be had): nothing is sent; it
 * runs the connection states of a stream through the encoding config, counts the frames and
 * bytes that the encoders hand it and reports them as the stream status once a second.
 */
package com.qiniu.pili.droid.streaming.av.muxer;

import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.av.EncodingConfig;

public abstract class Muxer {
    public static class MuxerParams {
        public boolean audioEnabled;
        public boolean videoEnabled;
        public long startTimeMillis;
    }

    private final MuxerParams params = new MuxerParams();
    private EncodingConfig encodingConfig;
    private StreamStatusCallback statusCallback;
    private boolean paused;
    private boolean videoFrameReceived;
    private long windowStart;
    private int audioFrames;
    private int videoFrames;
    private long bytes;

    public MuxerParams getMuxerParams() {
        return params;
    }

    public EncodingConfig getEncodingConfig() {
        return encodingConfig;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setVideoFrameReceived(boolean received) {
        videoFrameReceived = received;
    }

    /**
     * Nothing connects to the publish URL here; only its presence is checked. The listener hears
     * PREPARING, CONNECTING and STREAMING back to back in this one call, or PREPARING then
     * INVALID_FORMAT with false when the profile or its URL is null.
     */
    public synchronized boolean start(EncodingConfig config) {
        encodingConfig = config;
        config.setMuxerState(EncodingConfig.MuxerState.PREPARING, null);
        StreamingProfile profile = config.getStreamingProfile();
        if (profile == null || profile.getPublishUrl() == null) {
            config.setMuxerState(EncodingConfig.MuxerState.INVALID_FORMAT, null);
            return false;
        }
        config.setMuxerState(EncodingConfig.MuxerState.CONNECTING, null);
        windowStart = System.currentTimeMillis();
        audioFrames = videoFrames = 0;
        bytes = 0;
        config.setMuxerState(EncodingConfig.MuxerState.STREAMING, null);
        return true;
    }

    public synchronized void stop() {
        if (encodingConfig != null && encodingConfig.getMuxerState() == EncodingConfig.MuxerState.STREAMING) {
            encodingConfig.setMuxerState(EncodingConfig.MuxerState.SHUTDOWN, null);
        }
    }

    public synchronized void writeAudio(int length, long timestamp) {
        if (!paused && params.audioEnabled) {
            audioFrames++;
            bytes += length;
            reportStatus();
        }
    }

    public synchronized void writeVideo(int length, long timestamp) {
        if (!paused && params.videoEnabled && videoFrameReceived) {
            videoFrames++;
            bytes += length;
            reportStatus();
        }
    }

    private void reportStatus() {
        long now = System.currentTimeMillis();
        if (now - windowStart < 1000) {
            return;
        }
        if (statusCallback != null) {
            StreamingProfile.StreamStatus status = new StreamingProfile.StreamStatus();
            long seconds = Math.max(1, (now - windowStart) / 1000);
            status.audioFps = (int) (audioFrames / seconds);
            status.videoFps = (int) (videoFrames / seconds);
            status.totalAVBitrate = (int) (bytes * 8 / seconds);
            statusCallback.notifyStreamStatusChanged(status);
        }
        windowStart = now;
        audioFrames = videoFrames = 0;
        bytes = 0;
    }
}
