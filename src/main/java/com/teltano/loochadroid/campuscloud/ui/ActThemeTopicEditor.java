/*
 * Editor for a topic or anonymous post with a title, body text, emoji faces, picked photos and an
 * anonymous checkbox. onCreate wires the views, installs a TopicEditorPresenterImpl, and attaches
 * the gallery and emoji panel presenters to it. The send action, and a result from request 6, both
 * pass the checkbox, title, body and picked files to sendTopic. Changes in the root layout's size
 * drive whether the emoji frame and panel are shown. setEditorMode chooses the title, hint and
 * title-field visibility from a numeric request source.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TopicEditorPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.TopicEditorPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.TopicEditorView;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.loochadroid.ui.controls.sends.EmotionViewPagerPanel;
import com.teltano.loochadroid.ui.view.PhotoVideoGalleryPickerView;
import com.teltano.loochadroid.ui.view.listener.EmojiSelectListener;
import com.teltano.loochadroid.utils.TextSpanUtil;

import java.util.ArrayList;

@FeatureFlags(enabled = true)
public class ActThemeTopicEditor extends ActSlidingBase<TopicEditorPresenter<TopicEditorView>> implements View.OnClickListener, TopicEditorView, ResizeRelativeLayout.OnSizeChangedListener, EmojiSelectListener {
    EmotionViewPagerPanel emotionPanel;
    ImageView emojiButton;
    private EditText titleEdit;
    private EditText contentEdit;
    private PhotoVideoGalleryPickerView galleryPicker;
    private CheckBox anonymousCheck;
    private View emojiFrame;
    private ResizeRelativeLayout resizeLayout;

    /**
     * When the layout grows while the panel is closed, the emoji frame becomes INVISIBLE, so it
     * keeps its space. When the layout shrinks or stays the same height, the frame is shown and an
     * open panel is closed.
     */
    @Override
    public void onLayoutSizeChanged(int w, int h, int oldw, int oldh) {
        if (h > oldh) {
            if (emotionPanel.getVisibility() != View.VISIBLE) {
                emojiFrame.setVisibility(View.INVISIBLE);
            }
        } else {
            emojiFrame.setVisibility(View.VISIBLE);
            if (emotionPanel.getVisibility() == View.VISIBLE) {
                // Hiding the panel is posted, so it runs after the current size callback instead
                // of during it.
                emotionPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        emotionPanel.setVisibility(View.GONE);
                        emojiButton.setImageResource(R.drawable.ic_tucao_face);
                    }
                });
            }
        }
    }

    /**
     * A value of 1 shows the title area with the topic hint. A value of 23 shows the title area
     * with the other hint. Any other value hides the title area and uses the anonymous title.
     */
    @Override
    public void setEditorMode(long requestFrom) {
        View titleLayout = findViewById(R.id.id_campus_title_area);
        if (requestFrom == 1L) {
            setTitleRes(R.string.confirm_contribute);
            titleLayout.setVisibility(View.VISIBLE);
            contentEdit.setHint(R.string.str_input_topic_content);
        } else if (requestFrom == 23L) {
            setTitleRes(R.string.contribute);
            titleLayout.setVisibility(View.VISIBLE);
            contentEdit.setHint(R.string.str_please_enter_tucao_text);
        } else {
            setTitleRes(R.string.str_edit_anonymous_tucao);
            titleLayout.setVisibility(View.GONE);
            contentEdit.setHint(R.string.str_please_enter_tucao_text);
        }
    }

    /**
     * Wraps the face's text in an image span and puts it over the current selection, or inserts it
     * at the cursor when nothing is selected.
     */
    @Override
    public void insertFace(FaceObject faceObject) {
        SpannableStringBuilder builder = new SpannableStringBuilder(faceObject.getText());
        Drawable d = faceObject.getDrawable();
        // A new Drawable is made from the face's constant state, so each inserted span gets its
        // own instance.
        Object span = TextSpanUtil.createImageSpan(ActThemeTopicEditor.this, d.getConstantState().newDrawable(), false);
        builder.setSpan(span, 0, faceObject.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = contentEdit.getSelectionStart();
        int end = contentEdit.getSelectionEnd();
        // Start can lie past end when the selection was made backwards; with start 5 and end 2,
        // characters 2 to 5 are replaced.
        contentEdit.getText().replace(Math.min(start, end), Math.max(start, end), builder, 0, builder.length());
    }

    @Override
    public void onFaceSelected(FaceObject face) {
        insertFace(face);
    }

    /**
     * The screen slides in from the bottom; the pair is the enter and exit animation.
     */
    @Override
    protected int[] getOpenAnimations() {
        return new int[]{R.anim.anim_window_bottom_in, R.anim.anim_window_bottom_out};
    }

    /**
     * Sends the current checkbox state, the title and body text, and the picked files.
     */
    @Override
    public void onActionSelected(int id) {
        switch (id) {
            case R.id.id_send:
                ((TopicEditorPresenter) getPresenter()).sendTopic(
                        anonymousCheck.isChecked(),
                        titleEdit.getText().toString(),
                        contentEdit.getText().toString(),
                        galleryPicker.getFiles());
                break;
        }
    }

    /**
     * 0 means no animation for the first slot, and the screen closes with a bottom-out slide.
     */
    @Override
    protected int[] getCloseAnimations() {
        return new int[]{0, R.anim.anim_window_close_bottom_out};
    }

    /**
     * Only an OK result for request 6 is handled here. All other results go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            ArrayList<CacheFile> selectedFiles = (ArrayList<CacheFile>) data
                    .getSerializableExtra("_result_file_list");
            // A null or empty list does nothing. Otherwise the first file's local path goes to the
            // presenter before the same send as the title action.
            if (selectedFiles != null && !selectedFiles.isEmpty()) {
                CacheFile cacheFile = selectedFiles.get(0);
                getPresenter().setLocalImagePath(cacheFile.localPath);
                ((TopicEditorPresenter) getPresenter()).sendTopic(
                        anonymousCheck.isChecked(),
                        titleEdit.getText().toString(),
                        contentEdit.getText().toString(),
                        galleryPicker.getFiles());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The emoji button toggles the panel, and a tap on the body field always closes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_chat_stub_dynmaic_emoji:
                if (emotionPanel.getVisibility() == View.VISIBLE) {
                    hideEmojiPanel();
                } else {
                    showEmojiPanel();
                }
                break;
            case R.id.id_text:
                hideEmojiPanel();
                break;
        }
    }

    /**
     * The body layout must be set before the lookups. The presenter is installed before the
     * gallery and emoji sub-presenters are added to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_send_tu_cao);
        titleEdit = (EditText) findViewById(R.id.id_title);
        contentEdit = (EditText) findViewById(R.id.id_text);
        galleryPicker = (PhotoVideoGalleryPickerView) findViewById(R.id.id_gallery);
        anonymousCheck = (CheckBox) findViewById(R.id.id_anonymous);
        emojiFrame = findViewById(R.id.id_chat_stub_dynmaic_emoji_frame);
        emojiButton = (ImageView) findViewById(R.id.id_chat_stub_dynmaic_emoji);
        emotionPanel = (EmotionViewPagerPanel) findViewById(R.id.id_emotion_face_panel_viewpager);
        resizeLayout = (ResizeRelativeLayout) findViewById(R.id.id_resize_layout);
        resizeLayout.setOnSizeChangedListener(this);
        emotionPanel.setEmoSelectedListener(this);
        emojiButton.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        // Photos on, videos off, and the camera photo option left on through
        // setNoCameraPhoto(false).
        galleryPicker.setPhotoEnabled(true);
        galleryPicker.setVideoEnabled(false);
        galleryPicker.setNoCameraPhoto(false);
        addTitleButton(R.id.id_send, getString(R.string.publish));
        setPresenter(new TopicEditorPresenterImpl());
        getPresenter().addSubPresenter(galleryPicker.getPresenter());
        getPresenter().addSubPresenter(emotionPanel.getPresenter());
    }

    /**
     * Closing the panel gives focus back to the body field's keyboard and resets the button icon.
     */
    public void hideEmojiPanel() {
        emotionPanel.setVisibility(View.GONE);
        showSoftKeyboard(contentEdit);
        emojiButton.setImageResource(R.drawable.ic_tucao_face);
    }

    /**
     * Opening the panel hides the soft keyboard so the two do not show together, and changes the
     * button icon.
     */
    public void showEmojiPanel() {
        emotionPanel.setVisibility(View.VISIBLE);
        hideSoftInput();
        emojiButton.setImageResource(R.drawable.ic_tucao_keyboard);
    }
}
