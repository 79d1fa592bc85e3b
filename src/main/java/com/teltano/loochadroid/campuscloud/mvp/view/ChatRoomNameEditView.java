/*
 * Name editing screen: name and title text, friend, max length and numeric input. It checks for
 * and tips on an over-limit name, clears tips, and submits with an animation id.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.Friend;
import com.teltano.mvp.view.IView;

public interface ChatRoomNameEditView extends IView {
    void clearTips();
    boolean isOverLimit();
    void setFriend(Friend friend);
    void setMaxLength(int maxLength);
    void setNameText(String nameText);
    void setNumericInput(boolean nameInputType);
    void showOverLimitTip();
    void submit(int playAnimationId);
    void setTitleText(String title);
}
