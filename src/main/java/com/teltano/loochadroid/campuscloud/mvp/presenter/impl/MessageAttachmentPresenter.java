/*
 * Gathers the attachments of a space message being published (picked images, one video, one music
 * file and one separate image file) and puts them into PublishParams before the base publish flow
 * runs. Pickers are started with request codes 32, 33 and 45, and onActivityResult stores the
 * "_result_file_list" they return in the matching field and shows it on the view. initUIData reads
 * the launching intent: an optional source message, whose publisher and id become the new
 * message's owner and msgId, and a selection that opens the music or image picker straight away.
 * createMessage and buildContentList extend the base output with the extra info, the source link
 * and an item entry.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.model.PublishParams;
import com.teltano.loochadroid.campuscloud.mvp.view.DoubleSpaceView;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAttachmentPresenter extends BasePublishPresenter<DoubleSpaceView>
        implements com.teltano.loochadroid.campuscloud.mvp.presenter.MessageAttachmentPresenter<DoubleSpaceView> {


    /**
     * Copied into uploadInfo.otherInfo only when non-empty.
     */
    private String extraInfo = null;
    private CacheFile musicFile = null;
    private CacheFile videoFile = null;
    private List<CacheFile> selectedFiles = null;
    private CacheFile imageFile = null;
    /**
     * Non-null only when the intent carries "cache_element"; it links the new message to that
     * message and drives hasVoice.
     */
    private CacheSpaceMessage sourceMessage = null;
    private String selection;
    /**
     * Picker mode: above 1 opens the multi-image picker with this value, while 1, 0 and negatives
     * all open the single-image picker.
     */
    private int mode = 0;
    /**
     * A value above 0 adds a type-40 content entry; 0, the default, adds none.
     */
    private int itemId;

    @Override
    protected CacheSpaceMessage createMessage(PublishParams publishParams) {
        CacheSpaceMessage message = super.createMessage(publishParams);
        if(!TextUtils.isEmpty(extraInfo)){
            message.uploadInfo.otherInfo=extraInfo;
        }
        if (sourceMessage != null) {
            // Needs getPublisher() to be non-null whenever a source message is present.
            message.setOwner_id(sourceMessage.getPublisher().publisher_id);
            message.uploadInfo.msgId=sourceMessage.getMessage_id();
        }
        return message;
    }

    @Override
    public void pickVideo() {
        // Without storage the picker is not opened; only a toast is shown.
        if (!FileUtils.hasStorage(true)) {
            PreferenceUtil.showToast(
                    getContext().getString(R.string.no_sdcard), Toast.LENGTH_SHORT, 1);
            return;
        }

        // Request code 33 is handled by the video branch of onActivityResult.
        ImagePicker.pickVideo(getContext(), 33);
    }

    @Override
    public void setImageFile(CacheFile imageFile) {
        this.imageFile = imageFile;
    }

    @Override
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public void attachFiles(String key, String content, PublishParams publishParams) {
        // Each attachment gets a new one-element list, which replaces whatever the params already
        // held for that kind.
        if (musicFile != null) {
            publishParams.audioFiles = new ArrayList<CacheFile>();
            publishParams.audioFiles.add(musicFile);
        }
        if (videoFile != null) {
            publishParams.mediaFiles = new ArrayList<CacheFile>();
            publishParams.mediaFiles.add(videoFile);
        }
        // The selected list is assigned as is, not copied, and an empty list leaves imageFiles
        // unchanged.
        if (selectedFiles!=null && !selectedFiles.isEmpty()) {
            publishParams.imageFiles = selectedFiles;
        }
        // Runs after the video step and writes the same mediaFiles field, so when both a video and
        // an image file are set, mediaFiles ends up holding only the image file.
        if (imageFile != null) {
            publishParams.mediaFiles = new ArrayList<CacheFile>();
            publishParams.mediaFiles.add(imageFile);
        }
        // The base implementation runs last so it sees the filled-in params.
        super.attachFiles(key, content, publishParams);
    }

    @Override
    public void setSelectedFiles(List<CacheFile> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    @Override
    public void clearVideoFile() {
        videoFile = null;
    }


    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected List<Object> buildContentList(String key, String content, PublishParams publishParams) {
        List<Object> contentList = super.buildContentList(key, content,
                publishParams);
        // Example: itemId 7 appends an MContent with type "40" and item "7" after the base
        // content.
        if (itemId > 0) {
            MContent m = new MContent();
            m.setType(String.valueOf(40));
            m.setItem(String.valueOf(itemId));
            contentList.add(m);
        }
        return contentList;
    }


    @Override
    public void playVideo() {
        if (videoFile != null &&
                !TextUtils.isEmpty(videoFile.getLocalUrl())) {

            Intent intent = new Intent(getContext(),
                    ActVideoPlayer.class);
            intent.setDataAndType(Uri.parse(videoFile.getLocalUrl()), "video/*");
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }

    @Override
    public void clearMusicFile() {
        musicFile = null;
    }

    public void pickImages(int mode) {
        // Every branch uses request code 32, so all image results reach the same onActivityResult
        // case.
        if (mode > 1) {
            com.teltano.loochadroid.utils.ImagePicker.pickImages(getContext(), mode, 32);
        } else if (mode == 1) {
            com.teltano.loochadroid.utils.ImagePicker.pickImage(getContext(), 32);
        } else {
            com.teltano.loochadroid.utils.ImagePicker.pickImage(getContext(), 32);
        }
    }

    @Override
    public void clearImageFile() {
        imageFile = null;
    }

    @Override
    public List<CacheFile> getSelectedFiles() {
        return selectedFiles;
    }

    @Override
    public CacheFile getImageFile() {
        return imageFile;
    }

    @Override
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public CacheFile getMusicFile() {
        return musicFile;
    }

    @Override
    public CacheFile getVideoFile() {
        return videoFile;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent=getContext().getIntent();
        if(intent!=null){
            selection=intent.getStringExtra("send_selection");
            // The source message is read as a Serializable extra and shown on the view before any
            // picker opens.
            sourceMessage=(CacheSpaceMessage)intent.getSerializableExtra("cache_element");
            if(sourceMessage!=null){
                getView().showSourceMessage(sourceMessage);
            }
        }
        // "selection_music" opens the music picker, and "selection_camera" or "selection_image"
        // opens the image picker with the current mode (0 unless setMode ran earlier); any other
        // value opens nothing.
        if(!TextUtils.isEmpty(selection)){
            if("selection_music".equals(selection)){
                pickMusic();
            } else if("selection_camera".equals(selection)
                    || "selection_image".equals(selection)){
                pickImages(mode);
                return;
            }
        }
    }

    @Override
    public boolean hasVoice() {
        // True only when a source message exists and its content has a non-empty voice_url; this
        // needs getMessage_content() to be non-null.
        if(sourceMessage != null){
            SpaceContent spaceContent = sourceMessage.getMessage_content();
            if(!TextUtils.isEmpty(spaceContent.voice_url)){
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean hasImageFile() {
        if(imageFile != null){
            return true;
        }
        return false;
    }

    @Override
    public void pickSelectedMedia() {
        if (!FileUtils.hasStorage(true)) {
            PreferenceUtil.showToast(
                    getContext().getString(R.string.no_sdcard), Toast.LENGTH_SHORT, 1);
            return;
        }
        pickImages(mode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used, so a cancelled picker keeps the earlier selection.
        // Codes 1 and 3 share the handling of 32 and 33.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 32: {
                    ArrayList<CacheFile> result = (ArrayList<CacheFile>) data
                            .getSerializableExtra("_result_file_list");
                    // An empty or missing result keeps the earlier image selection rather than
                    // clearing it.
                    if (result != null && !result.isEmpty() ) {
                        selectedFiles = result;
                        getView().showSelectedFiles(selectedFiles);
                    }
                    break;
                }
                case 3:
                case 33: {
                    ArrayList<CacheFile> result = (ArrayList<CacheFile>) data
                            .getSerializableExtra("_result_file_list");
                    if (result != null && !result.isEmpty()) {
                        // Only the first returned file is kept as the video.
                        videoFile = result.get(0);
                        getView().showVideoFile(videoFile);
                    }
                    break;
                }

                case 45:
                    if (data != null) {
                        ArrayList<CacheFile> result = (ArrayList<CacheFile>) data
                                .getSerializableExtra("_result_file_list");
                        if (result != null && result.size() > 0) {
                            // Only the first returned file is kept as the music attachment.
                            musicFile = result.get(0);
                            getView().showMusicFile(result.get(0));
                        }
                    }
                    break;
            }
        }
    }

    public void pickMusic() {
        if (!FileUtils.hasStorage(true)) {
            PreferenceUtil.showToast(
                    getContext().getString(R.string.no_sdcard), Toast.LENGTH_SHORT, 1);
            return;
        }

        // Request code 45 matches the music branch of onActivityResult.
        ImagePicker.pickMusic(getContext(), 45);
    }

}
