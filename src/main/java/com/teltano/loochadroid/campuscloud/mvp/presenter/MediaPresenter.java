/*
 * Declares the media bar's contract over a plain Context rather than a FragmentActivity. Its
 * action methods add a face, music, a photo or a video, start and stop voice recording, and hide,
 * show or reset the panel; its setter methods take listeners from this interface, AttachPresenter,
 * MultiMediaPresenterApi and the framework's MediaPresenter.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.content.Context;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.loochadroid.ui.dialog.DialogAudioRecord;
import com.teltano.loochadroid.ui.view.listener.EmojiSelectListener;
import com.teltano.mvp.presenter.AttachPresenter;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.presenter.MultiMediaPresenterApi;
import java.util.List;

/**
 * The presenter of the media bar: it picks photos, videos and music, records voice and passes
 * faces, and tells the bar's listeners.
 */
public interface MediaPresenter<V> extends IPresenter<Context, V> {
    void addFace(FaceObject faceObject);
    void addMusic();
    void addPhoto();
    void addVideo();
    void startVoiceRecord();
    void stopVoiceRecord();
    void hidePanel();
    void showPanel();
    void resetPanel();
    void setEmojiSelectListener(EmojiSelectListener listener);
    /**
     * Takes the same EmojiSelectListener type as setEmojiSelectListener.
     */
    void setFaceListener(EmojiSelectListener listener);
    void setRecordListener(DialogAudioRecord.RecordListener listener);
    void setMediaListener(MediaListener listener);
    void setImageListener(AttachPresenter.ImageListener listener);
    /**
     * Names the framework's MediaPresenter by its full package because the simple name here means
     * this interface; the two setImageListener overloads are chosen by the argument's static type,
     * so passing null needs a cast.
     */
    void setImageListener(com.teltano.mvp.presenter.MediaPresenter.ImageListener listener);
    void setCameraListener(AttachPresenter.CameraListener listener);
    void setMusicListener(AttachPresenter.MusicListener listener);
    void setAttachmentListener(com.teltano.mvp.presenter.MediaPresenter.AttachmentListener listener);
    void setAttachmentChangeListener(com.teltano.mvp.presenter.MediaPresenter.AttachmentChangeListener listener);
    void setOnPanelListener(MultiMediaPresenterApi.OnPanelListener listener);
    void setOnEmotionListener(MultiMediaPresenterApi.OnEmotionListener listener);
    void setOnVoiceListener(MultiMediaPresenterApi.OnVoiceListener listener);

    /**
     * Told of the media picked through the bar.
     */
    interface MediaListener {
        /**
         * One picked image, a list of picked images, or any other picked media arrive as CacheFile
         * values.
         */
        void onImageSelected(CacheFile file);
        void onImagesSelected(List<CacheFile> files);
        void onMediaSelected(CacheFile file);
    }
}
