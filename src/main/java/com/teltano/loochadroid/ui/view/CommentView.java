/*
 * Drives the comment input panel: every public show method funnels into showInput, which resets
 * the view and presenter, hands the presenter the target space, prefilled text, cursor and reply
 * target, then shows the panel and forces the soft keyboard up. updatePhotos reconciles the
 * thumbnail row with the photo list the presenter sends. It reuses children whose tag still holds
 * the same photo object, rebuilds the set of touch interceptors on the horizontal photo scroller,
 * and appends the add button while below the presenter's maximum. clearExtra empties that row by
 * calling updatePhotos with an empty list.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.ContextViewPresenter;
import com.teltano.mvp.presenter.SubPresenter;
import com.teltano.mvp.view.CommentMvpView;

import java.util.ArrayList;
import java.util.List;

public class CommentView<P extends SubPresenter> extends CommentBase<P> implements CommentMvpView {

    public CommentView(Context context) {
        super(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns early only when both the space and the text are missing, so showReply(null, comment)
     * does nothing, and showInputTextWithComment with empty text drops the reply too.
     */
    private void showInput(CacheSpaceBase cacheSpaceBase, String preText, int cursorOffset, CacheComment cacheComment) {
        if (cacheSpaceBase == null && TextUtils.isEmpty(preText)) {
            return;
        }

        ((SubPresenter) getPresenter()).resetInput();
        // The view state and the presenter are reset before the new values are set, so text,
        // photos and voice from an earlier session do not carry over.
        editText.setText("");
        editText.setHint("");
        tabsGroup.clearCheck();
        clearExtra();
        resetVoiceViews();
        // clearExtra ends in updatePhotos, which shows the function panel pager for an empty list,
        // so hidePanels must run after it to leave every panel closed.
        hidePanels();

        ((SubPresenter) getPresenter()).setSpaceBase(cacheSpaceBase);

        ((SubPresenter) getPresenter()).setInputText(preText, cursorOffset);
        ((SubPresenter) getPresenter()).setReplyComment(cacheComment);
        setVisibility(View.VISIBLE);
        bringToFront();

        // The hint names the publisher of the comment being replied to, through the replied string
        // resource.
        if (cacheComment != null) {
            editText.setHint(getContext().getString(R.string.replied, cacheComment.publisher.getCacheUser().getDisplayName()));
        }

        // Focus can only be requested once the field is focusable; SHOW_FORCED then raises the
        // keyboard even without a user tap.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * A new params object is created for each call: 108 dp wide and 140 dp high, converted to
     * pixels.
     */
    private LinearLayout.LayoutParams getPhotoParams() {
        return new LinearLayout.LayoutParams(StringUtil.dpToPx(getContext(), 108), StringUtil.dpToPx(getContext(), 140));
    }

    /**
     * The voice file is handed to the player's presenter under its message id and started; the
     * record button is then replaced by the player and its delete button.
     */
    @Override
    public void onFileAdded(CacheFile file) {
        ((ContextViewPresenter) (voicePlayer.getPresenter())).setFile(file.syncFile.messageId, file.syncFile);
        ((ContextViewPresenter) (voicePlayer.getPresenter())).onStart();
        voicePlayer.setVisibility(View.VISIBLE);
        voiceDeleteButton.setVisibility(View.VISIBLE);
        voiceRecordButton.setVisibility(View.GONE);
    }

    public void showInputFor(CacheSpaceBase cacheSpaceBase) {
        if (cacheSpaceBase == null) return;
        showReply(cacheSpaceBase, null);
    }

    public void showReply(CacheSpaceBase cacheSpaceBase, CacheComment cacheComment) {
        showInput(cacheSpaceBase, null, -1, cacheComment);
    }

    public void showInputText(String preText, int cursorOffset) {
        showInput(null, preText, cursorOffset, null);
    }

    public void showInputTextWithComment(String preText, int cursorOffset, CacheComment cacheComment) {
        showInput(null, preText, cursorOffset, cacheComment);
    }

    @Override
    public void updatePhotos(List<CacheFile> photos) {
        photosContainer.removeView(addPhotoButton);
        photoScrollView.clearInterceptors();
        // The hint gets the photo count and the remaining slots; for example, a maximum of 9 with
        // 3 photos gives "3" and "6".
        photosHint.setText(getResources().getString(R.string.comment_view_photos_hint, String.valueOf(photos.size()),
                String.valueOf(((SubPresenter) getPresenter()).getMaxPhotoCount() - photos.size())));
        for (int i = 0; i < photos.size(); i++) {
            CacheFile photo = photos.get(i);
            if (i < photosContainer.getChildCount()) {
                View view = photosContainer.getChildAt(i);
                // The comparison is by identity, so only the same CacheFile object counts as
                // unchanged and skips reloading the image.
                if (view.getTag(R.id.photo) == photo) {
                    //没有改变
                    photoScrollView.addInterceptor((CommentViewPhotoHorizontalScrollView.TouchInterceptor) view);
                } else {
                    //改变了
                    ((CommentViewPhoto) view).loadImage(photo.localPath);
                    view.setTag(R.id.photo, photo);
                    // The id is the photo's index in the list, and CommentViewPhoto reports
                    // getId() in onPhotoDelete, so a delete callback carries that index.
                    view.setId(i);
                    ((CommentViewPhoto) view).reset();
                    ((CommentViewPhoto) view).setOnPhotoDeleteCallBacks(this);
                    photoScrollView.addInterceptor((CommentViewPhotoHorizontalScrollView.TouchInterceptor) view);
                }
            } else {
                CommentViewPhoto commentViewPhoto = new CommentViewPhoto(getContext());
                commentViewPhoto.loadImage(photo.localPath);
                commentViewPhoto.setScaleType(ScaleType.CENTER_CROP);
                commentViewPhoto.setTag(R.id.photo, photo);
                photosContainer.addView(commentViewPhoto, getPhotoParams());
                commentViewPhoto.setId(i);
                commentViewPhoto.setOnPhotoDeleteCallBacks(this);
                photoScrollView.addInterceptor(commentViewPhoto);
            }
        }
        // Trims surplus thumbnails from the end; for example, 5 children and 3 photos removes
        // indices 4 and then 3.
        for (int i = photosContainer.getChildCount() - 1; i >= photos.size(); i--) {
            photosContainer.removeViewAt(i);
        }

        // The add button is appended after the thumbnails only while the count is below the
        // maximum, so a full list shows no add button.
        if (((SubPresenter) getPresenter()).getMaxPhotoCount() > photos.size()) {
            photosContainer.addView(addPhotoButton, getPhotoParams());
        }
        if (photos != null && photos.size() > 0) {
            showPanel(photosPanel);
        } else {
            showPanel(functionPanelPager);
        }
    }

    /**
     * Both photo callbacks push the field's current text and cursor position back into the
     * presenter.
     */
    @Override
    public void onPhotoCommit(CacheFile cacheFile) {
        ((SubPresenter) getPresenter()).setInputText(editText.getText().toString(), editText.getSelectionStart());
    }

    @Override
    public void onPhotoCancel(CacheFile cacheFile) {
        ((SubPresenter) getPresenter()).setInputText(editText.getText().toString(), editText.getSelectionStart());
    }

    /**
     * Clears attached photos by running the normal reconcile with an empty list.
     */
    @Override
    protected void clearExtra() {
        updatePhotos(new ArrayList<CacheFile>());
    }


}
