/*
 * Creates threads that lower themselves to Android's background priority as soon as they start
 * running, before the pool's work runs, so tasks start at that priority.
 */
package com.teltano.loochadroid.utils.executor;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class LowPriorityThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        return new LowPriorityThread(r);
    }

    static class LowPriorityThread extends Thread {
        public LowPriorityThread(Runnable target) {
            super(target);
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }
}
