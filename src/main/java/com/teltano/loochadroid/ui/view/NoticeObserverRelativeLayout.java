/*
 * A relative layout that acts as a notice observer and shows or hides an assigned child text view
 * when its observed notice types change state. Visibility changes always go through a posted
 * runnable, so the text view is updated from the view's message queue and not inside the callback.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.service.MessageNoticeManager;

public class NoticeObserverRelativeLayout extends RelativeLayout implements MessageNoticeManager.NoticeObserver {

    public TextView noticeView;
    /**
     * Notice types reported by getObservedTypes; while null, an empty array is reported instead.
     */
    public int[] noticeIds;

    private boolean noticeVisible;

    public NoticeObserverRelativeLayout(Context context) {
        super(context);
    }

    public NoticeObserverRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeObserverRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int[] getObservedTypes() {
        if (noticeIds == null) {
            return new int[0];
        }
        return noticeIds;
    }

    @Override
    public void onStatusChanged(boolean visible) {
        updateVisibility(visible);
    }

    public void updateVisibility(boolean visible) {
        noticeVisible = visible;
        // Removing any still-pending update before posting keeps at most one queued, and the
        // runnable reads noticeVisible when it runs, so the last value set wins.
        removeCallbacks(updateRunnable);
        post(updateRunnable);
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (noticeView == null) {
                return;
            }
            noticeView.setVisibility(noticeVisible ? View.VISIBLE : View.GONE);
        }
    };
}
