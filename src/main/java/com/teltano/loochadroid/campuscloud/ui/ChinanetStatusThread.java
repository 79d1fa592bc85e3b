/*
 * Polls the plugin's PPP status on its own thread and posts message 1 to the activity's handler
 * exactly once, when the loop stops.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.SystemClock;

import com.teltano.loochadroid.utils.LogUtil2;

// Reports the connection state every 5 seconds while the PPP link stays up.
class ChinanetStatusThread extends Thread{

    final ActChinanetLogin activity;
    ChinanetStatusThread (ActChinanetLogin activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Status is checked before the sleep, so a link that drops during the sleep still gets one
        // more message 0.
        while (activity.jeOper != null && activity.jeOper.statusPPP() == 0 && ActChinanetLogin.keepPolling) {
            SystemClock.sleep(5000L);
            activity.handler.sendEmptyMessage(0);
            LogUtil2.trace(ActChinanetLogin.TAG, "thread is running");
        }
        activity.handler.sendEmptyMessage(1);
    }
}
