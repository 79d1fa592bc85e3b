/*
 * Groups the listener interfaces of the attachment panels; only ImageListener declares callbacks,
 * for recorded audio, chosen emoji or music, and VIP state.
 */
package com.teltano.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheFile;
public interface AttachPresenter {

    interface CameraListener {
    }

    interface ImageListener {
        int getFaceIndex(int resource);
        void onAudioRecorded(CacheFile audioFile);
        void onEmojiSelected(String emojiID);
        void onMusicSelected(CacheFile music, int second);
        void onVipState(int vip);
    }

    interface MusicListener {
    }
}
