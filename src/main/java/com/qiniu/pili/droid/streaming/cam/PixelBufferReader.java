/*
 * Reads the current GL back buffer as RGBA bytes through one pixel pack buffer object, which is
 * created on the first call and reused afterwards. The mapped bytes are copied into a new direct
 * ByteBuffer, so the result stays valid after unmapping. Calls need a current OpenGL ES 3.0
 * context, and the first call's size fixes the buffer's storage.
 */
package com.qiniu.pili.droid.streaming.cam;

import android.annotation.TargetApi;
import android.opengl.GLES30;
import android.os.Build;
import android.util.Log;

import com.qiniu.pili.droid.streaming.av.encoder.PLH264Encoder;
import com.qiniu.pili.droid.streaming.av.gles.GlUtil;
import com.qiniu.pili.droid.streaming.core.CoreConfig;

import java.nio.ByteBuffer;

public final class PixelBufferReader {
    private static final String TAG = PixelBufferReader.class.getName();

    /**
     * Zero means no buffer has been generated yet; after the first call it holds the id that every
     * later call reuses.
     */
    private final int[] pboIds = {0};

    public PixelBufferReader() {
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public ByteBuffer readPixelsToBuffer(int width, int height) {
        // Four bytes per RGBA pixel, so 1280x720 gives 3,686,400 bytes.
        int pbo_size = width * height * 4;
        ByteBuffer mapBuf;

        if (pboIds[0] == 0) {
            GLES30.glGenBuffers(1, pboIds, 0);

            Log.d(TAG, "glGenBuffers pbo_id[0]:" + pboIds[0] + ",width:" + width + ",height:" + height + ",pbo_size:" + pbo_size);

            // bind the first PBO
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds[0]);
            // allocate memory for the first PBO, but pass null so no data is transferred
            GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, pbo_size, null, GLES30.GL_STATIC_READ);
            // Unbinding keeps other pixel reads from being redirected into this buffer.
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        }

        // set the target framebuffer to read - GL_BACK
        GLES30.glReadBuffer(GLES30.GL_BACK);
        GlUtil.checkGlError("glReadBuffer");

        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds[0]);
        GlUtil.checkGlError("glBindBuffer");

        // read pixel from framebuffer to PBO
        PLH264Encoder.getPixelFromPBO(0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 0);
        GlUtil.checkGlError("glReadPixels");

        // map the PBO to process its data by CPU; glMapBufferRange() was added in OpenGL ES 3.0
        long ts = System.currentTimeMillis();
        // Mapping can wait for the pending read to finish, which is why it is timed.
        mapBuf = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, pbo_size, GLES30.GL_MAP_READ_BIT);
        GlUtil.checkGlError("glMapBufferRange");
        if (CoreConfig.getInstance().isDebugLogEnabled()) {
            Log.d(TAG, "glMapBufferRange took " + (System.currentTimeMillis() - ts) + "ms");
        }
        if (mapBuf != null) {
            // Mapped memory is invalid after glUnmapBuffer, so it is copied out first. Flip leaves
            // position 0 and limit pbo_size. If mapping fails, null is returned.
            ByteBuffer copyBuf = ByteBuffer.allocateDirect(pbo_size).order(mapBuf.order());
            copyBuf.put(mapBuf);
            copyBuf.flip();
            mapBuf = copyBuf;
        }
        GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
        GlUtil.checkGlError("glUnmapBuffer");

        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        GlUtil.checkGlError("glBindBuffer 0 ");
        return mapBuf;
    }
}
