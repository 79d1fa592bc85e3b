/*
 * Stand-in for the Qiniu PLDroid streaming SDK's video encoder base (a media engine that can't be had; the given
 * code names it CursorListAdapter): no codec runs; each frame it is given goes to the preview
 * callback and, as its byte count, to the muxer.
 */
package com.qiniu.pili.droid.streaming.av.video;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.av.EncoderCallback;
import com.qiniu.pili.droid.streaming.av.muxer.Muxer;

public abstract class CursorListAdapter {
    public static class Params {
        public final Muxer muxer;
        public int previewWidth;
        public int previewHeight;
        public int cameraFacing;
        public boolean cameraCodecSupported;
        public int previewRotation;
        public int encodingWidth;
        public int encodingHeight;
        public StreamingProfile.ENCODING_ORIENTATION orientation;

        public Params(Muxer muxer, int previewWidth, int previewHeight, int cameraFacing, boolean cameraCodecSupported,
                      int previewRotation, StreamingProfile.ENCODING_ORIENTATION orientation, int encodingWidth, int encodingHeight) {
            this.muxer = muxer;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.cameraFacing = cameraFacing;
            this.cameraCodecSupported = cameraCodecSupported;
            this.previewRotation = previewRotation;
            this.orientation = orientation;
            this.encodingWidth = encodingWidth;
            this.encodingHeight = encodingHeight;
        }

        public Params(Muxer muxer, int previewWidth, int previewHeight, int cameraFacing, boolean cameraCodecSupported,
                      int previewRotation, int scale, StreamingProfile.ENCODING_ORIENTATION orientation) {
            this(muxer, previewWidth, previewHeight, cameraFacing, cameraCodecSupported, previewRotation, orientation,
                previewWidth / scale, previewHeight / scale);
        }

        public Params(Muxer muxer, boolean cameraCodecSupported, int encodingWidth, int encodingHeight,
                      StreamingProfile.ENCODING_ORIENTATION orientation) {
            this(muxer, encodingWidth, encodingHeight, 0, cameraCodecSupported, 0, orientation, encodingWidth, encodingHeight);
        }
    }

    private Params params;
    private volatile boolean encoding;
    private EncoderCallback encoderCallback;
    private StreamingPreviewCallback previewCallback;
    private CameraStreamingSetting.VIDEO_FILTER_TYPE filterType;
    private int bitrate;

    public void start(Params params) {
        this.params = params;
        encoding = true;
        if (encoderCallback != null) {
            encoderCallback.onEncoderReady();
        }
    }

    public void stop() {
        if (encoding) {
            encoding = false;
            if (params != null) {
                params.muxer.stop();
            }
            if (encoderCallback != null) {
                encoderCallback.onExitDone();
            }
        }
    }

    public boolean isEncoding() {
        return encoding;
    }

    public void encodeTexture(int texture, SurfaceTexture surfaceTexture, boolean needProcess) {
        if (encoding) {
            // No encoding happens here, so the count passed on is the size of a raw YUV 4:2:0
            // frame, width times height times 1.5: 640x480 gives 460800 bytes, and the muxer
            // reports the bitrate of uncompressed video rather than of an encoded stream.
            params.muxer.writeVideo(params.encodingWidth * params.encodingHeight * 3 / 2, System.nanoTime() / 1000);
        }
    }

    public void encodeFrame(byte[] buffer, Camera camera, long timestamp) {
        if (!encoding || buffer == null) {
            return;
        }
        if (previewCallback != null) {
            previewCallback.onPreviewFrame(buffer, params.previewWidth, params.previewHeight);
            previewCallback.onPreviewFrame(buffer, camera);
        }
        params.muxer.writeVideo(buffer.length, timestamp);
    }

    public void setEncoderCallback(EncoderCallback callback) {
        encoderCallback = callback;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        previewCallback = callback;
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        filterType = type;
    }

    /**
     * Stored only; nothing here reads it, so adjusting the bitrate changes nothing that the muxer
     * counts.
     */
    public void adjustBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
