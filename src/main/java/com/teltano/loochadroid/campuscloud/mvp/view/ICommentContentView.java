/*
 * Lets a presenter fill a comment's content: a first and second picture loaded by URL, a picture
 * count, and audio or voice playback of a SyncFile keyed by UUID. Each part can be shown or
 * hidden.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.mvp.view.BaseView;

public interface ICommentContentView extends BaseView {
    void loadPicture(String url);
    void loadPictureSecond(String url);
    void playAudio(String uuid, SyncFile syncFile);
    void playVoice(String uuid, SyncFile syncFile);
    void setAudioPlayerUUID(String uuid);
    void setAudioVisibility(int visibility);
    void setImageGroupVisibility(int visibility);
    void setPictrueSecVisibility(int visibility);
    void setPictrueVisibility(int visibility);
    void setPictureNumber(int number);
    void setVideoIconVisibility(int visibility);
    void setVoiceVisibility(int visibility);
}
