/*
 * Declares what a comment editor's presenter offers: adding, picking and removing photos, starting
 * and stopping voice recording, choosing music, position, card or video, and sending text with a
 * set of goods items or a single emoji.
 */
package com.teltano.mvp.presenter;

import android.content.Context;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.server.Emoji;
import com.teltano.loochadroid.model.server.GoodsItem;

import java.util.List;
import java.util.Set;

/**
 * The presenter of a comment editor: collects photos, voice and other attachments and sends.
 */
public interface CommentPresenter<C extends Context, V> extends IPresenter<C, V> {
    void addPhoto();

    void pickPhoto();

    void removePhoto(int photoResId);

    List<CacheFile> getPhotos();

    void deleteVoice();

    void selectMusic();

    void selectPosition();

    void selectVCard();

    void selectVideo();

    void takeSnapImage();

    void sendRedPackage();

    void send(String text, Set<GoodsItem> goodsItems);

    void sendEmoji(Emoji emoji);

    boolean shouldKeepPanels();

    void startPtt();

    void startRecord();

    void stopRecord();

    void updateState();
}
