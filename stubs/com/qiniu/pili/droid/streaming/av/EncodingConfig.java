/*
 * Stand-in for the Qiniu PLDroid streaming SDK's EncodingConfig (a media engine that can't be had): it holds the
 * encoding settings and the muxer state, and reports each state change to its listener.
 */
package com.qiniu.pili.droid.streaming.av;

import android.content.Context;
import android.util.Size;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.av.audio.AudioConfig;

public class EncodingConfig {
    public enum MuxerState {
        IDLE,
        PREPARING,
        READY,
        CONNECTING,
        STREAMING,
        SHUTDOWN,
        IOERROR,
        DISCONNECTED,
        INVALID_FORMAT,
        UNAUTHORIZED_URL,
        AUDIO_RECORDING_EXCEPTION,
        FRAME_QUEUE_FULL,
        FRAME_QUEUE_HAS_FEW_ELEMENTS,
        FRAME_QUEUE_EMPTY,
        FRAME_QUEUE_HAS_MANY_ELEMENTS,
        TIMEOUT
    }

    public interface StatusListener {
        void onMuxerStatusUpdate(MuxerState state, Object extra);
    }

    private final Context context;
    private final StatusListener listener;
    private MuxerState muxerState = MuxerState.IDLE;
    private StreamingProfile streamingProfile;
    private StreamingProfile.PreviewSize previewSize;
    private CameraStreamingSetting.PREVIEW_SIZE_RATIO prvSizeRatio;
    private AudioConfig audioConfig;

    public EncodingConfig(Context context, StatusListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        streamingProfile = profile;
    }

    public StreamingProfile getStreamingProfile() {
        return streamingProfile;
    }

    public void setPreviewSize(StreamingProfile.PreviewSize size) {
        previewSize = size;
    }

    public void setPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO ratio) {
        prvSizeRatio = ratio;
    }

    public void setAudioConfig(AudioConfig config) {
        audioConfig = config;
    }

    public boolean isPrepared() {
        return streamingProfile != null && audioConfig != null;
    }

    public Size getVideoSize() {
        if (previewSize != null) {
            return new Size(previewSize.width, previewSize.height);
        }
        // No device sizes are consulted here: without a preview size, each width or height that
        // the profile leaves at zero or below falls back to 640 or 480 on its own, so a preferred
        // width of 1280 with no height gives 1280x480.
        int w = streamingProfile != null && streamingProfile.getPreferredWidth() > 0 ? streamingProfile.getPreferredWidth() : 640;
        int h = streamingProfile != null && streamingProfile.getPreferredHeight() > 0 ? streamingProfile.getPreferredHeight() : 480;
        return new Size(w, h);
    }

    public MuxerState getMuxerState() {
        return muxerState;
    }

    public void setMuxerState(MuxerState state, Object extra) {
        muxerState = state;
        if (listener != null) {
            listener.onMuxerStatusUpdate(state, extra);
        }
    }
}
