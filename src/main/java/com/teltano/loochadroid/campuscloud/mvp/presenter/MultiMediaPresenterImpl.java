/*
 * Connects the media bar's buttons to the platform pickers and the audio record dialog, then
 * passes each result to the listeners the host has set. The pickers are started on the context as
 * an Activity with a request code. Their files come back through onActivityResult, which reads the
 * "_result_file_list" extra and dispatches by that code. Voice recording uses one lazily built
 * DialogAudioRecord that reports back to this presenter as its RecordListener. Every listener is a
 * plain field filled by a setter and may be null, so each dispatch checks it first, and several
 * listeners can receive the same file.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.mvp.view.MultiMediaDisplay;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.loochadroid.ui.dialog.DialogAudioRecord;
import com.teltano.loochadroid.ui.view.listener.EmojiSelectListener;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.mvp.presenter.AttachPresenter;
import com.teltano.mvp.presenter.MultiMediaPresenterApi;
import com.teltano.mvp.presenter.photo.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The media bar's presenter: opens the photo, video and music pickers, records voice while the
 * voice button is held, and hands what was picked, recorded or chosen (a face) to the listeners
 * the host screen set.
 */
public class MultiMediaPresenterImpl<V extends MultiMediaDisplay> extends BasePresenter<Context, V>
        implements MediaPresenter<V>, DialogAudioRecord.RecordListener {
    /**
     * onActivityResult uses these three request codes to tell which picker answered, so they must
     * stay distinct from each other and from any other code the host activity handles.
     */
    private static final int REQUEST_PHOTO = 32;
    private static final int REQUEST_VIDEO = 33;
    private static final int REQUEST_MUSIC = 45;
    /**
     * Upper bound on the number of images per pick, passed to ImagePicker.pickImages.
     */
    private static final int MAX_PHOTOS = 9;

    private EmojiSelectListener emojiSelectListener;
    private DialogAudioRecord.RecordListener recordListener;
    private MediaListener mediaListener;
    private AttachPresenter.ImageListener imageListener;
    /**
     * Written out in full because AttachPresenter also has an ImageListener. This one receives
     * photos one file at a time, and when it is set, photo batches do not go to
     * attachmentListener.
     */
    private com.teltano.mvp.presenter.MediaPresenter.ImageListener imageAttachmentListener;
    private com.teltano.mvp.presenter.MediaPresenter.AttachmentListener attachmentListener;
    private com.teltano.mvp.presenter.MediaPresenter.AttachmentChangeListener attachmentChangeListener;
    private MultiMediaPresenterApi.OnPanelListener panelListener;
    /**
     * Built on the first startVoiceRecord and reused afterwards; null means no recording was ever
     * started.
     */
    private DialogAudioRecord recordDialog;

    @Override
    public void addPhoto() {
        // getContext must be an Activity here, or the cast throws; the result returns to
        // onActivityResult under REQUEST_PHOTO.
        ImagePicker.pickImages((Activity) getContext(), MAX_PHOTOS, REQUEST_PHOTO);
    }

    @Override
    public void addVideo() {
        ImagePicker.pickVideo((Activity) getContext(), REQUEST_VIDEO);
    }

    @Override
    public void addMusic() {
        ImagePicker.pickMusic((Activity) getContext(), REQUEST_MUSIC);
    }

    @Override
    public void addFace(FaceObject faceObject) {
        // One face goes in once: to the face listener when there is one, else to the attachments.
        if (emojiSelectListener != null) {
            emojiSelectListener.onFaceSelected(faceObject);
        } else if (attachmentListener != null) {
            attachmentListener.addFace(faceObject);
        }
    }

    @Override
    public void startVoiceRecord() {
        // The dialog is created once with this presenter as its listener, so every saved recording
        // passes through onRecordSaved before it reaches the host's listeners.
        if (recordDialog == null) {
            recordDialog = new DialogAudioRecord(getContext());
            recordDialog.setRecordListener(this);
        }
        recordDialog.show();
    }

    @Override
    public void stopVoiceRecord() {
        // Does nothing before the first start or after the dialog has closed, so a release without
        // a matching press has no effect.
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.finishRecording();
        }
    }

    @Override
    public void onRecordSaved(CacheFile file, int duration) {
        // Unlike a face, a recording goes to both listeners: the record listener gets the file
        // with its duration, and the attachment listener gets the file alone.
        if (recordListener != null) {
            recordListener.onRecordSaved(file, duration);
        }
        if (attachmentListener != null) {
            attachmentListener.addAttachment(file);
        }
    }

    @Override
    public void onRecordError(int errCode) {
        if (recordListener != null) {
            recordListener.onRecordError(errCode);
        }
    }

    @Override
    public void hidePanel() {
        // hidePanel and resetPanel both do only one thing: clear the view's checked panel state.
        getView().clearPanelCheck();
    }

    /** The bar opens its panels from its own buttons. */
    @Override
    public void showPanel() {
    }

    @Override
    public void resetPanel() {
        getView().clearPanelCheck();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, stops here after the base class has seen it.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The picker returns its files as a serialized ArrayList of CacheFile under this key; a
        // missing or empty list ends the dispatch.
        ArrayList<CacheFile> files = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
        if (files == null || files.isEmpty()) {
            return;
        }
        // Any other request code is ignored here.
        switch (requestCode) {
            case REQUEST_PHOTO:
                onPhotos(files);
                break;
            case REQUEST_VIDEO:
                // Video uses only the first file. It goes to the media listener, or to the panel
                // when there is no media listener, and also to the attachment listener if one is
                // set.
                if (mediaListener != null) {
                    mediaListener.onMediaSelected(files.get(0));
                } else if (panelListener != null) {
                    panelListener.insertMedia(files.get(0));
                }
                if (attachmentListener != null) {
                    attachmentListener.addAttachment(files.get(0));
                }
                break;
            // Music goes to all three listeners independently, each receiving the first file; the
            // image listener gets 0 as the second argument.
            case REQUEST_MUSIC:
                if (panelListener != null) {
                    panelListener.insertMusic(files.get(0));
                }
                if (imageListener != null) {
                    imageListener.onMusicSelected(files.get(0), 0);
                }
                if (attachmentListener != null) {
                    attachmentListener.addAttachment(files.get(0));
                }
                break;
        }
    }

    /**
     * Makes two independent choices. The display side goes to mediaListener, or else
     * panelListener; the attachment side goes to imageAttachmentListener, or else
     * attachmentListener. With three photos, a media listener and an attachment listener, that
     * means one onImagesSelected call with all three and one addAttachments call. With only a
     * panel and an image attachment listener, it means three insertImage calls and three
     * addImageAttachment calls.
     */
    private void onPhotos(List<CacheFile> files) {
        if (mediaListener != null) {
            // A single pick uses the one-image callback, so for one result a host sees either
            // onImageSelected or onImagesSelected, never both.
            if (files.size() == 1) {
                mediaListener.onImageSelected(files.get(0));
            } else {
                mediaListener.onImagesSelected(files);
            }
        } else if (panelListener != null) {
            for (CacheFile file : files) {
                panelListener.insertImage(file);
            }
        }
        if (imageAttachmentListener != null) {
            for (CacheFile file : files) {
                imageAttachmentListener.addImageAttachment(file);
            }
        } else if (attachmentListener != null) {
            attachmentListener.addAttachments(files);
        }
    }

    @Override
    public void setEmojiSelectListener(EmojiSelectListener listener) {
        emojiSelectListener = listener;
    }

    /**
     * Shares its field with setEmojiSelectListener, so whichever is called last decides where
     * faces go.
     */
    @Override
    public void setFaceListener(EmojiSelectListener listener) {
        emojiSelectListener = listener;
    }

    @Override
    public void setRecordListener(DialogAudioRecord.RecordListener listener) {
        recordListener = listener;
    }

    @Override
    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    @Override
    public void setImageListener(AttachPresenter.ImageListener listener) {
        imageListener = listener;
    }

    /**
     * An overload of setImageListener; the static type of the argument decides which field is set.
     */
    @Override
    public void setImageListener(com.teltano.mvp.presenter.MediaPresenter.ImageListener listener) {
        imageAttachmentListener = listener;
    }

    /** The camera's pictures come back like the picked ones. */
    @Override
    public void setCameraListener(AttachPresenter.CameraListener listener) {
    }

    /** Music goes to the image listener, which takes it with its length. */
    @Override
    public void setMusicListener(AttachPresenter.MusicListener listener) {
    }

    @Override
    public void setAttachmentListener(com.teltano.mvp.presenter.MediaPresenter.AttachmentListener listener) {
        attachmentListener = listener;
    }

    @Override
    public void setAttachmentChangeListener(com.teltano.mvp.presenter.MediaPresenter.AttachmentChangeListener listener) {
        attachmentChangeListener = listener;
    }

    @Override
    public void setOnPanelListener(MultiMediaPresenterApi.OnPanelListener listener) {
        panelListener = listener;
    }

    /** The faces come through the emoji listener. */
    @Override
    public void setOnEmotionListener(MultiMediaPresenterApi.OnEmotionListener listener) {
    }

    /** The recordings come through the record listener. */
    @Override
    public void setOnVoiceListener(MultiMediaPresenterApi.OnVoiceListener listener) {
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before the base teardown so that its window does not outlive the
        // activity.
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
        super.onDestroy();
    }
}
