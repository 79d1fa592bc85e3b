/*
 * Base of the publish editors: it sends the attached voice, the files the subclass holds, the PK
 * bet text and the pair number as one space message. Subclasses store the picked files and the
 * picking mode. publish fills a PublishParams and hands it to attachFiles. attachFiles copies the
 * files in, builds the message from the activity's intent in createMessage and orders the parts in
 * buildContentList. It then queues the message on the MessageSender and finishes the activity with
 * RESULT_OK. An editor that adds its own files puts them in the params before calling attachFiles.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.utils.ImagePicker;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.model.PublishParams;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a space message from an editor: the text, the files the editor attached
 * (attachFiles) and the recorded voice go out as one message of the space and message type the
 * screen's intent names ("space_type", "message_type", "owner_id"), and the editor closes.
 */
public abstract class BasePublishPresenter<V> extends BasePresenter2<V> {
    /**
     * The recorded voice, or null; it is appended to the params' audio files on publish.
     */
    protected CacheFile audioFile;
    /** The PK editors' bet text and the pair editor's locked number (0: none). */
    protected String bet;
    protected int pairNumber;

    public boolean hasAudioFile() {
        return audioFile != null;
    }

    public void setAudioFile(CacheFile audioFile) {
        this.audioFile = audioFile;
    }

    public void removeAudioFile() {
        audioFile = null;
    }

    /** The number of pictures that may be picked. */
    public void setMaxPhotoCount(int count) {
        setMode(count);
    }

    public List<CacheFile> getFiles() {
        return getSelectedFiles();
    }

    public void setFiles(List<CacheFile> files) {
        setSelectedFiles(files);
    }

    public abstract void setSelectedFiles(List<CacheFile> selectedFiles);

    public abstract List<CacheFile> getSelectedFiles();

    /** The editor's picking mode: how many pictures may be picked. */
    public abstract void setMode(int mode);

    public CacheFile getVoiceFile() {
        return audioFile;
    }

    /** The editors record a voice with the message. */
    public boolean isVoiceEnabled() {
        return true;
    }

    /** A voice is optional unless an editor requires one. */
    public boolean isVoiceRequired() {
        return false;
    }

    public void setBet(String bet) {
        this.bet = bet;
    }

    public void setPairNumber(int pairNumber) {
        this.pairNumber = pairNumber;
    }

    /** Picks one photo; the result (request 32) comes back to onActivityResult. */
    public void pickPhoto() {
        ImagePicker.pickImage(getContext(), 32);
    }

    public void publish(String key, String content, PublishParams publishParams) {
        // A null params becomes an empty one, so attachFiles can write its lists without null
        // checks.
        attachFiles(key, content, publishParams == null ? new PublishParams() : publishParams);
    }

    /**
     * Puts the editor's files into the params and publishes; editors add theirs, then call this.
     */
    public void attachFiles(String key, String content, PublishParams publishParams) {
        List<CacheFile> selectedFiles = getSelectedFiles();
        // Image files an editor already put in the params win; the selection is copied into a new
        // list, so later changes to the selection do not change what is sent.
        if (publishParams.imageFiles == null && selectedFiles != null) {
            publishParams.imageFiles = new ArrayList<CacheFile>(selectedFiles);
        }
        if (audioFile != null) {
            // The voice is appended to any audio an editor already added, e.g. one preset clip
            // plus the voice gives two entries.
            if (publishParams.audioFiles == null) {
                publishParams.audioFiles = new ArrayList<CacheFile>();
            }
            publishParams.audioFiles.add(audioFile);
        }
        CacheSpaceMessage message = createMessage(publishParams);
        MessageSender.getInstance().sendMessage(message, buildContentList(key, content, publishParams), null);
        // The activity finishes as soon as sendMessage returns, reporting RESULT_OK to its caller.
        getContext().setResult(Activity.RESULT_OK);
        getContext().finish();
    }

    /**
     * A new message of the intent's space and message type, owned by the intent's owner (the user
     * by default).
     */
    protected CacheSpaceMessage createMessage(PublishParams publishParams) {
        CacheSpaceMessage message = new CacheSpaceMessage(false);
        Intent intent = getContext().getIntent();
        // A missing intent or an empty owner_id falls back to the signed-in user.
        String ownerId = intent == null ? null : intent.getStringExtra("owner_id");
        message.setOwner_id(TextUtils.isEmpty(ownerId) ? LoochaCookie.getLoochaUserId() : ownerId);
        // Without an intent, the space and message types are left as the new message holds them.
        if (intent != null) {
            message.setSpace_type(ConvertUtil.stringToInt(intent.getStringExtra("space_type")));
            message.setMessage_type(ConvertUtil.stringToInt(intent.getStringExtra("message_type")));
        }
        message.uploadInfo = new CacheSpaceBase.UploadInfo();
        return message;
    }

    /**
     * The message's contents: the text (the key, when there is one, first), then the pictures, the
     * media, the audio and the mentioned friends.
     */
    protected List<Object> buildContentList(String key, String content, PublishParams publishParams) {
        // Parts go into the list in this order: key, content, bet, the pair number part, images,
        // media, audio, then the friend list.
        List<Object> contents = new ArrayList<Object>();
        if (!TextUtils.isEmpty(key)) {
            contents.add(key);
        }
        if (!TextUtils.isEmpty(content)) {
            contents.add(content);
        }
        // Empty strings are skipped, so an editor without a bet adds nothing.
        if (!TextUtils.isEmpty(bet)) {
            contents.add(bet);
        }
        // Zero or a negative number means no locked number.
        if (pairNumber > 0) {
            // the pair number is a part of its own (MContent.TYPE_BOLL_NUMBER), not the text
            MContent number = new MContent();
            number.setType(String.valueOf(MContent.TYPE_BOLL_NUMBER));
            // The number travels as text, e.g. pairNumber 7 becomes the item "7".
            number.setItem(String.valueOf(pairNumber));
            contents.add(number);
        }
        if (publishParams.imageFiles != null) {
            contents.addAll(publishParams.imageFiles);
        }
        if (publishParams.mediaFiles != null) {
            contents.addAll(publishParams.mediaFiles);
        }
        if (publishParams.audioFiles != null) {
            contents.addAll(publishParams.audioFiles);
        }
        if (publishParams.atFriendList != null) {
            // The friend list is added whole, as one entry, rather than spread like the files.
            contents.add(publishParams.atFriendList);
        }
        return contents;
    }
}
