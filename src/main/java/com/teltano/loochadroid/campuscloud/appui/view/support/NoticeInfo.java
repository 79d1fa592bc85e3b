package com.teltano.loochadroid.campuscloud.appui.view.support;

import com.teltano.loochadroid.service.MessageNoticeManager;

/**
 * Watches the notice types of one page of the main screen, so the page can tell whether it has a
 * notice waiting.
 */
public class NoticeInfo implements MessageNoticeManager.NoticeObserver {
    /**
     * These are the types getObservedTypes hands to the notice manager, so they are set before the
     * observer is registered.
     */
    public int[] types;
    private boolean notice;

    @Override
    public void onStatusChanged(boolean enabled) {
        // This is false until the manager first reports a status.
        notice = enabled;
    }

    @Override
    public int[] getObservedTypes() {
        return types;
    }

    public boolean hasNotice() {
        return notice;
    }
}
