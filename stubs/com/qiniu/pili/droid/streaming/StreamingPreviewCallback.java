/* Stand-in for the Qiniu PLDroid streaming SDK's StreamingPreviewCallback (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height);

    void onPreviewFrame(byte[] data, Camera camera);
}
