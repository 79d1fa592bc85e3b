package com.teltano.loochadroid.campuscloud.service;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the SMS inbox while the Wi-Fi password is being fetched: the password comes by SMS to
 * the phone as well, so each new message asks the password screen (through its handler, message
 * 1) to poll the state of the fetch at once.
 */
public class SmsContentObserver extends ContentObserver {

    public static final int MSG_POLL = 1;

    private final Handler handler;

    public SmsContentObserver(ContentResolver resolver, Handler handler) {
        // Passing the handler to super makes onChange arrive on the handler's thread.
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Removing first means a burst of SMS changes leaves at most one poll waiting in the
        // handler.
        handler.removeMessages(MSG_POLL);
        handler.sendEmptyMessage(MSG_POLL);
    }
}
