/*
 * Stand-in for the Qiniu PLDroid streaming SDK's CameraPreviewFrameView (a media engine that can't be had): the
 * camera preview surface; it passes taps and pinch zooms to its listener. Without a renderer
 * (none is set when no camera runs) its surface callbacks do nothing.
 */
package com.qiniu.pili.droid.streaming.core.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

public class CameraPreviewFrameView extends GLSurfaceView {
    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        boolean onZoomValueChanged(float factor);

        boolean onTouch(MotionEvent event);
    }

    private Listener listener;
    private boolean rendererSet;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public CameraPreviewFrameView(Context context) {
        this(context, null);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener != null && listener.onSingleTapUp(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return listener != null && listener.onZoomValueChanged(detector.getScaleFactor());
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        rendererSet = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onTouch(event);
        }
        if (!gestureDetector.onTouchEvent(event)) {
            return scaleDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * GLSurfaceView's own surface callbacks use the render thread that only setRenderer starts, so
     * passing them on without a renderer would throw.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (rendererSet) {
            super.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (rendererSet) {
            super.surfaceChanged(holder, format, w, h);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (rendererSet) {
            super.surfaceDestroyed(holder);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rendererSet) {
            super.onDetachedFromWindow();
        }
    }
}
