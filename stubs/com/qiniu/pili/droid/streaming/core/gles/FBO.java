/*
 * Stand-in for the Qiniu PLDroid streaming SDK's FBO (a media engine that can't be had): the beauty filter's
 * frame buffer; the stand-in applies no filter and hands the texture on unchanged.
 */
package com.qiniu.pili.droid.streaming.core.gles;

import android.content.Context;

public class FBO {
    private boolean initialized;
    private int width;
    private int height;

    public void initialize(Context context) {
        initialized = true;
    }

    public void updateSurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void release() {
        initialized = false;
    }

    public int drawFrame(int texId, int width, int height) {
        return texId;
    }
}
