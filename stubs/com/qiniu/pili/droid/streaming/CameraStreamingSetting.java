/*
 * Stand-in for the Qiniu PLDroid streaming SDK's CameraStreamingSetting (a media engine that can't
 * be had): it holds the camera settings that the streaming code sets and reads.
 */
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

public class CameraStreamingSetting {
    public enum CAMERA_FACING_ID {
        CAMERA_FACING_BACK,
        CAMERA_FACING_FRONT,
        CAMERA_FACING_3RD
    }

    public enum PREVIEW_SIZE_LEVEL {
        SMALL,
        MEDIUM,
        LARGE
    }

    public enum PREVIEW_SIZE_RATIO {
        RATIO_4_3,
        RATIO_16_9
    }

    public enum VIDEO_FILTER_TYPE {
        VIDEO_FILTER_NONE,
        VIDEO_FILTER_BEAUTY
    }

    public static class FaceBeautySetting {
        public float beautyLevel;
        public float whiten;
        public float redden;

        public FaceBeautySetting(float beautyLevel, float whiten, float redden) {
            this.beautyLevel = beautyLevel;
            this.whiten = whiten;
            this.redden = redden;
        }
    }

    private int reqCameraId;
    private CAMERA_FACING_ID facingId = CAMERA_FACING_ID.CAMERA_FACING_BACK;
    /**
     * This field and the next two, with resetTouchFocusDelayInMs, are stored but never read in
     * this class, so they change nothing here, while the SDK applies them to the camera as its
     * focus mode, recording hint, front-image mirroring and touch-focus reset delay.
     */
    private boolean continuousFocusModeEnabled;
    private boolean recordingHint;
    private boolean frontCameraMirror;
    private boolean builtInFaceBeautyEnabled;
    private int resetTouchFocusDelayInMs;
    private PREVIEW_SIZE_LEVEL prvSizeLevel;
    private PREVIEW_SIZE_RATIO prvSizeRatio = PREVIEW_SIZE_RATIO.RATIO_16_9;
    private FaceBeautySetting faceBeautySetting;
    private VIDEO_FILTER_TYPE videoFilterType = VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;

    public static int getNumberOfCameras() {
        int count = Camera.getNumberOfCameras();
        return count > 0 ? count : 1;
    }

    public static boolean hasCameraFacing(CAMERA_FACING_ID facingId) {
        int wanted;
        if (facingId == CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
            wanted = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else if (facingId == CAMERA_FACING_ID.CAMERA_FACING_BACK) {
            wanted = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            return Camera.getNumberOfCameras() > 2;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return true;
            }
        }
        return false;
    }

    public CameraStreamingSetting setCameraId(int id) {
        reqCameraId = id;
        return this;
    }

    public int getReqCameraId() {
        return reqCameraId;
    }

    public CameraStreamingSetting setCameraFacingId(CAMERA_FACING_ID facingId) {
        this.facingId = facingId;
        reqCameraId = facingId.ordinal();
        return this;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        continuousFocusModeEnabled = enabled;
        return this;
    }

    public CameraStreamingSetting setRecordingHint(boolean hint) {
        recordingHint = hint;
        return this;
    }

    public CameraStreamingSetting setFrontCameraMirror(boolean mirror) {
        frontCameraMirror = mirror;
        return this;
    }

    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) {
        builtInFaceBeautyEnabled = enabled;
        return this;
    }

    public CameraStreamingSetting setResetTouchFocusDelayInMs(int delay) {
        resetTouchFocusDelayInMs = delay;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        prvSizeLevel = level;
        return this;
    }

    public PREVIEW_SIZE_LEVEL getPrvSizeLevel() {
        return prvSizeLevel;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        prvSizeRatio = ratio;
        return this;
    }

    public PREVIEW_SIZE_RATIO getPrvSizeRatio() {
        return prvSizeRatio;
    }

    public CameraStreamingSetting setFaceBeautySetting(FaceBeautySetting setting) {
        faceBeautySetting = setting;
        return this;
    }

    public FaceBeautySetting getFaceBeautySetting() {
        return faceBeautySetting;
    }

    public CameraStreamingSetting setVideoFilter(VIDEO_FILTER_TYPE type) {
        videoFilterType = type;
        return this;
    }

    public VIDEO_FILTER_TYPE getVideoFilterType() {
        return videoFilterType;
    }

    public boolean isTextureEncodingEnabled() {
        return builtInFaceBeautyEnabled;
    }

    public boolean isCameraCodecEnabled() {
        return false;
    }

    public int getCameraPreviewWidth() {
        return prvSizeRatio == PREVIEW_SIZE_RATIO.RATIO_4_3 ? 640 : 854;
    }

    public int getCameraPreviewHeight() {
        return 480;
    }
}
