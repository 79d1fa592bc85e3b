/* Stand-in for the Qiniu PLDroid streaming SDK's QosManager (a media engine that can't be had): it counts the reported events. */
package com.qiniu.pili.droid.streaming.qos;

import android.util.SparseIntArray;

public final class QosManager {
    private static final QosManager INSTANCE = new QosManager();
    private final SparseIntArray events = new SparseIntArray();

    public static QosManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reportEvent(int event) {
        events.put(event, events.get(event) + 1);
    }
}
