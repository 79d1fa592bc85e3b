/*
 * Shows the media of one comment and opens it on tap. setComment sorts the comment's file contents
 * into photos, a video, a voice file and a music file, keeps the photos and video in fields, and
 * sets every part of the view from them. onPictureClick and onVideoClick then use those fields, so
 * they act on the comment that was set last.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CommentContentPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ICommentContentView;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.mvp.view.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the media of one comment: up to two pictures (and their number) or a video's picture, the
 * voice and the music; a tapped picture opens the gallery, a tapped video the player.
 */
public class CommentContentPresenterImpl extends BasePresenter<Context, IView> implements CommentContentPresenter<IView> {
    /**
     * Photos of the current comment, in content order; cleared on every setComment, so a reused
     * view never shows the previous comment's pictures.
     */
    private final List<SyncFile> photos = new ArrayList<SyncFile>();
    private SyncFile video;

    @Override
    public void setComment(CacheComment comment) {
        photos.clear();
        video = null;
        SyncFile voice = null;
        SyncFile music = null;
        // A null comment or null content leaves everything empty and hides all the media.
        MessageContent content = comment == null ? null : comment.message_content;
        List<MContent> contents = content == null ? null : content.getContents();
        if (contents != null) {
            for (MContent mContent : contents) {
                // Contents that are not files are skipped.
                if (!(mContent.getBase() instanceof SyncFile)) {
                    continue;
                }
                SyncFile file = (SyncFile) mContent.getBase();
                // The type is a string converted to an int, and a file of any other type is
                // dropped. For the video, voice and music, the last file of each type wins.
                switch (ConvertUtil.stringToInt(file.type)) {
                    case SyncFile.TYPE_FILE_PHOTO:
                        photos.add(file);
                        break;
                    case SyncFile.TYPE_FILE_VIDEO:
                        video = file;
                        break;
                    case SyncFile.TYPE_FILE_VOICE:
                        voice = file;
                        break;
                    case SyncFile.TYPE_FILE_AUDIO:
                        music = file;
                        break;
                }
            }
        }
        ICommentContentView view = (ICommentContentView) getView();
        String id = comment == null ? null : comment.comment_id;
        // A video counts as a picture. When there is one, it takes the first picture slot and
        // hides the second, even if photos exist.
        boolean hasPicture = !photos.isEmpty() || video != null;
        view.setImageGroupVisibility(hasPicture ? View.VISIBLE : View.GONE);
        view.setPictrueVisibility(hasPicture ? View.VISIBLE : View.GONE);
        view.setVideoIconVisibility(video != null ? View.VISIBLE : View.GONE);
        if (video != null) {
            view.loadPicture(preview(video));
        } else if (!photos.isEmpty()) {
            view.loadPicture(preview(photos.get(0)));
        }
        // The second slot shows only when there is no video and there are two or more photos;
        // three photos show two pictures and the number 3.
        view.setPictrueSecVisibility(video == null && photos.size() > 1 ? View.VISIBLE : View.GONE);
        if (video == null && photos.size() > 1) {
            view.loadPictureSecond(preview(photos.get(1)));
        }
        // The number is the photo count, whatever is shown.
        view.setPictureNumber(photos.size());
        view.setVoiceVisibility(voice != null ? View.VISIBLE : View.GONE);
        if (voice != null) {
            view.playVoice(id, voice);
        }
        view.setAudioVisibility(music != null ? View.VISIBLE : View.GONE);
        if (music != null) {
            view.playAudio(id, music);
        }
    }

    private static String preview(SyncFile file) {
        // Prefers sub_uri and falls back to the full uri when sub_uri is empty.
        return TextUtils.isEmpty(file.sub_uri) ? file.uri : file.sub_uri;
    }

    @Override
    public void onPictureClick(int index, View v) {
        if (photos.isEmpty()) {
            return;
        }
        ArrayList<String> urls = new ArrayList<String>();
        for (SyncFile photo : photos) {
            // The gallery gets the full uri of every photo, not the preview.
            urls.add(photo.uri);
        }
        Intent intent = new Intent(getContext(), ActPhotoGallery.class);
        intent.putExtra("photoUrlList", urls);
        // Clamps the tapped index into the list: index 4 with three photos opens photo 2, and a
        // negative index opens photo 0.
        intent.putExtra("pic_index", Math.max(0, Math.min(index, urls.size() - 1)));
        int[] location = new int[2];
        // The tapped view's screen position and measured size go in the scale-start extras; the y
        // value adds LoochaCookie.getUnreadOffset().
        v.getLocationOnScreen(location);
        intent.putExtra("scaleStartX", location[0]);
        intent.putExtra("scaleStartY", location[1] + LoochaCookie.getUnreadOffset());
        intent.putExtra("scaleStartViewWidth", v.getMeasuredWidth());
        intent.putExtra("scaleStartViewHeight", v.getMeasuredHeight());
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public void onVideoClick() {
        // With no video, or a video without a uri, the tap does nothing.
        if (video == null || TextUtils.isEmpty(video.uri)) {
            return;
        }
        Intent intent = new Intent(getContext(), ActVideoPlayer.class);
        intent.setDataAndType(Uri.parse(video.uri), "video/*");
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }
}
