package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Notice about a talk request, shown as a dialog with one button. The launching intent names the
 * requesting manager ("className"), the caller ("FriendId", "name") and the caller's avatar
 * ("avatar").
 */
public abstract class Push2TalkNotificationDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String requestClass = intent.getStringExtra("className");
        // A missing "className" becomes "", so handleRequest never receives null.
        handleRequest(requestClass == null ? "" : requestClass);
        // The other extras are passed as read and may be null; the avatar arrives in the third
        // parameter.
        showCaller(intent.getStringExtra("FriendId"), intent.getStringExtra("name"), intent.getStringExtra("avatar"));
    }

    protected abstract void handleRequest(String requestClass);

    protected abstract void showCaller(String friendId, String name, String request);

    protected void closeDialog() {
        finish();
    }
}
