/* Stand-in for the Qiniu PLDroid streaming SDK's AVCodecType (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    HW_VIDEO_WITH_HW_AUDIO_CODEC,
    SW_VIDEO_WITH_HW_AUDIO_CODEC,
    SW_VIDEO_WITH_SW_AUDIO_CODEC,
    HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC,
    SW_AUDIO_CODEC,
    HW_AUDIO_CODEC,
    SW_VIDEO_CODEC,
    HW_VIDEO_CODEC
}
