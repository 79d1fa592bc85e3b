package com.teltano.loochadroid.live.crash;

import android.app.Activity;

/**
 * Keeps the player screen that is registered for the player's native crashes. The player here
 * runs no native code, so it has no native crash to report.
 */
public class NativeCrashHandler {
    private static NativeCrashHandler instance;
    private Activity activity;

    /**
     * Creates the instance lazily. It is synchronized so two threads can't each create one.
     */
    public static synchronized NativeCrashHandler getInstance() {
        if (instance == null) {
            instance = new NativeCrashHandler();
        }
        return instance;
    }

    /**
     * Pair this with unregisterForNativeCrash, because the process-wide instance keeps the
     * activity referenced until then.
     */
    public void registerForNativeCrash(Activity activity) {
        this.activity = activity;
    }

    public void unregisterForNativeCrash() {
        activity = null;
    }
}
