/* Stand-in for the Qiniu PLDroid streaming SDK's GlUtil (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming.av.gles;

import android.opengl.GLES20;
import android.util.Log;

public final class GlUtil {
    private GlUtil() {
    }

    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GlUtil", op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
