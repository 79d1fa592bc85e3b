/*
 * Stand-in for the Qiniu PLDroid streaming SDK's ProcessingManager (a media engine that can't be had): the
 * texture filter stage; the stand-in keeps its settings and applies no filter.
 */
package com.qiniu.pili.droid.streaming.processing;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;

public class ProcessingManager {
    public interface Callback {
        void onTextureFrameAvailable(int texture, SurfaceTexture surfaceTexture, boolean needProcess);

        void onVideoFrameAvailable(byte[] buffer, long timestamp);
    }

    private final CameraStreamingSetting setting;
    private final Callback callback;
    private final Object textureProcessor = new Object();
    private boolean running;
    private boolean readyToEncode;
    private int encodingWidth;
    private int encodingHeight;

    public ProcessingManager(Context context, CameraStreamingSetting setting, boolean softwareEncoding, Callback callback) {
        this.setting = setting;
        this.callback = callback;
    }

    public Object getTextureProcessor() {
        return textureProcessor;
    }

    public void setEncodingSize(int width, int height) {
        encodingWidth = width;
        encodingHeight = height;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void destroy() {
        running = false;
    }

    public void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting faceBeauty) {
        setting.setFaceBeautySetting(faceBeauty);
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        setting.setVideoFilter(type);
    }

    public void onCameraSwitched() {
    }

    public void notifyActivityOrientationChanged() {
    }

    public void setReadyToEncode(boolean ready) {
        readyToEncode = ready;
    }
}
