/*
 * Composes a post in a BrowseEditView that mixes text with faces, images, media, music and
 * recorded voice files. The MultiMediaView bar's presenter reports each pick back through the
 * listener interfaces this activity implements, and each callback inserts the item into editView.
 * That presenter is added as a sub-presenter of the RichMediaPresenter, and so is the at-friends
 * presenter when that bar is present. showTopBar inflates one optional top bar, either an
 * at-friends picker or a show-on-home checkbox. Publishing splits the edit content by files,
 * appends the picked friends and calls send; pressing back with content asks before leaving.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.AtFriendsView;
import com.teltano.loochadroid.campuscloud.appui.view.MultiMediaView;
import com.teltano.loochadroid.campuscloud.mvp.view.RichMediaView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MediaPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RichMediaPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.RichMediaPresenterImpl;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.loochadroid.model.server.IdList;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.DialogAudioRecord;
import com.teltano.loochadroid.ui.view.BrowseEditView;
import com.teltano.loochadroid.ui.view.listener.EmojiSelectListener;
import com.teltano.mvp.presenter.MultiMediaPresenterApi;

import java.util.List;

public class ActRichMediaEditor extends ActSlidingBase<RichMediaPresenter<RichMediaView>> implements
        DialogInterface.OnClickListener, View.OnClickListener, CheckBox.OnCheckedChangeListener, RichMediaView
        , MediaPresenter.MediaListener, DialogAudioRecord.RecordListener, EmojiSelectListener, MultiMediaPresenterApi.OnPanelListener, MultiMediaPresenterApi.OnEmotionListener, MultiMediaPresenterApi.OnVoiceListener {

    private MultiMediaView mediaBar;
    private ViewStub topViewStub;
    private View topView;
    private AtFriendsView atFriendsView;
    BrowseEditView editView;
    CheckBox homeCheckBox;
    /**
     * Stays true until the user taps the home checkbox; while it is true, the text watcher may
     * tick the box on its own. Saved under "flag" across recreation.
     */
    boolean showHomeFlag = true;
    private CustomDialog exitDialog;
    /**
     * Optional "page_name" intent extra; when it is non-empty it replaces the inherited page id.
     */
    String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_rich_media_editor);
        if(getIntent() != null) {
            if (getIntent().hasExtra("page_name")) {
                pageName = getIntent().getStringExtra("page_name");
            }
        }
        topViewStub = (ViewStub) findViewById(R.id.id_top_group);
        editView = (BrowseEditView) findViewById(R.id.id_content);
        editView.setOnClickListener(this);
        mediaBar = (MultiMediaView) findViewById(R.id.id_media_bar);
        // The media bar's presenter calls back into this activity for emoji, panel, emotion,
        // voice, recording and media events.
        mediaBar.getPresenter().setEmojiSelectListener((EmojiSelectListener)this);
        mediaBar.getPresenter().setOnPanelListener((MultiMediaPresenterApi.OnPanelListener)this);
        mediaBar.getPresenter().setOnEmotionListener((MultiMediaPresenterApi.OnEmotionListener)this);
        mediaBar.getPresenter().setOnVoiceListener((MultiMediaPresenterApi.OnVoiceListener)this);
        mediaBar.getPresenter().setRecordListener((DialogAudioRecord.RecordListener)this);
        mediaBar.getPresenter().setMediaListener((MediaPresenter.MediaListener)this);
        mediaBar.setSoftInputView(editView);
        // ADJUST_RESIZE resizes the window to the space above the keyboard instead of panning, and
        // STATE_HIDDEN keeps the keyboard closed when the editor opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.addTitleButton(R.id.id_send,this.getString(R.string.publish));
        // createPresenter can be overridden; the media bar's presenter can only be added after
        // getPresenter returns the new presenter.
        setPresenter(createPresenter());
        getPresenter().addSubPresenter(mediaBar.getPresenter());
    }

    @Override
    public void hideMediaPanel() {
        mediaBar.getPresenter().hidePanel();
    }

    @Override
    public void showMediaPanel() {
        mediaBar.getPresenter().showPanel();
    }

    @Override
    public void resetMediaPanel() {
        mediaBar.getPresenter().resetPanel();
    }

    @Override
    public void onFaceSelected(FaceObject selectedObject) {
        editView.insertFace(selectedObject);
    }

    @Override
    public void onImageSelected(CacheFile mfile) {
        insertImage(mfile);
    }

    @Override
    public void onMusicSelected(CacheFile mFile) {
        insertMusic(mFile);
    }

    @Override
    public void onRecordError(int errID) {

    }

    /**
     * A finished recording goes in as a sync file through showFile, not through insertMedia; the
     * duration is not used.
     */
    @Override
    public void onRecordSaved(CacheFile mRecordFile, int duration) {
        showFile(mRecordFile);
    }

    @Override
    public void onMediaSelected(CacheFile mfile) {
        insertMedia(mfile);
    }

    /**
     * Each image in the batch goes through editView.insertMedia, not through insertImage as a
     * single pick does; an empty list inserts nothing.
     */
    @Override
    public void onImagesSelected(List<CacheFile> images) {
        for (CacheFile mfile : images) {
            editView.insertMedia(mfile);
        }
    }

    @Override
    public void insertImage(CacheFile mfile) {
        editView.insertImage(mfile);
    }

    @Override
    public void insertMedia(CacheFile mfile) {
        editView.insertMedia(mfile);
    }

    @Override
    public void insertMusic(CacheFile file) {
        editView.insertMusic(file);
    }

    public void showFile(CacheFile file) {
        editView.insertSyncFile(file);
    }

    protected RichMediaPresenter<RichMediaView> createPresenter(){
        return new RichMediaPresenterImpl();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("flag",showHomeFlag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        showHomeFlag = savedInstanceState.getBoolean("flag");
    }

    /**
     * A tap in the text area clears the media bar's panel selection. A tap on the home checkbox
     * counts as the user's own choice, so showHomeFlag turns false and the text watcher stops
     * changing the box.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_content){
            mediaBar.clearPanelCheck();
        }else if (v.getId() == R.id.id_rich_top_view_show_home){
            showHomeFlag = false;
        }
    }

    @Override
    public void onActionSelected(int idx){
        super.onActionSelected(idx);
        // Without an at-friends bar, info stays "" and list stays null. splitByFiles(info) returns
        // the content split around its files; the IdList of picked friends, when there is one, is
        // appended as the last element before the whole list goes to send.
        if (idx == R.id.id_send){
            String info = "";
            IdList list = null;
            if (atFriendsView != null){
                list = atFriendsView.getFriendList();
                info = atFriendsView.getAtInfo();
            }
            List result = editView.splitByFiles(info);
            if (list != null){
                result.add(list);
            }
            getPresenter().send(result);
        }
    }

    @Override
    public int countSpansOfType(int type){
        return editView.countSpansOfType(type);
    }

    @Override
    public void setTitleText(String title) {
        // The cast makes this call the inherited CharSequence overload instead of this String
        // method, which would otherwise call itself endlessly.
        this.setTitleText((CharSequence)title);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        getPresenter().setShowHome(isChecked);
    }

    /**
     * showAt wins when both flags are true; with neither, nothing is inflated and atFriendsView
     * and homeCheckBox stay null. Call this at most once, because a ViewStub can be inflated only
     * once.
     */
    @Override
    public void showTopBar(boolean showAt, boolean showHome) {
        if (showAt){
            topViewStub.setLayoutResource(R.layout.layout_rich_media_top_at);
            topView = topViewStub.inflate();
            atFriendsView = (AtFriendsView) topView.findViewById(R.id.id_rich_top_view_at);
            getPresenter().addSubPresenter(atFriendsView.getPresenter());
        }else if (showHome){
            topViewStub.setLayoutResource(R.layout.layout_rich_media_top_show);
            topView = topViewStub.inflate();
            homeCheckBox = (CheckBox) topView.findViewById(R.id.id_rich_top_view_show_home);
            homeCheckBox.setOnCheckedChangeListener(this);
            homeCheckBox.setOnClickListener(this);
            editView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after each edit while the user has not touched the box and it is
                    // unticked, and any span of type 3 or 5 ticks it. For example, one type-3 span
                    // gives 1 > 0, so setChecked(true) fires onCheckedChanged and the presenter
                    // gets setShowHome(true). Once ticked, the box is left alone even if those
                    // spans are later deleted.
                    if (showHomeFlag){
                        if (!homeCheckBox.isChecked()){
                            if (editView.countSpansOfType(3) + editView.countSpansOfType(5) > 0){
                                homeCheckBox.setChecked(true);
                            } else {
                                homeCheckBox.setChecked(false);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public String getPageId() {
        // A null or empty pageName falls back to the inherited page id.
        if(TextUtils.isEmpty(pageName)) {
            return super.getPageId();
        }
        return pageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the exit dialog's confirm button has this listener, because its cancel button was
        // given none.
        if (dialog == exitDialog){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // splitByFiles with no at-info doubles as an emptiness check: any content prompts for
        // confirmation, and none finishes directly without calling super.onBackPressed.
        List files = editView.splitByFiles("");
        if (files != null && !files.isEmpty()){
            showExitDialog();
        }else {
            finish();
        }
    }

    public void showExitDialog(){
        // Built on first use and reused for later back presses.
        if(exitDialog == null){
            exitDialog = new CustomDialog.Builder(this).setTitle(R.string.conversation_notice).
                    setNegativeButton(getResources().getString(R.string.cancel), null).
                    setPositiveButton(getResources().getString(R.string.confirm), ActRichMediaEditor.this).
                    setContentText(R.string.string_sure_to_quite_message_editor).
                    create();
        }
        exitDialog.show();
    }

}
