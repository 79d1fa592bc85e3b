/* Stand-in for the Qiniu PLDroid streaming SDK's StreamingStateChangedListener (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
