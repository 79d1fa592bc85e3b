package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Incoming talk invitation shown as a dialog. The launching intent names the requesting manager
 * ("className"), the caller ("FriendId", "name") and the caller's avatar ("avatar"). Accepting
 * opens the talk page as the answering side (type 2); rejecting only closes the dialog.
 */
public abstract class Push2TalkPopupDialog extends Activity {
    protected String className;
    protected String friendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        className = intent.getStringExtra("className");
        // After this, className is never null.
        if (className == null) {
            className = "";
        }
        // friendId may be null; accept passes it on as it is.
        friendId = intent.getStringExtra("FriendId");
        showIncoming(className);
        // The avatar comes first and the name second, the reverse of
        // Push2TalkNotificationDialog.showCaller.
        showCallerInfo(intent.getStringExtra("avatar"), intent.getStringExtra("name"));
    }

    protected abstract void showIncoming(String requestClass);

    protected abstract void showCallerInfo(String avatarUrl, String userName);

    protected void accept() {
        Intent intent = new Intent(this, ActCampusPushToTalk.class);
        intent.putExtra("FriendId", friendId);
        intent.putExtra("Type", 2);
        startActivity(intent);
        // Finishing after startActivity keeps the dialog off the back stack under the talk page.
        finish();
    }

    protected void reject() {
        finish();
    }
}
