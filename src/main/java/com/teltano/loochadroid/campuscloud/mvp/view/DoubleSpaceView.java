/*
 * Composer that attaches files to a space post. It receives the chosen files, one audio file added
 * or removed, music and video files, the source message and a back press.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface DoubleSpaceView extends IView {
    void onAudioFileRemoved(CacheFile audioFile);
    void onAudioFileSelected(CacheFile cacheFile);
    void onFilesSelected(List<CacheFile> selectedFiles);
    void showMusicFile(CacheFile media);
    void showSelectedFiles(List<CacheFile> selectedFiles);
    void showSourceMessage(CacheSpaceMessage sourceMessage);
    void showVideoFile(CacheFile videoFile);
    void onBackPressed();
}
