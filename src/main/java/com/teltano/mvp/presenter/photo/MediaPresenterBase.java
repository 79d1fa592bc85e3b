package com.teltano.mvp.presenter.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.model.server.Emoji;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.ui.dialog.DialogAudioRecord;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.EditorPresenter;
import com.teltano.mvp.view.CommentMvpView;
import com.teltano.mvp.view.CommentPanel;
import com.teltano.mvp.view.CommentView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The presenter of a message editor: it offers the editor's functions (setupMediaTypes), opens the
 * pickers (photos, video, music), records voice while the record button is held, and hands what
 * is to be sent to sendMessage: text and goods as one message, picked files and a recording each
 * as soon as they come back. Subclasses send to their target.
 */
public class MediaPresenterBase<C extends Context, V extends CommentView2> extends BasePresenter<C, V>
        implements EditorPresenter<C, V>, DialogAudioRecord.RecordListener {
    /**
     * Request codes matched in onActivityResult; they must stay distinct from each other.
     */
    protected static final int REQUEST_PHOTO = 32;
    protected static final int REQUEST_VIDEO = 33;
    protected static final int REQUEST_MUSIC = 45;
    protected static final int REQUEST_SNAP = 74;

    /** Told each time a message went out. */
    protected PresenterListener sendListener;

    /**
     * Photos picked for this editor, at most getMaxPhotos.
     */
    protected final List<CacheFile> photos = new ArrayList<CacheFile>();
    protected CacheFile voiceFile;
    private DialogAudioRecord recordDialog;

    @Override
    public void initUIData() {
        super.initUIData();
        setupMediaTypes();
    }

    /**
     * Puts the editor's functions on its panel; the plain editor offers voice and photos.
     */
    protected void setupMediaTypes() {
        // Cleared first, so a repeated call does not add the items twice.
        getView().clearFunctionItems();
        getView().addFunctionItems(CommentPanel.CommentFunction.VOICE, CommentPanel.CommentFunction.PHOTO);
        getView().refreshFunctionPages();
    }

    @Override
    public void setPresenterListener(PresenterListener listener) {
        sendListener = listener;
    }

    /**
     * Sends the elements (text, goods, emoji, files) to this editor's target; showLoading is set
     * for a recording.
     */
    public void sendMessage(List elements, boolean showLoading) {
    }

    /** A hook for editors that show progress while a recording is sent. */
    protected void showLoading() {
    }

    /** The send is done: the editor is reset and told, and so is the send listener. */
    protected void finishSending() {
        // State is cleared before the view is reset and the listener told.
        photos.clear();
        voiceFile = null;
        if (getView() != null) {
            getView().reset();
            getView().notifySendResult(true);
        }
        if (sendListener != null) {
            sendListener.onMessageSent();
        }
    }

    /** The red package screen for this editor's target. */
    public void openRedPackage() {
    }

    /** The users a position is sent to. */
    protected ArrayList<CacheUser> getReceivers() {
        return new ArrayList<CacheUser>();
    }

    protected int getMaxPhotos() {
        return 9;
    }

    protected Activity getActivity() {
        // Throws ClassCastException when the context is not an Activity; the pickers need one.
        return (Activity) getContext();
    }

    // ---- text ----

    @Override
    public void send(String text, Set<GoodsItem> goodsItems) {
        List<Object> elements = new ArrayList<Object>();
        // Whitespace-only text is not sent. Goods alone are still sent; "  " with no goods sends
        // nothing.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            elements.add(text);
        }
        if (goodsItems != null) {
            elements.addAll(goodsItems);
        }
        if (elements.isEmpty()) {
            return;
        }
        sendMessage(elements, false);
        // The editor is reset right after sendMessage returns.
        getView().reset();
        getView().notifySendResult(true);
    }

    @Override
    public void sendEmoji(Emoji emoji) {
        List<Object> elements = new ArrayList<Object>();
        elements.add(emoji);
        sendMessage(elements, false);
    }

    @Override
    public void sendVcard() {
        selectVCard();
    }

    // ---- pickers ----

    @Override
    public void pickPhoto() {
        // Example: a limit of 9 with 4 photos lets the picker take 5; at 9 only the toast is
        // shown.
        int remaining = getMaxPhotos() - photos.size();
        if (remaining <= 0) {
            PreferenceUtil.showToast(getContext().getString(R.string.photo_count_is_max), 0, 1);
            return;
        }
        ImagePicker.pickImages(getActivity(), remaining, REQUEST_PHOTO);
    }

    @Override
    public void addPhoto() {
        pickPhoto();
    }

    @Override
    public void removePhoto(int index) {
        // An index out of range is ignored.
        if (index >= 0 && index < photos.size()) {
            photos.remove(index);
            // Only a CommentMvpView is told of the changed photos.
            if (getView() instanceof CommentMvpView) {
                ((CommentMvpView) getView()).updatePhotos(photos);
            }
        }
    }

    @Override
    public List<CacheFile> getPhotos() {
        return photos;
    }

    @Override
    public void selectVideo() {
        // Video picking needs storage; without it only the toast is shown.
        if (!FileUtils.hasStorage(true)) {
            PreferenceUtil.showToast(getContext().getString(R.string.no_sdcard), 0, 1);
            return;
        }
        ImagePicker.pickVideo(getActivity(), REQUEST_VIDEO);
    }

    @Override
    public void selectMusic() {
        ImagePicker.pickMusic(getActivity(), REQUEST_MUSIC);
    }

    @Override
    public void selectPosition() {
        Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getLocationActivity());
        // The receivers go to the location screen as the serializable extra "cacheFriendList".
        intent.putExtra("cacheFriendList", getReceivers());
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    /** The card is sent by editors whose target takes one. */
    @Override
    public void selectVCard() {
    }

    /** A picture that is shown once: one image, sent on its own. */
    @Override
    public void takeSnapImage() {
        // The picker allows a single image.
        ImagePicker.pickImages(getActivity(), 1, REQUEST_SNAP);
    }

    @Override
    public void sendRedPackage() {
        openRedPackage();
    }

    /** No editor offers push-to-talk. */
    @Override
    public void startPtt() {
    }

    @Override
    public boolean shouldKeepPanels() {
        return false;
    }

    @Override
    public void updateState() {
    }

    // ---- voice ----

    @Override
    public void startRecord() {
        // One dialog is created and reused; this presenter is its record listener.
        if (recordDialog == null) {
            recordDialog = new DialogAudioRecord(getContext());
            recordDialog.setRecordListener(this);
        }
        recordDialog.show();
    }

    @Override
    public void stopRecord() {
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.finishRecording();
        }
    }

    @Override
    public void deleteVoice() {
        voiceFile = null;
    }

    @Override
    public void onRecordSaved(CacheFile file, int duration) {
        onVoiceRecorded(file);
    }

    @Override
    public void onRecordError(int errCode) {
    }

    /** A chat editor sends the recording at once. */
    protected void onVoiceRecorded(CacheFile file) {
        List<Object> elements = new ArrayList<Object>();
        elements.add(file);
        sendMessage(elements, true);
    }

    // ---- picker results ----

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sub-presenters see every result first. A cancelled result, or one without data, ends
        // here.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // a photo to be seen once (REQUEST_SNAP) is sent as such by the editor that offers it
        if (requestCode != REQUEST_PHOTO && requestCode != REQUEST_VIDEO && requestCode != REQUEST_MUSIC) {
            return;
        }
        // The picker returns its files under "_result_file_list" as an ArrayList; the cast is
        // unchecked.
        ArrayList<CacheFile> files = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
        // A missing or empty file list sends nothing.
        if (files != null && !files.isEmpty()) {
            onFilesPicked(requestCode, files);
        }
    }

    /** A chat editor sends the picked files at once. */
    protected void onFilesPicked(int requestCode, List<CacheFile> files) {
        // All picked files go out in one sendMessage call.
        sendMessage(new ArrayList<Object>(files), false);
    }

    @Override
    public void onDestroy() {
        // The record dialog is dismissed before the base presenter tears down observers and
        // sub-presenters.
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
        super.onDestroy();
    }
}
