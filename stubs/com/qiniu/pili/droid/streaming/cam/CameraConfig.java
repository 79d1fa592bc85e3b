/* Stand-in for the Qiniu PLDroid streaming SDK's CameraConfig (a media engine that can't be had): the facing of the camera in use. */
package com.qiniu.pili.droid.streaming.cam;

import android.hardware.Camera;

public final class CameraConfig {
    private static final CameraConfig INSTANCE = new CameraConfig();
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    public static CameraConfig getInstance() {
        return INSTANCE;
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public boolean isCameraCodecSupported() {
        return false;
    }
}
