/* Stand-in for the Qiniu PLDroid streaming SDK's FrameCapturedCallback (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming;

import android.graphics.Bitmap;

public interface FrameCapturedCallback {
    void onFrameCaptured(Bitmap bitmap);
}
