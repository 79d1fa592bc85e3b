/*
 * Base screen for writing a short text message that can carry a voice recording and mentioned
 * friends before it is published. onCreate sets the body layout, looks up the views, and installs
 * a MessageAttachmentPresenter. Subclasses place content into five of the view stubs through
 * initViewStubs. They can call inflateAudioEditor and initMultiMediaView to add an audio row and a
 * recorder panel. The recorder's callbacks pass the audio file to the presenter, and deleting it
 * or a record error takes it back. The send title action joins the text with the friends' at-info
 * and publishes it along with sendInfo.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.appui.view.AtFriendsView;
import com.teltano.loochadroid.campuscloud.appui.view.MultiMediaView;
import com.teltano.loochadroid.campuscloud.model.PublishParams;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DoubleSpacePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MessageAttachmentPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.DoubleSpaceView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.DialogAudioRecord;
import com.teltano.loochadroid.ui.view.DeleteListener;
import com.teltano.loochadroid.ui.view.PkAudioPlayerView;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.List;

/**
 * This one instance handles dialog clicks, text edits, view clicks, panel visibility, record
 * results and audio delete, so each of these registrations passes "this".
 */
public abstract class ActSpaceMessageEditorBase extends ActSlidingBase<DoubleSpacePresenter<DoubleSpaceView>> implements DialogInterface.OnClickListener, TextWatcher, View.OnClickListener, MultiMediaView.PanelVisibilityListener, DoubleSpaceView, DialogAudioRecord.RecordListener, DeleteListener {
    protected PkAudioPlayerView audioPlayer;
    protected ScrollView scrollView;
    protected EditText inputText;
    protected TextView countText;
    protected MultiMediaView multiMediaView;
    protected AtFriendsView atFriendsView;

    private CustomDialog quitDialog;
    private CustomDialog retakeDialog;
    protected View audioContainer;
    protected ViewStub viewStub1;
    protected ViewStub viewStub2;
    protected ViewStub viewStub3;
    protected ViewStub viewStub4;
    protected ViewStub viewStub5;
    protected ViewStub viewStub6;

    /**
     * Created in onCreate; onActionSelected reads it, so sending before onCreate finishes would
     * find it null.
     */
    protected PublishParams sendInfo;
    protected final EditorState editorState = new EditorState();

    /**
     * Whether the editor writes a new message; it is cleared when a source message is shown.
     */
    protected static class EditorState {
        public boolean isNewMessage;
    }

    /** Starts the editor on a new message. */
    protected void initEditor() {
        editorState.isNewMessage = true;
    }

    /**
     * Gets the first five stubs only; the sixth stays reserved for the recorder panel that
     * initMultiMediaView inflates.
     */
    abstract public void initViewStubs(ViewStub viewStub1, ViewStub viewStub2, ViewStub viewStub3, ViewStub viewStub4, ViewStub viewStub5);

    /**
     * Inflates the audio row from the given stub and wires its delete button back to onDelete. A
     * ViewStub inflates only once, so this must be called at most once per stub.
     */
    public void inflateAudioEditor(ViewStub audioStub) {
        audioStub.setLayoutResource(R.layout.layout_pkeditor_for_audio);
        audioContainer = audioStub.inflate();
        audioPlayer = (PkAudioPlayerView) audioContainer.findViewById(R.id.id_music_group);
        audioPlayer.setOnDeleteListener(this);
        // The cast needs the stub's parent to be a LinearLayout; the row gets a 60 dp height and
        // an 8 dp bottom margin through StringUtil.dpToPx.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) audioContainer.getLayoutParams();
        params.height = StringUtil.dpToPx(this, 60);
        params.bottomMargin = StringUtil.dpToPx(this, 8);
        // The row stays hidden until onRecordSaved has an audio file to show.
        audioContainer.setVisibility(View.GONE);
    }

    /**
     * The mention view's presenter is attached as a sub-presenter only when initViews found that
     * view, so setPresenter has to run after initViews.
     */
    @Override
    public void setPresenter(DoubleSpacePresenter<DoubleSpaceView> one) {
        super.setPresenter(one);
        if (atFriendsView != null) {
            one.addSubPresenter(atFriendsView.getPresenter());
        }
    }

    @Override
    public void onFilesSelected(List<CacheFile> selectedFiles) {
        //no-op
    }

    /**
     * Opening the recorder panel while the presenter already holds audio brings up the retake
     * prompt; closing the panel does nothing.
     */
    @Override
    public void onPanelVisibilityChanged(boolean visible) {
        if (visible) {
            if (getPresenter().hasAudioFile())
                showRetakeDialog();
        }
    }

    /**
     * Unchecks the panel, shows the audio row, and stores the file on the presenter. It then loads
     * the file into the player by messageId and syncFile. This relies on inflateAudioEditor and
     * initMultiMediaView having run.
     */
    @Override
    public void onRecordSaved(CacheFile audioFile, int duration) {
        multiMediaView.clearPanelCheck();
        audioContainer.setVisibility(View.VISIBLE);
        getPresenter().setAudioFile(audioFile);
        audioPlayer.getPresenter().setAudio(audioFile.messageId, audioFile.syncFile);
        // The duration is multiplied by 1000 before formatting, so 12 is passed as 12000.
        audioPlayer.setAudioName(TimeUtil.formatDuration(duration * 1000));
    }

    @Override
    public void onAudioFileSelected(CacheFile cacheFile) {
        //no-op
    }

    @Override
    public void onAudioFileRemoved(CacheFile audioFile) {
        //no-op
    }

    /**
     * The layout must already be set, because every lookup here uses findViewById on the body.
     */
    public void initViews() {
        scrollView = (ScrollView) findViewById(R.id.id_scroll_view);
        viewStub1 = (ViewStub) findViewById(R.id.id_view_stub_1);
        viewStub2 = (ViewStub) findViewById(R.id.id_view_stub_2);
        viewStub3 = (ViewStub) findViewById(R.id.id_view_stub_3);
        viewStub4 = (ViewStub) findViewById(R.id.id_view_stub_4);
        viewStub5 = (ViewStub) findViewById(R.id.id_view_stub_5);
        viewStub6 = (ViewStub) findViewById(R.id.id_view_stub_6);

        initViewStubs(viewStub1, viewStub2, viewStub3, viewStub4, viewStub5);
        inputText = (EditText) findViewById(R.id.id_text);
        inputText.addTextChangedListener(this);
        inputText.setOnClickListener(this);

        countText = (TextView) findViewById(R.id.id_text_count);
        // The counter text and the length filter both read getMaxTextLength, so an override
        // changes both; with the default, the counter starts at "0/50".
        countText.setText("0/" + getMaxTextLength());

        InputFilter[] filter = new InputFilter[1];
        // The filter replaces any filters already on the field and stops input past the limit, so
        // the counter never goes above it.
        filter[0] = new InputFilter.LengthFilter(getMaxTextLength());
        inputText.setFilters(filter);
        atFriendsView = (AtFriendsView) findViewById(R.id.id_at_friend_editor);
    }

    /**
     * Default cap of 50 characters; subclasses may override it. The value is read during initViews
     * and again on each text change.
     */
    protected int getMaxTextLength() {
        return 50;
    }

    /**
     * Only the quit dialog's confirm button closes the screen. The cancel button was given no
     * listener.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == quitDialog) {
            finish();
        }
    }

    /**
     * A tap on the text field unchecks the recorder panel when that panel exists, so typing and
     * the panel are not active together.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_text:
                if (multiMediaView != null) {
                    multiMediaView.clearPanelCheck();
                }
                break;
        }
    }

    /**
     * On send, copies the chosen friends into sendInfo and builds the body. The body is the typed
     * text with the at-info appended directly, with no separator.
     */
    @Override
    public void onActionSelected(int id) {
        switch (id) {
            case R.id.id_send:
                sendInfo.atFriendList = atFriendsView.getFriendList();
                StringBuilder builder = new StringBuilder();
                builder.append(inputText.getText().toString());
                String atInfo = atFriendsView.getAtInfo();
                // If the at-info is empty, the typed text alone is published.
                if (!TextUtils.isEmpty(atInfo)) {
                    builder.append(atInfo);
                }
                getPresenter().publish(null, builder.toString(), sendInfo);
                break;
        }
    }

    /**
     * Inflates the recorder panel from the sixth stub on the first call only; the null check
     * guards against inflating the stub twice.
     */
    public void initMultiMediaView() {
        if (multiMediaView == null) {
            viewStub6.setLayoutResource(R.layout.layout_recorder_for_audio);
            multiMediaView = (MultiMediaView) viewStub6.inflate();
            // Turns off emoji, photo, video and music, leaving only the voice entry. Panel
            // visibility and record results are routed back to this activity.
            multiMediaView.setEmojiEnabled(false);
            multiMediaView.setPhotoEnabled(false);
            multiMediaView.setVideoEnabled(false);
            multiMediaView.setMusicEnabled(false);
            multiMediaView.setVoiceImageRes(R.drawable.bg_multi_pk_voice);
            multiMediaView.setShowPanelListener(this);
            multiMediaView.getPresenter().setRecordListener(this);
        }
    }

    /**
     * Built once and then reused on every back press; confirming goes through
     * onClick(DialogInterface, int).
     */
    public void showQuitDialog() {
        if (quitDialog == null) {
            quitDialog = new CustomDialog.Builder(this)
                    .setTitle(R.string.conversation_notice)
                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                    .setPositiveButton(getResources().getString(R.string.confirm), this)
                    .setContentText(R.string.string_sure_to_quite_message_editor).create();
        }
        quitDialog.show();
    }

    /**
     * Built once with only a confirm button, so there is no cancel choice here.
     */
    public void showRetakeDialog() {
        if (retakeDialog == null) {
            retakeDialog = new CustomDialog.Builder(this)
                    .setTitle(R.string.conversation_notice)
                    .setPositiveButton(getResources().getString(R.string.confirm), this)
                    .setContentText(R.string.string_sure_to_retake_voice_editor).create();
        }
        retakeDialog.show();
    }

    /**
     * Reverses onRecordSaved: it hides the audio row, shows the recorder panel again, and drops
     * the file from the presenter.
     */
    @Override
    public void onDelete() {
        audioContainer.setVisibility(View.GONE);
        multiMediaView.setVisibility(View.VISIBLE);
        getPresenter().removeAudioFile();
    }

    /**
     * Back never closes the screen directly; it always asks through the quit dialog first.
     */
    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    /**
     * The body layout is set before initViews so the lookups succeed. sendInfo is created before
     * any send can happen. The presenter is installed last, so setPresenter sees the mention view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_space_message_editor_base);
        initViews();
        addTitleButton(R.id.id_send, getString(R.string.top_ten_sign_up_publish));
        sendInfo = new PublishParams();
        setPresenter(new MessageAttachmentPresenter());
    }

    /**
     * Same cleanup as onDelete, so a failed recording leaves no audio attached.
     */
    @Override
    public void onRecordError(int msgId) {
        audioContainer.setVisibility(View.GONE);
        multiMediaView.setVisibility(View.VISIBLE);
        getPresenter().removeAudioFile();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //no-op
    }

    /**
     * Counts characters of the whole text on every change, so after typing "hello" the counter
     * reads "5/50".
     */
    @Override
    public void afterTextChanged(Editable s) {
        countText.setText(inputText.getText().toString().length() + "/" + getMaxTextLength());
    }
}
