/*
 * Lets the user compose a banner of text and media and publish it. In onCreate, the media bar's
 * presenter gets this activity as its emoji, image, camera, music, record and media listener, and
 * it is added as a sub-presenter of RichMediaPresenterImpl. Each callback inserts the chosen face,
 * image, audio or media into the BrowseEditView. The send title button splits the editor content
 * by files and passes the pieces to the presenter's publish.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.MultiMediaView;
import com.teltano.loochadroid.campuscloud.mvp.view.RichMediaView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MediaPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RichMediaPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.RichMediaPresenterImpl;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.loochadroid.ui.dialog.DialogAudioRecord;
import com.teltano.loochadroid.ui.view.BrowseEditView;
import com.teltano.loochadroid.ui.view.listener.EmojiSelectListener;
import com.teltano.mvp.presenter.AttachPresenter;

import java.util.ArrayList;
import java.util.List;

public class ActCreateBanner extends ActSlidingBase<RichMediaPresenter<RichMediaView>> implements OnClickListener, RichMediaView, MediaPresenter.MediaListener,
        DialogAudioRecord.RecordListener, EmojiSelectListener,
        AttachPresenter.ImageListener, AttachPresenter.CameraListener, AttachPresenter.MusicListener {

    /**
     * Holds the banner content; every insert callback writes into it.
     */
    BrowseEditView editor;
    /**
     * The panel bar whose presenter feeds the selection callbacks below.
     */
    MultiMediaView mediaBar;


    @Override
    public void onEmojiSelected(String emojiID) {
        showToast(emojiID);
    }

    @Override
    public void onFaceSelected(FaceObject face) {
        editor.insertFace(face);
    }

    @Override
    public void onMusicSelected(CacheFile music, int second) {
        editor.insertSyncFile(music);
    }

    @Override
    public void onVipState(int vip) {

    }

    @Override
    public void onImageSelected(CacheFile music) {
        editor.insertImage(music);
    }

    @Override
    public void onMediaSelected(CacheFile music) {
        editor.insertMedia(music);
    }

    @Override
    public void onActionSelected(int id) {
        if (id == R.id.id_send) {
            List list = editor.splitByFiles(null);
            getPresenter().publish((ArrayList) list);
        }
    }

    @Override
    public int getFaceIndex(int resource) {
        return editor.countSpansOfType(resource);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_content:
                mediaBar.clearPanelCheck();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_rich_media_editor);
        addTitleButton(R.id.id_send, getString(R.string.publish));

        editor = (BrowseEditView) findViewById(R.id.id_content);
        editor.setOnClickListener(this);
        mediaBar = (MultiMediaView) findViewById(R.id.id_media_bar);

        mediaBar.getPresenter().setEmojiSelectListener((EmojiSelectListener) this);
        mediaBar.getPresenter().setImageListener((AttachPresenter.ImageListener) this);
        mediaBar.getPresenter().setCameraListener((AttachPresenter.CameraListener) this);
        mediaBar.getPresenter().setMusicListener((AttachPresenter.MusicListener) this);
        mediaBar.getPresenter().setRecordListener((DialogAudioRecord.RecordListener) this);
        mediaBar.getPresenter().setMediaListener((MediaPresenter.MediaListener) this);

        mediaBar.setSoftInputView(editor);
        // Resizes the window when the keyboard opens and keeps the keyboard hidden on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setPresenter(new RichMediaPresenterImpl());
        // Adds the media bar's presenter as a sub-presenter of the page presenter, right after the
        // page presenter is set.
        getPresenter().addSubPresenter(mediaBar.getPresenter());
    }

    @Override
    public void onImagesSelected(List<CacheFile> camerFiles) {
        for (CacheFile camerFile : camerFiles) {
            editor.insertImage(camerFile);
        }
    }

    @Override
    public void onAudioRecorded(CacheFile audioFile) {
        editor.insertSyncFile(audioFile);
    }

    /** A voice note recorded from the media bar goes into the banner like any other audio. */
    @Override
    public void onRecordSaved(CacheFile file, int duration) {
        onAudioRecorded(file);
    }

    /** A failed recording leaves the banner as it was (the recorder tells the user). */
    @Override
    public void onRecordError(int errCode) {
    }
}
