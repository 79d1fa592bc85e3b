package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.mvp.presenter.IPresenter;

public interface CircleDetailPresenterBase<T, V> extends IPresenter<FragmentActivity, V> {
    void checkRushPair();
    void copyText(String text);
    void digMessage();
    void openRedPacket();
    void openSharedContent();
    void showContentsMenu(View v);
    void showPhotoGallery(SyncFile syncFile, int viewLocationX, int viewLocationY, int viewWidth, int viewHeight);
}
