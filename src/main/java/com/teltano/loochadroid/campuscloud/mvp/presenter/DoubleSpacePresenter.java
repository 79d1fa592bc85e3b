/*
 * An activity-bound presenter whose getters and setters expose the parts of a message being
 * composed. These are an audio, music, video and voice CacheFile, a full list of files and a
 * separate selected list, and a mode, a photo limit, a bet and a pair number set as plain values.
 * publish then takes a key, the text and PublishParams.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.model.PublishParams;
import com.teltano.mvp.presenter.IPresenter;
import java.util.List;

/**
 * The presenter of a space message editor: the recorded voice, the picked files and publishing.
 */
public interface DoubleSpacePresenter<V> extends IPresenter<FragmentActivity, V> {
    boolean hasAudioFile();
    void setAudioFile(CacheFile audioFile);
    void removeAudioFile();
    void publish(String key, String content, PublishParams publishParams);
    void setMaxPhotoCount(int count);
    void setMode(int mode);
    List<CacheFile> getFiles();
    /**
     * getFiles and getSelectedFiles return two separate lists, and each has its own setter, so
     * changing one list does not go through the other's setter.
     */
    void setFiles(List<CacheFile> files);
    List<CacheFile> getSelectedFiles();
    void setSelectedFiles(List<CacheFile> selectedFiles);
    CacheFile getMusicFile();
    void clearMusicFile();
    CacheFile getVideoFile();
    void pickVideo();
    void playVideo();
    void clearVideoFile();
    void setBet(String bet);
    void setPairNumber(int pairNumber);
    void pickPhoto();
    CacheFile getVoiceFile();
    /**
     * Voice is described by two separate boolean queries, one for whether it is enabled and one
     * for whether it is required.
     */
    boolean isVoiceEnabled();
    boolean isVoiceRequired();
}
