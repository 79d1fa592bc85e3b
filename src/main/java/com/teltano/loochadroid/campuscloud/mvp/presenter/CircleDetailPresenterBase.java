/*
 * Extends DetailPresenter with actions on a circle detail: copying text, opening a red packet,
 * shared content or a classification, showing menus, galleries and video, a getData that returns
 * the element typed T, and an isOwner check.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.view.View;
import com.teltano.loochadroid.model.server.SyncFile;

public interface CircleDetailPresenterBase<T, V> extends DetailPresenter<T, V> {
    void checkRushPair();
    void copyText(String text);
    void digMessage();
    void openRedPacket();
    void openSharedContent();
    void showContentsMenu(View v);
    /**
     * The four ints give the on-screen x, y, width and height of the view that was tapped, and
     * playVideo takes the same four values.
     */
    void showPhotoGallery(SyncFile syncFile, int viewLocationX, int viewLocationY, int viewWidth, int viewHeight);
    T getData();
    boolean isOwner();
    void openClassification();
    void showClassify();
    void playVideo(SyncFile file, int x, int y, int width, int height);
}
