/*
 * Edits a "double space" post that pairs a source message with a new photo, a text of 8 to 140
 * characters and, when the presenter enables voice, a voice file. The base editor drives the
 * screen, and this subclass fills its hooks. initViewStubs inflates the photo selector and
 * message-info stubs. showSourceMessage fills the left photo, date, text, audio and publisher from
 * the source message. showSelectedFiles puts the picked photo on the right. onActionSelected runs
 * checkSubmittable and the text checks before handing over to the base submit. setPresenter puts
 * the presenter into mode 1 before it is attached.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CachePublisher;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.DoubleSpaceView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DoubleSpacePresenter;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.AudioPlayerView;
import com.teltano.loochadroid.ui.view.PkAudioPlayerView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.List;

public class ActDoublePeopleEditor extends ActSpaceMessageEditorBase implements View.OnClickListener {

    private TextView addPhotoView;
    private LoadableImageView leftPhotoView;
    private LoadableImageView rightPhotoView;
    private TextView messageContentView;
    private PkAudioPlayerView audioPlayerView;

    private UserAvatarView avatarView;
    private TextView nameView;
    private TextView dateView;

    // returns the first file content (type 7) whose file type matches
    private SyncFile findSyncFile(List<MContent> contents, int type) {
        SyncFile result = null;
        // A null or empty list, or no matching entry, yields null.
        if (contents != null && !contents.isEmpty()) {
            for (MContent content : contents) {
                // Content types are stored as strings, so the int 7 is turned into "7" before
                // comparing.
                if (TextUtils.equals(content.getType(), String.valueOf(7))) {
                    try {
                        // Each entry's JSON is parsed separately; an entry that fails to parse or
                        // parses to null is skipped and the search goes on with the next one.
                        SyncFile syncFile = JsonUtil.toObject(content.getObject_data(), SyncFile.class);
                        if (syncFile == null) {
                            continue;
                        }
                        // The wanted file type is also compared as a decimal string, e.g. type 6
                        // matches only syncFile.type "6".
                        if (TextUtils.equals(syncFile.type, String.valueOf(type))) {
                            result = syncFile;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Does nothing unless the message has content with a matching file; in that case the player's
     * visibility is left as it was.
     */
    private void loadAudio(CacheSpaceMessage message, AudioPlayerView audioPlayerView, int type) {
        SpaceContent spaceContent = message.getMessage_content();
        if (spaceContent != null && spaceContent.getContents() != null) {
            SyncFile syncFile = findSyncFile(spaceContent.getContents(), type);
            if (syncFile != null) {
                audioPlayerView.setVisibility(View.VISIBLE);
                // The player id is derived from the message id, e.g. message 42 gives "uuid42".
                audioPlayerView.setPlayerUUID("uuid" + message.getMessage_id());
                audioPlayerView.getPresenter().setAudio(message.getMessage_id(), syncFile);
                FileMetaData fileMetaData = com.teltano.loochadroid.utils.JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
                if (fileMetaData != null) {
                    // The metadata duration is multiplied by 1000L before formatting, e.g. 65
                    // becomes 65000. The long literal keeps the product out of int overflow.
                    audioPlayerView.setAudioName(TimeUtil.formatDuration(fileMetaData.duration * 1000L));
                }
                // onStart is called only after the audio is set on the presenter.
                audioPlayerView.getPresenter().onStart();
            }
        }
    }

    private void initPhotoSelector(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.layout_double_people_editor_photo_selector);
        // Both stubs must be inflated before showSourceMessage and showSelectedFiles run, because those methods
        // use the views created here.
        View view = viewStub.inflate();
        addPhotoView = (TextView) view.findViewById(R.id.id_double_people_add_photo);
        leftPhotoView = (LoadableImageView) view.findViewById(R.id.id_double_people_photo_left);
        rightPhotoView = (LoadableImageView) view.findViewById(R.id.id_double_people_photo_right);

        // Only the add button and the right photo open the picker; the left photo shows the source
        // message and gets no listener.
        addPhotoView.setOnClickListener(this);
        rightPhotoView.setOnClickListener(this);
    }


    /**
     * Binds the views that show the source message. The audio player here only replays that
     * message's audio, so its padding is removed and its delete button hidden.
     */
    private void initMessageInfo(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.layout_double_people_editor_message_info);
        View view = viewStub.inflate();
        avatarView = (UserAvatarView) view.findViewById(R.id.id_avatar);
        nameView = (TextView) view.findViewById(R.id.id_name);
        dateView = (TextView) view.findViewById(R.id.id_date);
        messageContentView = (TextView) view.findViewById(R.id.id_message_content);
        audioPlayerView = (PkAudioPlayerView) view.findViewById(R.id.id_music_group);
        audioPlayerView.setFramePadding(0);
        audioPlayerView.hideDeleteButton();
    }


    @Override
    public void initViewStubs(ViewStub photoSelector, ViewStub messageInfo, ViewStub thirdStub, ViewStub fourthStub, ViewStub fifthStub) {
        initPhotoSelector(photoSelector);
        initMessageInfo(messageInfo);
        // The third stub becomes the base class's audio editor. The fourth and fifth stubs are not
        // inflated by this editor.
        inflateAudioEditor(thirdStub);
    }

    @Override
    public void showSourceMessage(CacheSpaceMessage message) {
        if (message.getMessage_content() != null) {
            // The source message's thumb_1_url fills the left half of the pair.
            leftPhotoView.load(message.getMessage_content().thumb_1_url);
            String date = "";
            try {
                // If formatting fails, the exception is swallowed and the date shows as an empty
                // string.
                date = TimeUtil.formatTime(this, message.getCreate_time());
            } catch (Exception e) {

            }
            dateView.setText(date);
            String text = message.getMessage_content().text_message;
            // Empty text leaves messageContentView unchanged; other text is converted by
            // TextSpanUtil into a SpannableString before display.
            if(!TextUtils.isEmpty(text)){
                SpannableString spanableInfo = TextSpanUtil.toSpannable(text, this, true);
                messageContentView.setText(spanableInfo);
            }

            // Looks for a file of type 6 in the message's contents to play as its audio.
            loadAudio(message, audioPlayerView, 6);
        }
        CachePublisher publisher = message.getPublisher();
        // The publisher is null-checked separately, so the avatar and name are filled even when
        // the message has no content.
        if (publisher != null) {
            avatarView.setCacheUser(new CacheUser(publisher.publisher_id, publisher.publisher_name, publisher.publisher_avatar));
            nameView.setText(publisher.publisher_name);
        }
    }

    @Override
    public void showSelectedFiles(List<CacheFile> files) {
        // Only the first file is shown. A null or empty list leaves the add button visible and the
        // right photo unchanged.
        if (files != null && !files.isEmpty()) {
            CacheFile file = files.get(0);

            addPhotoView.setVisibility(View.GONE);
            rightPhotoView.setVisibility(View.VISIBLE);
            rightPhotoView.load(file.getLocalUrl());
        }
    }

    @Override
    public void showMusicFile(CacheFile file) {

    }

    @Override
    public void showVideoFile(CacheFile file) {

    }

    @Override
    public void onActionSelected(int id) {
        // The checks run in order: photo and voice, then blank text, then length. The first one
        // that fails shows its toast and returns without calling super.
        if(!checkSubmittable()){
            return;
        }
        String content = inputText.getText().toString();
        if(content == null || TextUtils.isEmpty(content.trim())){
            ToastUtil.show(this,R.string.double_space_no_text,Toast.LENGTH_SHORT,1);
            return;
        }
        // Length is measured on the untrimmed text. For example "   abc  " passes the blank check
        // because "abc" remains after trim, and its length of 8 also passes this check.
        if(content.length() < 8){
            ToastUtil.show(this,R.string.pair_boll_text_unenough,Toast.LENGTH_SHORT,1);
            return;
        }
        super.onActionSelected(id);
    }

    @Override
    protected int getMaxTextLength() {
        // Caps the post text at 140 characters, the limit the base editor applies.
        return 140;
    }

    @Override
    public void setPresenter(DoubleSpacePresenter<DoubleSpaceView> presenter) {
        // The mode is set before super.setPresenter, so the presenter already has it when it is
        // attached.
        presenter.setMode(1);
        super.setPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.double_space);
        initEditor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_double_people_add_photo:
            // The add button and the right photo both open the picker, so a chosen photo can be
            // replaced by tapping it. Other ids go to the base class.
            case R.id.id_double_people_photo_right: {
                getPresenter().pickPhoto();
                break;
            }
            default: {
                super.onClick(v);
                break;
            }
        }
    }

    protected boolean checkSubmittable() {
        // The presenter is cast to the raw DoubleSpacePresenter type to read the selected files. A
        // null or empty selection blocks submission.
        List<CacheFile> cacheFiles = ((DoubleSpacePresenter) getPresenter()).getSelectedFiles();
        if (cacheFiles == null || cacheFiles.isEmpty()) {
            ToastUtil.show(this, R.string.double_space_no_image, Toast.LENGTH_SHORT, 1);
            return false;
        }
        // A voice file is required only while the presenter has voice enabled.
        if (getPresenter().isVoiceEnabled() && getPresenter().getVoiceFile() == null) {
            ToastUtil.show(this, R.string.double_space_no_voice_2, Toast.LENGTH_SHORT, 1);
            return false;
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the activity comes back into view, so initMultiMediaView is
        // called each time voice is enabled.
        if(getPresenter().isVoiceEnabled()){
            initMultiMediaView();
        }
    }

    @Override
    public void initViews() {
        // The height is changed after super.initViews, so it takes effect on top of whatever the
        // base class set up.
        super.initViews();
        // The edit box height is fixed at 140 dp.
        inputText.getLayoutParams().height = StringUtil.dpToPx(this,140);
    }
}
