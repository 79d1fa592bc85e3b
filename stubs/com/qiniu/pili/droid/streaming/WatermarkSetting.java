/* Stand-in for the Qiniu PLDroid streaming SDK's WatermarkSetting (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming;

public class WatermarkSetting {
}
