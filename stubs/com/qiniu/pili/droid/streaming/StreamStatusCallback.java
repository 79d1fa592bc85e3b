/* Stand-in for the Qiniu PLDroid streaming SDK's StreamStatusCallback (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
