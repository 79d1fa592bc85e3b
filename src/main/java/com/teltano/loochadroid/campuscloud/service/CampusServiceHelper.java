package com.teltano.loochadroid.campuscloud.service;

import android.content.Intent;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;

/**
 * Keeps the campus background service running while a user is signed in: it is started when
 * the application starts and again whenever a screen comes to the front.
 */
public class CampusServiceHelper {

    public static void init() {
        startService();
    }

    public static void onActivityResume() {
        startService();
    }

    private static void startService() {
        // Signed out, nothing is started. This path never sends ACTION_LOGIN_SUCCESS, which is
        // what sets the login flag, so a login must start the service with that action directly.
        if (!LoochaCookie.isLoginPass()) {
            return;
        }
        // Uses the application context, so the started service does not depend on any activity.
        Intent intent = new Intent(AppContext.getInstance(), CampusCloudService.class);
        AppContext.getInstance().startService(intent);
    }
}
