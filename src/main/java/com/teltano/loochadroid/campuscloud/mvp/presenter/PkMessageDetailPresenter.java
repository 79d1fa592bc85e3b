/*
 * Declares a Pk message detail presenter: score betting, preferring, the Pk editor, reloading and
 * a detail-loaded flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;


public interface PkMessageDetailPresenter<T, V> extends DetailPresenter<T, V> {
    void betScore(String currentUserId, String score);
    boolean isDetailLoaded();
    void openPkEditor();
    void preferMessage(String currentUserId);
    void reloadDetail();
    void setDetailLoaded(boolean detailLoaded);
}
