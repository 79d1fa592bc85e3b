/* Stand-in for the Qiniu PLDroid streaming SDK's SoftAudioEncoder (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming.av.audio.soft;

import com.qiniu.pili.droid.streaming.av.audio.AudioEncoder;

public class SoftAudioEncoder extends AudioEncoder {
}
