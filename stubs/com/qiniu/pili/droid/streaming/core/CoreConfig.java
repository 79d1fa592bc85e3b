/* Stand-in for the Qiniu PLDroid streaming SDK's CoreConfig (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming.core;

public final class CoreConfig {
    private static final CoreConfig INSTANCE = new CoreConfig();
    private boolean nativeLoggingEnabled;

    public static CoreConfig getInstance() {
        return INSTANCE;
    }

    public void setNativeLoggingEnabled(boolean enabled) {
        nativeLoggingEnabled = enabled;
    }

    public boolean isDebugLogEnabled() {
        return nativeLoggingEnabled;
    }
}
