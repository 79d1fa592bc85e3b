/*
 * Builds a composer bar with emoji and voice toggles, photo, video and music buttons and a
 * complete button, over a panel container holding an emoji panel and a voice-record panel. The two
 * check boxes are kept mutually exclusive: checking one hides the soft keyboard, shows its panel
 * after a short delay and unchecks the other, while unchecking the last checked one closes the
 * container and brings the keyboard back on softInputView. Media buttons, selected faces and voice
 * press and release go to a MultiMediaPresenterImpl, which also receives the emoji panel's
 * presenter as a sub-presenter. The visibility setters show or hide single controls.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.MultiMediaDisplay;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MediaPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MultiMediaPresenterImpl;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.loochadroid.ui.controls.sends.EmotionViewPagerPanel;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.ui.view.BrowseEditView;
import com.teltano.loochadroid.ui.view.listener.EmojiSelectListener;

import java.util.ArrayList;
import java.util.List;

public class MultiMediaView extends BaseLayout<MediaPresenter> implements View.OnClickListener, View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener, MultiMediaDisplay, EmojiSelectListener {

    private CheckBox emojiCheckBox;
    private ImageView photoButton;
    private ImageView videoButton;
    private ImageView musicButton;
    private CheckBox voiceCheckBox;
    private TextView completeButton;
    private EditText softInputView;
    private ImageView voiceButton;
    private FrameLayout panelContainer;
    EmotionViewPagerPanel emotionPanel;
    RelativeLayout voicePanel;
    /**
     * The panels showPanel switches between, holding emotionPanel then voicePanel.
     */
    private List<View> panels;
    protected InputMethodManager inputMethodManager;
    /**
     * May stay null; every notification checks it first.
     */
    protected PanelVisibilityListener panelListener;
    private ViewStub emojiStub;
    private View titleBar;

    public MultiMediaView(Context context) {
        super(context);
        initViews(context, null);
    }

    public MultiMediaView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews(context, null);
    }

    public MultiMediaView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        // All three constructors pass null for the attribute set, so XML attributes are not read
        // in initViews.
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attr) {
        LayoutInflater.from(context).inflate(R.layout.layout_multi_comment_view, this);
        titleBar = findViewById(R.id.id_title_radio_bar);
        emojiCheckBox = (CheckBox) findViewById(R.id.id_add_emoji_cb);
        photoButton = (ImageView) findViewById(R.id.id_add_image);
        videoButton = (ImageView) findViewById(R.id.id_add_video);
        musicButton = (ImageView) findViewById(R.id.id_add_music);
        voiceCheckBox = (CheckBox) findViewById(R.id.id_add_voice_cb);
        completeButton = (TextView) findViewById(R.id.id_add_complete);

        for (View button : new View[]{photoButton, videoButton, musicButton, completeButton}) {
            button.setOnClickListener(this);
        }
        for (CheckBox checkBox : new CheckBox[]{emojiCheckBox, voiceCheckBox}) {
            checkBox.setOnCheckedChangeListener(this);
        }
        panelContainer = (FrameLayout) findViewById(R.id.multi_comment_panel);
        emojiStub = (ViewStub) findViewById(R.id.multi_comment_emoji_stub);
        // The emoji stub is inflated right away, so emotionPanel and its presenter exist from
        // construction onward.
        emotionPanel = (EmotionViewPagerPanel) emojiStub.inflate();
        emotionPanel.setEmoSelectedListener(this);
        voicePanel = (RelativeLayout) findViewById(R.id.multi_comment_voice_panel);
        voiceButton = (ImageView) findViewById(R.id.btn_voice_record);
        voiceButton.setOnTouchListener(this);
        panels = new ArrayList<View>();
        panels.add(emotionPanel);
        panels.add(voicePanel);
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        setPresenter(new MultiMediaPresenterImpl<>());
        // The emoji panel's presenter joins this presenter as a sub-presenter and is started here,
        // not by the panel itself.
        getPresenter().addSubPresenter(emotionPanel.getPresenter());
        emotionPanel.getPresenter().onStart();
    }

    /**
     * At most one box is checked at a time, so clearing whichever is checked fires
     * onCheckedChanged. That closes the container and shows the keyboard again.
     */
    public void clearPanelCheck() {
        if (emojiCheckBox.isChecked()) {
            emojiCheckBox.setChecked(false);
        } else if (voiceCheckBox.isChecked()) {
            voiceCheckBox.setChecked(false);
        }
    }

    @Override
    public boolean isPanelEnabled() {
        return false;
    }

    /**
     * Uses this view's window token, so the keyboard is hidden whichever view in the window has
     * focus.
     */
    public void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Does nothing until setSoftInputView has been called.
     */
    private void showSoftInput() {
        if (softInputView != null) {
            inputMethodManager.showSoftInput(softInputView, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Makes the container visible, shows the matching panel and sets the others INVISIBLE so they
     * keep their space. panelListener is called once per list entry: true for the matching panel
     * and false for each other one, so with two panels it receives both values in list order.
     */
    protected void showPanel(View panel) {
        if (panel != null) {
            panelContainer.setVisibility(View.VISIBLE);
            for (View item : panels) {
                if (item == panel) {
                    panel.setVisibility(View.VISIBLE);
                    if (this.panelListener != null)
                        this.panelListener.onPanelVisibilityChanged(true);
                } else {
                    item.setVisibility(View.INVISIBLE);
                    if (this.panelListener != null)
                        this.panelListener.onPanelVisibilityChanged(false);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.id_add_emoji_cb:
                if (isChecked) {
                    hideSoftInput();
                    // The panel appears 50 ms after the hide request instead of at the same moment
                    // as the keyboard closes.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPanel(emotionPanel);
                        }
                    }, 50);
                    if (voiceCheckBox.isChecked()) {
                        voiceCheckBox.setChecked(false);
                    }
                } else {
                    // The container closes and the keyboard returns only when neither box is
                    // checked, which is the case for a direct uncheck by the user.
                    if (!voiceCheckBox.isChecked()) {
                        panelContainer.setVisibility(View.GONE);
                        showSoftInput();
                    }
                }
                break;
            case R.id.id_add_voice_cb:
                if (isChecked) {
                    hideSoftInput();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPanel(voicePanel);
                        }
                    }, 50);
                    if (emojiCheckBox.isChecked()) {
                        emojiCheckBox.setChecked(false);
                    }
                } else {
                    if (!emojiCheckBox.isChecked()) {
                        panelContainer.setVisibility(View.GONE);
                        showSoftInput();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        hideSoftInput();
        switch (id) {
            case R.id.id_add_image:
                getPresenter().addPhoto();
                break;
            case R.id.id_add_video:
                getPresenter().addVideo();
                break;
            case R.id.id_add_music:
                getPresenter().addMusic();
                break;
            case R.id.id_add_complete:
                // Complete only hides the container; the check boxes keep their state.
                panelContainer.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setAnonymousEnabled(boolean isAnonymousEnabled) {

    }

    @Override
    public void setAnimationEmojiEnabled(boolean isAnimationEmojiEnabled) {
        emotionPanel.setNeedAnimationEmoji(isAnimationEmojiEnabled);
    }

    public void setPhotoEnabled(boolean isPhotoEnabled) {
        if (isPhotoEnabled) {
            photoButton.setVisibility(View.VISIBLE);
        } else {
            photoButton.setVisibility(View.GONE);
        }
    }

    public void setMusicEnabled(boolean isMusicEnabled) {
        if (isMusicEnabled) {
            musicButton.setVisibility(View.VISIBLE);
        } else {
            musicButton.setVisibility(View.GONE);
        }
    }

    public void setVideoEnabled(boolean isVideoEnabled) {
        if (isVideoEnabled) {
            videoButton.setVisibility(View.VISIBLE);
        } else {
            videoButton.setVisibility(View.GONE);
        }
    }

    public void setMultimediaEnabled(boolean isMultimediaEnabled) {
        // Disabling hides the title bar and the panel container. Enabling shows only the title bar
        // and leaves the container as it is.
        if (isMultimediaEnabled) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            panelContainer.setVisibility(View.GONE);
        }
    }

    public void setEmojiEnabled(boolean isEmojiEnabled) {
        if (isEmojiEnabled) {
            emojiCheckBox.setVisibility(VISIBLE);
        } else {
            emojiCheckBox.setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_voice_record) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getPresenter().startVoiceRecord();
                    v.setBackgroundResource(R.drawable.ic_multi_voice_btn_press);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    getPresenter().stopVoiceRecord();
                    v.setBackgroundResource(R.drawable.ic_multi_voice_btn_normal);
                    break;
            }
            // Returning true consumes the press, so the later up or cancel events reach this
            // listener and recording is always stopped.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFaceSelected(FaceObject faceObject) {
        getPresenter().addFace(faceObject);
    }

    /**
     * Sets the field showSoftInput targets when a panel closes.
     */
    public void setSoftInputView(BrowseEditView softInputView) {
        this.softInputView = softInputView;
    }

    public void setVoiceImageRes(int voiceImage) {
        // The voice toggle's box image is replaced with the drawable for the given resource id.
        voiceCheckBox.setButtonDrawable(getResources().getDrawable(voiceImage));
    }

    public void setShowPanelListener(PanelVisibilityListener listener) {
        this.panelListener = listener;
    }

    /**
     * Receives the per-panel visibility flags that showPanel sends.
     */
    public interface PanelVisibilityListener {
        void onPanelVisibilityChanged(boolean isVisible);
    }

}
