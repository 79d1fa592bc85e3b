/*
 * Declares the comment-tree actions, generic in the comment type F and the view type V. Each
 * comment action takes the comment it acts on. The two onResult overloads differ by their second
 * parameter: an int change type for an id, or an Object result for a platform.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

/**
 * The presenter of a topic's page with its comment tree.
 */
public interface TreeCommentPresenter<F, V> extends BasePresenter<V> {
    void forwardComment(F comment);
    void loadFloor(String commentId, String floorId);
    void onResult(String id, int changeType);
    void onResult(String platform, Object result);
    void openCommentDetail(F comment);
    void praise();
    void setReplyTarget(F comment);
    void resendComment(F comment);
    void share();
    boolean onCommentLongClick(F comment);
    void deleteComment(F comment);
    void reportComment(F comment);
}
