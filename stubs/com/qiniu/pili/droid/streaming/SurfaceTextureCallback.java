/* Stand-in for the Qiniu PLDroid streaming SDK's SurfaceTextureCallback (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming;

public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    int onDrawFrame(int texId, int width, int height, float[] transformMatrix);
}
