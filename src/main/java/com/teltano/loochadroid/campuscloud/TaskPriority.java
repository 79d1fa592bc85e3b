package com.teltano.loochadroid.campuscloud;

import android.content.Context;

/**
 * Holds the application context for ranking the app's background tasks.
 */
public class TaskPriority {
    private static TaskPriority instance;
    private Context context;

    /**
     * Synchronized so that threads share a single instance.
     */
    public static synchronized TaskPriority getInstance() {
        if (instance == null) {
            instance = new TaskPriority();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton holds on to no activity.
        this.context = context.getApplicationContext();
    }

}
