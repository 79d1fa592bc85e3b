package com.teltano.mvp.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheSpaceComment;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.SubPresenter;
import com.teltano.mvp.presenter.photo.MediaPresenterBase;
import com.teltano.mvp.view.CommentMvpView;
import com.teltano.mvp.view.CommentView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The comment composer of a page's comment bar: it collects the photos and the recording of a
 * comment on a space (setSpaceBase), or of a reply to one of its comments (setReplyComment), and
 * sends it all as one comment. Pages change what a comment holds through setupView,
 * buildContents and createComment.
 */
public class DefaultSubPresenter<C extends Context, V extends CommentView2> extends MediaPresenterBase<C, V>
        implements SubPresenter<C, V> {
    protected CacheSpaceBase spaceBase;
    /** The comment being replied to, if any. */
    protected CacheComment targetComment;
    protected String inputText;
    /**
     * -1 means no cursor position was given.
     */
    protected int cursorOffset = -1;
    /** Videos and music picked for the comment. */
    protected final List<CacheFile> otherFiles = new ArrayList<CacheFile>();

    @Override
    protected void setupMediaTypes() {
        // Pages change the bar's functions by overriding setupView rather than setupMediaTypes.
        setupView();
    }

    /**
     * Sets up the comment bar's functions; a plain comment takes voice and photos.
     */
    protected void setupView() {
        super.setupMediaTypes();
    }

    @Override
    public void setSpaceBase(CacheSpaceBase spaceBase) {
        this.spaceBase = spaceBase;
    }

    @Override
    public void setReplyComment(CacheComment comment) {
        this.targetComment = comment;
    }

    @Override
    public void setInputText(String text, int cursorOffset) {
        this.inputText = text;
        this.cursorOffset = cursorOffset;
    }

    @Override
    public int getMaxPhotoCount() {
        return getMaxPhotos();
    }

    @Override
    public void resetInput() {
        // spaceBase is kept, so the next comment goes to the same space.
        photos.clear();
        otherFiles.clear();
        voiceFile = null;
        targetComment = null;
        inputText = null;
        cursorOffset = -1;
    }

    /**
     * The comment that the contents are sent with; a comment on the space by default.
     */
    protected CacheComment createComment() {
        CacheSpaceComment comment = new CacheSpaceComment(spaceBase);
        if (targetComment != null) {
            // A reply is still a comment on the space; repCommentId links it to the comment it
            // answers.
            comment.repCommentId = targetComment.comment_id;
        }
        return comment;
    }

    /**
     * The contents of the comment: the trimmed text, then the media, then the extra content.
     */
    protected List<Object> buildContents(String title, String content) {
        List<Object> contents = new ArrayList<Object>();
        if (!TextUtils.isEmpty(content)) {
            contents.add(content.trim());
        }
        contents.addAll(getMediaContents());
        // This is called twice, so an override must return the same element each time.
        if (getExtraContent() != null) {
            contents.add(getExtraContent());
        }
        return contents;
    }

    /** The photos, the other files and the recording of the comment. */
    protected List<Object> getMediaContents() {
        // A new list each time, so clearing the draft after sending does not empty what was handed
        // to MessageSender.
        List<Object> media = new ArrayList<Object>(photos);
        media.addAll(otherFiles);
        if (voiceFile != null) {
            media.add(voiceFile);
        }
        return media;
    }

    /** An element that pages add to every comment; none by default. */
    protected Object getExtraContent() {
        return null;
    }

    @Override
    public void send(String text, Set<GoodsItem> goodsItems) {
        boolean noText = TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
        // The send is refused when there is no space, or when there is no text (whitespace-only
        // counts as none), no media and no goods.
        if (spaceBase == null || (noText && getMediaContents().isEmpty() && (goodsItems == null || goodsItems.isEmpty()))) {
            PreferenceUtil.showToast(getContext().getString(R.string.no_content_to_send), 0, 1);
            getView().notifySendResult(false);
            return;
        }
        CacheComment comment = createComment();
        comment.setUploadInfo(spaceBase);
        List<Object> contents = buildContents(null, text);
        if (goodsItems != null) {
            // The goods go after the text, the media and the extra content.
            contents.addAll(goodsItems);
        }
        MessageSender.getInstance().send(comment, contents);
        // The draft is cleared, including the reply target, only after the comment is handed to
        // MessageSender.
        resetInput();
        getView().reset();
        getView().notifySendResult(true);
        if (sendListener != null) {
            sendListener.onMessageSent();
        }
    }

    /** An emoji goes out as a comment of its own. */
    @Override
    public void sendEmoji(com.teltano.loochadroid.model.server.Emoji emoji) {
        // Without a space the emoji is dropped silently, and the draft is not touched.
        if (spaceBase == null) {
            return;
        }
        CacheComment comment = createComment();
        comment.setUploadInfo(spaceBase);
        List<Object> contents = new ArrayList<Object>();
        contents.add(emoji);
        MessageSender.getInstance().send(comment, contents);
    }

    /** The recording waits in the bar until the comment is sent. */
    @Override
    protected void onVoiceRecorded(CacheFile file) {
        // A new recording replaces the earlier one; a comment holds one recording.
        voiceFile = file;
        if (getView() instanceof CommentMvpView) {
            ((CommentMvpView) getView()).onFileAdded(file);
        }
    }

    /** Picked files wait in the bar until the comment is sent. */
    @Override
    protected void onFilesPicked(int requestCode, List<CacheFile> files) {
        if (requestCode == REQUEST_PHOTO) {
            for (CacheFile file : files) {
                // Photos beyond getMaxPhotos are dropped without notice.
                if (photos.size() < getMaxPhotos()) {
                    photos.add(file);
                }
            }
            if (getView() instanceof CommentMvpView) {
                ((CommentMvpView) getView()).updatePhotos(photos);
            }
        } else {
            // Other files have no limit and are not shown on the view.
            otherFiles.addAll(files);
        }
    }
}
