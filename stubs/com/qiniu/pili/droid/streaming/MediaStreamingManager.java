/*
 * Stand-in for the Qiniu PLDroid streaming SDK's MediaStreamingManager (a media engine that can't
 * be had). It runs the session on the SDK's given CameraStreamingManager (with the stand-in
 * camera, encoders and muxer under it) and reports its states as StreamingState values.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.util.List;

public class MediaStreamingManager {
    private final CameraStreamingManager manager;
    private StreamingStateChangedListener stateListener;

    public MediaStreamingManager(Context context, AspectFrameLayout previewLayout, GLSurfaceView preview, AVCodecType codecType) {
        manager = new CameraStreamingManager(context, previewLayout, preview, toEncodingType(codecType));
        manager.setStreamingStateListener(new CameraStreamingManager.StreamingStateListener() {
            @Override
            public void onStateChanged(int state, Object extra) {
                if (stateListener != null) {
                    stateListener.onStateChanged(toStreamingState(state), extra);
                }
            }

            @Override
            public boolean onStateHandled(int state, Object extra) {
                return false;
            }
        });
    }

    private static CameraStreamingManager.EncodingType toEncodingType(AVCodecType codecType) {
        if (codecType == AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC) {
            return CameraStreamingManager.EncodingType.HW_VIDEO_WITH_HW_AUDIO_CODEC;
        }
        return CameraStreamingManager.EncodingType.valueOf(codecType.name());
    }

    private static StreamingState toStreamingState(int state) {
        switch (state) {
            case CameraStreamingManager.STATE.PREPARING:
                return StreamingState.PREPARING;
            case CameraStreamingManager.STATE.READY:
                return StreamingState.READY;
            case CameraStreamingManager.STATE.CONNECTING:
                return StreamingState.CONNECTING;
            case CameraStreamingManager.STATE.STREAMING:
                return StreamingState.STREAMING;
            case CameraStreamingManager.STATE.SHUTDOWN:
                return StreamingState.SHUTDOWN;
            case CameraStreamingManager.STATE.IOERROR:
                return StreamingState.IOERROR;
            case CameraStreamingManager.STATE.CAMERA_SWITCHED:
                return StreamingState.CAMERA_SWITCHED;
            case CameraStreamingManager.STATE.TORCH_INFO:
                return StreamingState.TORCH_INFO;
            case CameraStreamingManager.STATE.CONNECTION_TIMEOUT:
            case CameraStreamingManager.STATE.DISCONNECTED:
                return StreamingState.DISCONNECTED;
            case CameraStreamingManager.STATE.SENDING_BUFFER_EMPTY:
                return StreamingState.SENDING_BUFFER_EMPTY;
            case CameraStreamingManager.STATE.SENDING_BUFFER_FULL:
                return StreamingState.SENDING_BUFFER_FULL;
            case CameraStreamingManager.STATE.SENDING_BUFFER_HAS_FEW_ITEMS:
                return StreamingState.SENDING_BUFFER_HAS_FEW_ITEMS;
            case CameraStreamingManager.STATE.SENDING_BUFFER_HAS_MANY_ITEMS:
                return StreamingState.SENDING_BUFFER_HAS_MANY_ITEMS;
            case CameraStreamingManager.STATE.NO_SUPPORTED_PREVIEW_SIZE:
                return StreamingState.NO_SUPPORTED_PREVIEW_SIZE;
            case CameraStreamingManager.STATE.AUDIO_RECORDING_FAIL:
                return StreamingState.AUDIO_RECORDING_FAIL;
            case CameraStreamingManager.STATE.OPEN_CAMERA_FAIL:
                return StreamingState.OPEN_CAMERA_FAIL;
            case CameraStreamingManager.STATE.NO_NV21_PREVIEW_FORMAT:
                return StreamingState.NO_NV21_PREVIEW_FORMAT;
            case CameraStreamingManager.STATE.INVALID_STREAMING_URL:
                return StreamingState.INVALID_STREAMING_URL;
            case CameraStreamingManager.STATE.UNAUTHORIZED_STREAMING_URL:
                return StreamingState.UNAUTHORIZED_STREAMING_URL;
            default:
                return StreamingState.UNKNOWN;
        }
    }

    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
                           WatermarkSetting watermarkSetting, StreamingProfile profile) {
        return manager.prepare(cameraSetting, microphoneSetting, watermarkSetting, profile);
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(final StreamingSessionListener listener) {
        manager.setStreamingSessionListener(new CameraStreamingManager.StreamingSessionListener() {
            @Override
            public Camera.Size onPreviewSizeSelected(List<Camera.Size> sizes) {
                return listener.onPreviewSizeSelected(sizes);
            }

            @Override
            public boolean onRecordAudioFailedHandled(int code) {
                return listener.onRecordAudioFailedHandled(code);
            }

            @Override
            public boolean onRestartStreamingHandled(int code) {
                return listener.onRestartStreamingHandled(code);
            }
        });
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        manager.setSurfaceTextureCallback(callback);
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        manager.setStreamStatusCallback(callback);
    }

    public void setNativeLoggingEnabled(boolean enabled) {
        manager.setNativeLoggingEnabled(enabled);
    }

    public boolean resume() {
        return manager.resume();
    }

    public void pause() {
        manager.pause();
    }

    public void destroy() {
        manager.destroy();
    }

    public boolean startStreaming() {
        return manager.startStreaming();
    }

    public boolean stopStreaming() {
        return manager.stopStreaming();
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        return manager.switchCamera(facingId);
    }

    public boolean turnLightOn() {
        return manager.turnLightOn();
    }

    public boolean turnLightOff() {
        return manager.turnLightOff();
    }

    public void mute(boolean mute) {
        manager.mute(mute);
    }

    public void doSingleTapUp(int x, int y) {
        manager.doSingleTapUp(x, y);
    }

    public void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting setting) {
        manager.updateFaceBeautySetting(setting);
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        manager.setVideoFilterType(type);
    }

    public void setStreamingProfile(StreamingProfile profile) {
        manager.setStreamingProfile(profile);
    }

    public void updateEncodingType(AVCodecType codecType) {
        manager.updateEncodingType(toEncodingType(codecType));
    }
}
