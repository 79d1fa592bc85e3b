package com.teltano.loochadroid.campuscloud.task;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.provider.processor.ChatCountProcessor;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;
import com.teltano.loochadroid.provider.processor.PersonalMessageProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

/**
 * Brings the conversations list up to date: the new personal messages (friend chats, type 0, and
 * stranger chats, type 2) and the new notices are fetched, then the list and its unread counts
 * are told to reload.
 */
public class LoadConversationsTask implements Runnable {

    @Override
    public void run() {
        // Without a login nothing is fetched and the counts are left as they are.
        if (!LoochaCookie.isLoginPass()) {
            return;
        }
        PersonalMessageProcessor messages = ProcessorFactory.getProcessor(PersonalMessageProcessor.class);
        // Each type is synced in its own try, so a failed friend-chat sync still lets the stranger
        // chats and the notices update.
        for (String type : new String[]{String.valueOf(0), String.valueOf(2)}) {
            try {
                messages.syncMessagesByType(0, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An exception thrown here ends the run before the counts are refreshed.
        NoticeProcessor.getInstance().syncNotices();
        ChatCountProcessor counts = ProcessorFactory.getProcessor(ChatCountProcessor.class);
        // The list is refreshed before its unread counts.
        counts.refresh();
        counts.refreshUnreadCount();
    }
}
