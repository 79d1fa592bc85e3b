/*
 * Groups the callback interfaces a multimedia panel uses; only OnPanelListener declares methods,
 * letting its caller show, hide or reset the panel and insert picked images, media and music.
 */
package com.teltano.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheFile;
public interface MultiMediaPresenterApi {

    interface OnEmotionListener {
    }

    interface OnPanelListener {
        int countSpansOfType(int type);
        void hideMediaPanel();
        void insertImage(CacheFile mfile);
        void insertMedia(CacheFile mfile);
        void insertMusic(CacheFile file);
        void onMusicSelected(CacheFile mFile);
        void resetMediaPanel();
        void showMediaPanel();
        void showTopBar(boolean showAt, boolean showHome);
    }

    interface OnVoiceListener {
    }
}
