/*
 * Declares Java entry points into an Opus codec implemented in the native library myopus. The
 * library is loaded once, when the class initialises. A boolean resource chooses between fetching
 * it through ResourceLoader and loading it from the app with System.loadLibrary.
 */
package com.teltano.loochadroid.opus;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.http.download.resource.ResourceLoader;

public class Native {
    public static native int opusOpen(int sampleRate, int channels);

    public static native void opusClose();

    public static native boolean opusSetEncodeBitrate(int encode);

    public static native int opusEncodeInit(int encode, int decode);

    public static native int opusDecodeInit(int encode, int decode);

    public static native int opusEncode(short[] buffer, byte[] encoded, int encode, int decode);

    public static native int opusDecode(byte[] encoded, short[] decoded, int encode, int decode, int frameSize);

    public static native int opusECEncode(short[] music, short[] voice, byte[] encoded, int echoDelay, int inLen, int encode);

    static {
        // This runs in the static initialiser, so AppContext must already be set up when Native is
        // first touched.
        if (AppContext.getInstance().getResources().getBoolean(R.bool.load_opus_from_net)) {
            ResourceLoader.loadLibrary("myopus");
        } else {
            System.loadLibrary("myopus");
        }
    }

}
