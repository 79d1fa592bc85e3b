package com.teltano.loochadroid.campuscloud.task;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.provider.processor.AdminProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

/**
 * Brings the data that the server updates on its own side up to date: the official news of the
 * signed-in user. The mode tells a check the user asked for from the application's own.
 */
public class CheckUpdateTask implements Runnable {

    private final int mode;

    public CheckUpdateTask(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void run() {
        if (!LoochaCookie.isLoginPass()) {
            return;
        }
        ProcessorFactory.getProcessor(AdminProcessor.class).syncOfficialNews();
    }
}
