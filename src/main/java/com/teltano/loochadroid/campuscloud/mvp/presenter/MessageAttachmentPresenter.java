package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.model.PublishParams;
import java.util.List;

/**
 * The presenter of an editor whose message carries attachments: music, a video, picked images or
 * one image, and a source message.
 */
public interface MessageAttachmentPresenter<V> extends DoubleSpacePresenter<V> {
    void attachFiles(String key, String content, PublishParams publishParams);
    void pickVideo();
    void pickSelectedMedia();
    void playVideo();
    /**
     * The single image is set, read, tested and cleared through these four calls.
     */
    void setImageFile(CacheFile imageFile);
    CacheFile getImageFile();
    boolean hasImageFile();
    void clearImageFile();
    void setSelectedFiles(List<CacheFile> selectedFiles);
    /**
     * Music and video each have a getter and a clear, but no setter here.
     */
    CacheFile getMusicFile();
    void clearMusicFile();
    CacheFile getVideoFile();
    void clearVideoFile();
    void setExtraInfo(String extraInfo);
    void setItemId(int itemId);
    boolean hasVoice();
}
