/* Stand-in for the Qiniu PLDroid streaming SDK's VideoConfigManager (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming.av.video;

public final class VideoConfigManager {
    private static final VideoConfigManager INSTANCE = new VideoConfigManager();
    private Object videoConfig;

    public static VideoConfigManager getInstance() {
        return INSTANCE;
    }

    public void setVideoConfig(Object config) {
        videoConfig = config;
    }
}
