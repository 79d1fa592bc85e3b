package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.ui.view.PMSendEditorView;
import com.teltano.mvp.view.IView;

public interface ChatView2 extends IView {
    PMSendEditorView getEditorView();
    void onAvatarUploaded();
    void onRequestSucceeded();
    void setBlocked(Object arg0);
    void setMyUserId(String myUserId);
    void setPeerUser(CacheUser user);
    void showUploadAvatarTip(Object arg0);
}
