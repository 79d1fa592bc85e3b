/* Stand-in for the Qiniu PLDroid streaming SDK's PLH264Encoder (a media engine that can't be had): the pixel read goes to GLES. */
package com.qiniu.pili.droid.streaming.av.encoder;

import android.opengl.GLES30;

public final class PLH264Encoder {
    private PLH264Encoder() {
    }

    public static void getPixelFromPBO(int x, int y, int width, int height, int format, int type, int offset) {
        GLES30.glReadPixels(x, y, width, height, format, type, offset);
    }
}
