/*
 * Binds a LiveChatView on a FragmentActivity and declares opening a complaint and sending a
 * comment text.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.live.mvp.view.LiveChatView;
import com.teltano.mvp.presenter.IPresenter;

public interface LiveChatContract<V extends LiveChatView> extends IPresenter<FragmentActivity, V> {
    void openComplaint();

    void sendComment(String message);
}
