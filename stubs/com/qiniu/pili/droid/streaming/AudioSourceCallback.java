/* Stand-in for the Qiniu PLDroid streaming SDK's AudioSourceCallback (a media engine that can't be had). */
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer buffer, int size, boolean isEof);
}
