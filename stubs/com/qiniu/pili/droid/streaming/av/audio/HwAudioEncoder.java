/* Stand-in for the Qiniu PLDroid streaming SDK's HwAudioEncoder (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming.av.audio;

public class HwAudioEncoder extends AudioEncoder {
}
