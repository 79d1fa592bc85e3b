/* Stand-in for the Qiniu PLDroid streaming SDK's SizeConstants (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming.common;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;

public final class SizeConstants {
    public static final CameraStreamingSetting.PREVIEW_SIZE_LEVEL DEFAULT_PRV_SIZE_LEVEL = CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM;
    public static final CameraStreamingSetting.PREVIEW_SIZE_RATIO DEFAULT_PRV_SIZE_RATIO = CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9;

    private SizeConstants() {
    }
}
