/*
 * Stand-in for the Qiniu PLDroid streaming SDK's CameraManager (a media engine that can't be had): no camera device
 * is opened; it keeps the camera state (facing, preview, torch, zoom, encoding pause) and reports
 * preview-ready and camera switches to its callback as a camera would.
 */
package com.qiniu.pili.droid.streaming.cam;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.FrameCapturedCallback;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.qiniu.pili.droid.streaming.av.EncodingConfig;
import com.qiniu.pili.droid.streaming.common.CommonUtils;
import com.qiniu.pili.droid.streaming.processing.ProcessingManager;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.util.List;

public class CameraManager {
    public interface Callback {
        Camera.Size selectPreviewSize(List<Camera.Size> sizes);

        void onPreviewSizeDecided(Camera.Size size);

        void onOpenCameraFailed(int errorCode);

        void onPreviewFrame(byte[] buffer, Camera camera, long timestamp);

        void onCameraStateChanged(StreamingState state, Object extra);

        void onCameraPreviewReady();

        void onNoNV21PreviewFormat();
    }

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final Context context;
    private final Callback callback;
    private CameraStreamingSetting setting;
    private ProcessingManager processingManager;
    private SurfaceTextureCallback surfaceTextureCallback;
    private boolean softwareVideoEncoding;
    private volatile boolean previewReady;
    private volatile boolean switching;
    private boolean encodingPaused;
    private boolean videoCaptureEnabled;
    private boolean readyToEncode;
    private boolean torchOn;
    private int zoom;
    private Size encodingSize = new Size(640, 480);
    private StreamingProfile.ENCODING_ORIENTATION orientation = StreamingProfile.ENCODING_ORIENTATION.PORT;

    public CameraManager(Context context, AspectFrameLayout previewLayout, GLSurfaceView preview, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void prepare(CameraStreamingSetting setting, WatermarkSetting watermark, boolean softwareVideoEncoding, Object textureProcessor) {
        this.setting = setting;
        this.softwareVideoEncoding = softwareVideoEncoding;
        CameraConfig.getInstance().getCameraInfo().facing = setting.getReqCameraId() == 1
            ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public void setProcessingManager(ProcessingManager manager) {
        processingManager = manager;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceTextureCallback = callback;
    }

    public void setSoftwareVideoEncoding(boolean software) {
        softwareVideoEncoding = software;
    }

    public boolean resume(EncodingConfig config) {
        android.util.Size size = config.getVideoSize();
        encodingSize = new Size(size.getWidth(), size.getHeight());
        orientation = CommonUtils.isLandscape(context) ? StreamingProfile.ENCODING_ORIENTATION.LAND : StreamingProfile.ENCODING_ORIENTATION.PORT;
        // No camera lists sizes here, so the decided size is null and selectPreviewSize is never
        // called. Preview readiness is reported at once, without opening a device.
        callback.onPreviewSizeDecided(null);
        previewReady = true;
        callback.onCameraPreviewReady();
        return true;
    }

    public void pause() {
        previewReady = false;
        torchOn = false;
    }

    public void destroy() {
        previewReady = false;
        processingManager = null;
        surfaceTextureCallback = null;
    }

    public boolean isPreviewReady() {
        return previewReady;
    }

    public boolean isCameraSwitching() {
        return switching;
    }

    public boolean switchCamera(EncodingConfig config, CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        if (!previewReady) {
            return false;
        }
        // Switching and preview readiness flip back within this one call, so another thread can
        // see isCameraSwitching as true only while the call runs. No device is reopened.
        switching = true;
        previewReady = false;
        setting.setCameraFacingId(facingId);
        CameraConfig.getInstance().getCameraInfo().facing = facingId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
            ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        torchOn = false;
        switching = false;
        callback.onCameraStateChanged(StreamingState.CAMERA_SWITCHED, facingId.ordinal());
        previewReady = true;
        callback.onCameraPreviewReady();
        return true;
    }

    public void setEncodingPaused(boolean paused) {
        encodingPaused = paused;
    }

    public void setVideoCaptureEnabled(boolean enabled) {
        videoCaptureEnabled = enabled;
    }

    public void setReadyToEncode(boolean ready) {
        readyToEncode = ready;
    }

    public int getPreviewRotation() {
        return CameraConfig.getInstance().getCameraInfo().orientation;
    }

    public StreamingProfile.ENCODING_ORIENTATION getEncodingOrientation() {
        return orientation;
    }

    public Size getEncodingSize() {
        return encodingSize;
    }

    public boolean turnLightOn() {
        // Only the stored facing is checked: the torch is reported as on for any back camera,
        // since there is no device flash to ask.
        if (CameraConfig.getInstance().getCameraInfo().facing != Camera.CameraInfo.CAMERA_FACING_BACK) {
            return false;
        }
        torchOn = true;
        callback.onCameraStateChanged(StreamingState.TORCH_INFO, true);
        return true;
    }

    public boolean turnLightOff() {
        if (!torchOn) {
            return false;
        }
        torchOn = false;
        callback.onCameraStateChanged(StreamingState.TORCH_INFO, false);
        return true;
    }

    public void notifyActivityOrientationChanged() {
        orientation = CommonUtils.isLandscape(context) ? StreamingProfile.ENCODING_ORIENTATION.LAND : StreamingProfile.ENCODING_ORIENTATION.PORT;
    }

    public boolean isZoomSupported() {
        return false;
    }

    public int getMaxZoom() {
        return 0;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoomValue(int value) {
        // With zoom reported as unsupported and a maximum of 0, every value clamps to 0.
        zoom = Math.max(0, Math.min(value, getMaxZoom()));
    }

    public void onSingleTapUp(int x, int y) {
    }

    public void setFocusAreaIndicator(ViewGroup root, View indicator) {
    }

    public void captureFrame(boolean softwareEncoding, int width, int height, FrameCapturedCallback listener) {
        // No camera frame exists to capture.
        listener.onFrameCaptured(null);
    }
}
