/* Stand-in for the Qiniu PLDroid streaming SDK's AudioConfig (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming.av.audio;

import com.qiniu.pili.droid.streaming.StreamingProfile;

public class AudioConfig {
    public int sampleRate;
    public int bitrate;

    public static AudioConfig fromAudioProfile(StreamingProfile.AudioProfile profile) {
        AudioConfig config = new AudioConfig();
        config.sampleRate = profile.sampleRate;
        config.bitrate = profile.reqBitrate;
        return config;
    }
}
