/*
 * Works out a video view's size from its measure specs and the video's pixel size in one static
 * call.
 */
package com.teltano.loochadroid.live.measure;

import android.view.View;

/**
 * Measures a video surface for a video of a given size.
 */
public class VideoMeasure {
    /** Fits the whole video inside the space, keeping its aspect ratio. */
    public static final int MODE_FIT = 1;
    /** Covers the whole space, keeping the aspect ratio; the video's overflow is cut. */
    public static final int MODE_FILL = 2;

    public static class Dimension {
        public int width;
        public int height;
    }

    public static Dimension computeDimension(int mode, int widthMeasureSpec, int heightMeasureSpec, int videoWidth, int videoHeight) {
        Dimension dm = new Dimension();
        // getDefaultSize keeps the video's own size only for an UNSPECIFIED spec; zero or unknown
        // sizes return these values unchanged.
        dm.width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        dm.height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0 || dm.width <= 0 || dm.height <= 0) {
            return dm;
        }
        // Compares videoWidth / videoHeight with width / height without division.
        boolean videoWider = (long) videoWidth * dm.height > (long) dm.width * videoHeight;
        // For a 1920x1080 video in 1080x1920, FIT keeps width 1080 and sets height 1080*1080/1920
        // = 607; any other mode keeps height 1920 and sets width 1920*1920/1080 = 3413.
        if (videoWider == (mode == MODE_FIT)) {
            dm.height = (int) ((long) dm.width * videoHeight / videoWidth);
        } else {
            dm.width = (int) ((long) dm.height * videoWidth / videoHeight);
        }
        return dm;
    }
}
