package com.teltano.mvp.presenter;

import android.content.Context;

import com.teltano.loochadroid.model.server.SyncFile;

/**
 * The presenter of an audio player view: binds one audio file (by the id of the message that
 * holds it) and plays, seeks and stops it.
 */
public interface ContextViewPresenter<C extends Context, V> extends IPresenter<C, V> {
    void play();

    void seekTo(int progress);

    void stop();

    void setPlayerUUID(String playerUUID);

    /**
     * These setters all take the id of the message that holds the file, together with the file.
     */
    void setAudio(String messageId, SyncFile file);

    void setFile(String messageId, SyncFile file);

    void loadAudio(String messageId, SyncFile file);

    void bindSyncFile(String messageId, SyncFile file);

    void bindVoiceFile(String messageId, SyncFile file);

    void setAudioSource(String messageId, SyncFile file);
}
