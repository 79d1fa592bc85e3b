/* Stand-in for the Qiniu PLDroid streaming SDK's CommonUtils (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static String getVersionInfo() {
        return "PLDroidMediaStreaming stand-in";
    }

    public static boolean isBitrateAdjustSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
