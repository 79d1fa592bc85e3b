/* Stand-in for the Qiniu PLDroid streaming SDK's EncoderCallback (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming.av;

public interface EncoderCallback {
    void onEncoderReady();

    void onExitDone();

    void doPauseStreaming();
}
