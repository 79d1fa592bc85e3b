/*
 * Creates threads that raise themselves to Android's urgent-display priority as soon as they start
 * running, before the pool's work runs, so tasks start at that priority.
 */
package com.teltano.loochadroid.utils.executor;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class HighPriorityThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        return new HighPriorityThread(r);
    }

    static class HighPriorityThread extends Thread {
        public HighPriorityThread(Runnable target) {
            super(target);
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
            super.run();
        }
    }
}
