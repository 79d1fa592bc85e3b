package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface DetailPresenter3<T, V> extends BasePresenter<V> {
    void forwardComment(F cacheThemeComment);
    void loadFloor(String commentId, String floorId);
    void onResult(String id, int changeType);
    void onResult(String shareType, Object args);
    void openCommentDetail(F cacheThemeComment);
    void praise();
    void replyComment(F spaceComment);
    void resendComment(F cacheThemeComment);
    void shareMessage();
    boolean showCommentMenu(F cacheThemeComment);
    void deleteComment(F arg0);
    boolean onCommentLongClick(F commentBean);
    void reportComment(F arg0);
}
