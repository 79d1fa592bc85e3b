/*
 * Stand-in for the Qiniu PLDroid streaming SDK's StreamingEnv (a media engine that can't be had):
 * it records that the streaming environment was set up, and which context it runs for.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public final class StreamingEnv {
    private static Context sContext;
    private static boolean sPaused;

    private StreamingEnv() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void checkInitialized() {
        if (sContext == null) {
            throw new IllegalStateException("StreamingEnv is not initialized, call StreamingEnv.init first");
        }
    }

    public static void resume(Context context) {
        sPaused = false;
    }

    public static void pause(Context context) {
        sPaused = true;
    }
}
