/*
 * Shows the logged-in contestant's own page in a template-based campus contest and adds editing
 * actions on top of TemplateContestantControl: changing the declaration, asking for votes,
 * uploading photo, video or music entries, and opening a strategy page. inflateContent wires the
 * action views and registers a broadcast receiver, and onDestroy unregisters it. onClick routes
 * each tap to a dialog, a picker or a background task. Picker results come back through
 * onActivityResult, and music choices come back through the SelectMusicDialog dismiss callback;
 * both build a CacheSpaceMessage and hand it to MessageSender. VoteTask and DeclarationTask post
 * to the server off the UI thread and report by toast; a successful declaration is written back
 * through setDeclaration, which re-runs initPresenter.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusNetPhotoWallEdit;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPkRuleLink;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateParticipant;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.provider.processor.ActivityDetailProcessor;
import com.teltano.loochadroid.provider.processor.campus.TelecomProcessor;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.ui.controls.share.ShareController;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.ui.dialog.SelectMusicDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateEditorControl extends TemplateContestantControl implements DialogInterface.OnDismissListener, ShareController.ShareListener {

    /**
     * Video size limit checked in onActivityResult: 20 * 1024 * 1024 = 20,971,520 bytes, so a file
     * one byte larger is refused.
     */
    final private long maxVideoSize = 20 * 1024 * 1024L;
    protected CustomDialog declarationDialog;
    EditText declarationInput;
    protected CustomDialog uploadDialog;
    private View declarationEditView;//修改宣言
    private View getVotedView;//求支持
    private View uploadNewView;//上传新作品
    private View favoriteMethodView;//拉票秘笈
    /**
     * Kept so that startVote can ignore taps while an earlier vote request is still unfinished.
     */
    private VoteTask voteTask;
    private DeclarationTask declarationTask;
    private SelectMusicDialog musicDialog;
    private CustomProgressDialog progressDialog;
    /**
     * Last known declaration text; it pre-fills the edit dialog each time the dialog is shown and
     * is updated only after the server accepts a change.
     */
    private String declaration;
    /**
     * Listens for sent and updated messages so the counts refresh after this user's own upload
     * completes elsewhere in the app.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastActions.ACTION_MESSAGE_SENT.equals(action) || BroadcastActions.ACTION_MESSAGE_UPDATED.equals(action)) {
                CacheSpaceMessage message = (CacheSpaceMessage) intent.getSerializableExtra("cache_element");
                if (message != null) {
                    // In the test below, && binds tighter than ||, so a photo message (210) counts
                    // only when the template allows photos, and a video message (212) only when it
                    // allows videos; other types, such as music (211), never trigger a refresh.
                    int messageType = message.getMessage_type();
                    // reload when this user published a photo or video the template accepts
                    if (userId != null
                            && userId.equals(message.getPublisher().publisher_id)
                            && (ActivityDetailProcessor.allowsPhoto(templateId)
                            && 210 == messageType
                            || ActivityDetailProcessor.allowsVideo(templateId)
                            && 212 == messageType)) {
                        refreshUserCounts();
                    }
                }
            }
        }
    };

    public TemplateEditorControl(Context context) {
        super(context);
    }

    public TemplateEditorControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sends through MessageSender and posts the result handling onto this view's UI thread,
     * because the callback calls hideProgress and shows toasts.
     */
    private void uploadMessage(CacheSpaceMessage message, List<Object> listFile) {
        MessageSender.getInstance().sendMessage(message, listFile, new DeleteCallback() {
            @Override
            public void onResult(final int resultCode) {
                LogUtil2.log("AsyncControl", "onUploadComplete ", resultCode);
                post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Result 0 means success, and each server code from 650 to 654 shows its
                        // own error string; any other code, including unknown ones, falls to the
                        // generic upload failure.
                        switch (resultCode) {
                            case 0://发送成功
                                ToastUtil.show(getContext(), R.string.learn_pa_upload_success, Toast.LENGTH_SHORT, 1);
                                break;
                            case 650:
                                ToastUtil.show(getContext(), R.string.error_telecom_activity_declaration_null, Toast.LENGTH_SHORT, 1);
                                break;
                            case 651:
                                ToastUtil.show(getContext(), R.string.error_telecom_activity_mobile, Toast.LENGTH_SHORT, 1);
                                break;
                            case 652:
                                ToastUtil.show(getContext(), R.string.error_telecom_activity_photo_null, Toast.LENGTH_SHORT, 1);
                                break;
                            case 653:
                                ToastUtil.show(getContext(), R.string.error_telecom_activity_music_null, Toast.LENGTH_SHORT, 1);
                                break;
                            case 654:
                                ToastUtil.show(getContext(), R.string.error_telecom_activity_has_enrolled, Toast.LENGTH_SHORT, 1);
                                break;
                            default:
                                ToastUtil.show(getContext(), R.string.error_telecom_upload_fail, Toast.LENGTH_SHORT, 1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the upload chooser for the kinds of entry the template allows. When photos are the
     * only kind allowed, or videos are the only kind, it opens that picker directly and shows no
     * dialog.
     */
    protected void cancelCommentTask() {
        // Clearing the field first means the null check below always passes, so the chooser view
        // and dialog are rebuilt on every call.
        uploadDialog = null;
        if (uploadDialog == null) {
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            final View.OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.learn_pa_photo_gallery) {
                        ImagePicker.pickImage((Activity) getContext(), 6, 5, null, 32);
                    } else if (v.getId() == R.id.learn_pa_upload_from_file) {
                        ImagePicker.pickFile((Activity) getContext(), 6);
                    } else if (v.getId() == R.id.template_upload_voice) {
                        showMusicPicker(true);
                    } else if (v.getId() == R.id.template_upload_music) {
                        showMusicPicker(false);
                    }
                    // Every option dismisses the chooser after starting its picker or music
                    // dialog.
                    uploadDialog.dismiss();
                }
            };
            View view = inflater.inflate(R.layout.layout_campus_learn_pa_fetcg_dialog, null);
            View photoGalleryView = view.findViewById(R.id.learn_pa_photo_gallery);
            final View dividerPhotoVideo = view.findViewById(R.id.learn_pa_divide);
            View uploadFromFileView = view.findViewById(R.id.learn_pa_upload_from_file);
            final View devideFileMusic = view.findViewById(R.id.learn_pa_divide2);
            View uploadVoice = view.findViewById(R.id.template_upload_voice);
            final View dividerMusicPhoto = view.findViewById(R.id.learn_pa_music_divide);
            View uploadMusic = view.findViewById(R.id.template_upload_music);
            photoGalleryView.setOnClickListener(clickListener);
            uploadFromFileView.setOnClickListener(clickListener);
            uploadVoice.setOnClickListener(clickListener);
            uploadMusic.setOnClickListener(clickListener);
            boolean isPhotoAllowed = ActivityDetailProcessor.allowsPhoto(templateId);
            boolean isVideoAllowed = ActivityDetailProcessor.allowsVideo(templateId);
            boolean isMusicAllowed = ActivityDetailProcessor.allowsMusic(templateId);
            // Photo only: the image picker opens straight away and the method returns before any
            // dialog is built. Photo with video or music: the gallery row is shown instead.
            if (isPhotoAllowed) {
                if (isVideoAllowed || isMusicAllowed) {
                    photoGalleryView.setVisibility(View.VISIBLE);
                } else {
                    ImagePicker.pickImage((Activity) getContext(), 6, 5, null, 32);
                    return;
                }
            }
            if (isVideoAllowed) {
                if (isPhotoAllowed || isMusicAllowed) {
                    uploadFromFileView.setVisibility(View.VISIBLE);
                } else {
                    ImagePicker.pickFile((Activity) getContext(), 6);
                    return;
                }
            }
            // Music never short-circuits. A music-only template still gets the dialog, with the
            // voice and music rows.
            if (isMusicAllowed) {
                uploadVoice.setVisibility(View.VISIBLE);
                dividerMusicPhoto.setVisibility(View.VISIBLE);
                uploadMusic.setVisibility(View.VISIBLE);
            }

            //如果是视频与照片都可能上传
            if (isPhotoAllowed && isVideoAllowed && isMusicAllowed) {
                // Divider example: photo and music allowed, video not. The gallery row, both music
                // rows and the photo/video divider are shown, and the file row and its divider
                // stay as inflated.
                dividerPhotoVideo.setVisibility(View.VISIBLE);
                devideFileMusic.setVisibility(View.VISIBLE);
            } else if (isPhotoAllowed && isVideoAllowed) {
                dividerPhotoVideo.setVisibility(View.VISIBLE);
            } else if (isVideoAllowed && isMusicAllowed) {
                devideFileMusic.setVisibility(View.VISIBLE);
            } else if (isPhotoAllowed && isMusicAllowed) {
                dividerPhotoVideo.setVisibility(View.VISIBLE);
            }
            // Reached only when the dialog is needed; the direct-picker cases above have already
            // returned.
            uploadDialog = new CustomDialog.Builder(getContext()).setTitle(getContext().getString(R.string.learn_pa_manager))
                    .addMarginContentView(view).create();
        }
        uploadDialog.show();
    }

    /**
     * Builds the declaration dialog once and reuses it. On every show, the input is reset to the
     * last accepted declaration, so unsent edits are dropped.
     */
    public void showDeclarationDialog() {
        if (declarationDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.layout_campus_top_ten_slogan_input, null);
            declarationInput = (EditText) view.findViewById(R.id.id_sign_up_input);
            final TextView countText = (TextView) view.findViewById(R.id.id_input_length);
            // Caps input at 90 characters, matching the "/90" counter below.
            declarationInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(90)});
            declarationInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: typing "hello" shows "5/90". setText when the dialog opens also
                    // fires this watcher, so the counter matches the pre-filled text.
                    int length = s.length();
                    countText.setText(String.valueOf(length) + "/" + 90);
                }
            });
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());

            declarationDialog = builder.setTitle(R.string.top_ten_update_declaration_title).setPositiveButton(com.teltano.loochadroid.R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The text is trimmed before both the check and the upload. "  hi  " is sent
                    // as "hi", and input of only spaces shows the empty-declaration toast instead.
                    if (declarationDialog != null && declarationInput != null && !StringUtil.isEmpty(declarationInput.getText().toString().trim())) {
                        uploadDeclaration(declarationInput.getText().toString().trim());
                    } else {
                        ToastUtil.show(AppContext.getInstance(), R.string.top_ten_update_declaration_null, Toast.LENGTH_SHORT, 1);
                    }
                }
            }).setNegativeButton(com.teltano.loochadroid.R.string.cancel, null).create();
            builder.addMarginContentView(view);
        }
        // Restores the stored declaration each time, overwriting whatever was left in the field
        // after a cancel.
        if (declarationInput != null) {
            declarationInput.setText(declaration);
        }
        declarationDialog.show();
    }

    /**
     * Creates the spinner dialog lazily and reuses the same instance on later calls.
     */
    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(AppContext.getInstance().getString(
                    R.string.sending_sms_now));
        }

        progressDialog.show();
    }

    /**
     * Does nothing if showProgress has never created the dialog.
     */
    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void startVote() {
        // Reads as telecomUser == null || (task exists && not finished). There is no vote without
        // a contestant, and no second request while one is pending; a finished task is replaced by
        // a new one.
        if (telecomUser == null || voteTask != null && voteTask.getStatus() != BaseAsyncTask.TaskStatus.FINISHED) {
            return;
        }
        voteTask = new VoteTask(activityId);
        voteTask.execute(2);
    }

    /**
     * Copies the contestant's fields into the header, the counters and the tab labels. Nothing
     * happens when telecomUser is null, and setDeclaration calls this again to redraw after a
     * change.
     */
    @Override
    public void initPresenter() {
        if (telecomUser != null) {
            declarationText.setText(telecomUser.declaration);
            declaration = telecomUser.declaration;
            if (telecomUser.entity != null) {
                CacheUser cacheUser = new CacheUser(telecomUser.entity.id, telecomUser.entity.name, telecomUser.entity.avatar);
                avatarView.setCacheUser(cacheUser);
                nameText.setText(cacheUser.getDisplayName());
                CampusHelper.setVerifyName(nameText, telecomUser.entity.id);
            }
            // Title is "personal home" when the shown contestant is the logged-in user, and the
            // other user's home (blank name if null) otherwise. This part is skipped when
            // telecomUser.entity is null.
            if ((Activity) getContext() instanceof ActCampusTemplateParticipant && telecomUser.entity != null) {
                // Compares the shown contestant's id with the logged-in user id to pick between
                // the personal-home title and the other user's home title.
                if (TextUtils.equals(telecomUser.entity.id, LoochaCookie.getLoochaUserId())) {
                    ((ActCampusTemplateParticipant) getContext()).getTitleBar().setTitleText(R.string.personal_home);
                } else {
                    ((ActCampusTemplateParticipant) getContext()).getTitleBar().setTitleText(getContext().getString(R.string.user_home,
                            (telecomUser.entity.name != null ? telecomUser.entity.name : "")));
                }
            }
            // Gender "1" and "2" get their icons; any other value, including null, leaves the
            // drawable as it was.
            if (String.valueOf(1).equals(telecomUser.gender)) {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_boy_blue, 0);
            } else if (String.valueOf(2).equals(telecomUser.gender)) {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_girl_red, 0);
            }
            collegeText.setText(telecomUser.school_name);
            if (!StringUtil.isEmpty(telecomUser.depart_name)) {
                departText.setText(telecomUser.depart_name);
            }
            // Both rounds are parsed with 1 given as the default. setRoundBadge receives the
            // contestant's round and the activity's current round.
            int scoreRound = ConvertUtil.stringToInt(telecomUser.round, 1);
            int currentRound = ConvertUtil.stringToInt(telecomUser.activity_round, 1);
            setRoundBadge(remindView, scoreRound, currentRound);
            if (voteCountText != null) {
                // An empty vote count shows "0" without changing the view's visibility; a
                // non-empty count also makes the view visible.
                if (TextUtils.isEmpty(telecomUser.vote_count)) {
                    setVoteCount("0");
                } else {
                    voteCountText.setVisibility(View.VISIBLE);
                    setVoteCount(telecomUser.vote_count);
                }
            }
            // The judge line is shown only for a positive count; otherwise it keeps its existing
            // visibility.
            int judgedCount = ConvertUtil.stringToInt(telecomUser.judgedCount);
            if (judgedCount > 0) {
                judgeCountText.setVisibility(View.VISIBLE);
                judgeCountText.setText(getResources().getString(R.string.judge_support_count, judgedCount));
            }
            RadioButton tabLeft = (RadioButton) tabGroup.findViewById(R.id.id_top_ten_tab_list_upload);
            RadioButton tabMiddle = (RadioButton) tabGroup.findViewById(R.id.id_top_ten_tab_List_comment);
            RadioButton tabRight = (RadioButton) tabGroup.findViewById(R.id.id_top_ten_tab_list_gift);
            RadioButton tabRightest = (RadioButton) tabGroup.findViewById(R.id.id_top_ten_tab_list_fans);
            // The upload tab takes its count from getUploadCount for this template. The other
            // three tabs fall back to "0" when the server string is empty or null.
            TemplateContestantControl.setTabLabel(tabLeft, R.string.learn_pa_upload_list, String.valueOf(telecomUser.getUploadCount(templateId)));
            if (!TextUtils.isEmpty(telecomUser.leave_count)) {
                TemplateContestantControl.setTabLabel(tabMiddle, R.string.learn_pa_comment_list, telecomUser.leave_count);
            } else {
                TemplateContestantControl.setTabLabel(tabMiddle, R.string.learn_pa_comment_list, "0");
            }
            if (!TextUtils.isEmpty(telecomUser.gift_count)) {
                TemplateContestantControl.setTabLabel(tabRight, R.string.learn_pa_gift_list, telecomUser.gift_count);
            } else {
                TemplateContestantControl.setTabLabel(tabRight, R.string.learn_pa_gift_list, "0");
            }
            if (!TextUtils.isEmpty(telecomUser.follow_count)) {
                TemplateContestantControl.setTabLabel(tabRightest, R.string.learn_pa_fans_list, telecomUser.follow_count);
            } else {
                TemplateContestantControl.setTabLabel(tabRightest, R.string.learn_pa_fans_list, "0");
            }

            originalFlagView.setVisibility(telecomUser.isOriginal() ? View.VISIBLE : View.INVISIBLE);
            // The credits group is hidden (GONE) at zero or below, but the text is still set.
            creditsGroup.setVisibility(telecomUser.getCredits() > 0 ? View.VISIBLE : View.GONE);
            creditsText.setText(String.valueOf(telecomUser.getCredits()));
        }
    }

    /**
     * Runs after the parent layout is inflated, so the four action views can be found. It
     * registers the receiver that onDestroy later unregisters.
     */
    @Override
    public void inflateContent(Context context) {
        super.inflateContent(context);
        declarationEditView = findViewById(R.id.id_top_ten_declaration_edit);
        getVotedView = findViewById(R.id.id_top_ten_edit_get_voted);
        uploadNewView = findViewById(R.id.id_top_ten_edit_upload_new);
        favoriteMethodView = findViewById(R.id.id_top_ten_edit_favorite_method);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.ACTION_MESSAGE_SENT);
        intentFilter.addAction(BroadcastActions.ACTION_MESSAGE_UPDATED);
        getContext().registerReceiver(updateReceiver, intentFilter);
        setOnClickListener(declarationEditView, getVotedView, uploadNewView, favoriteMethodView);
    }

    /**
     * Called by DeclarationTask after the server accepts a change. It stores the text in both
     * places and redraws the whole header; nothing happens when telecomUser is null.
     */
    void setDeclaration(String declaration) {
        if (telecomUser != null) {
            this.declaration = declaration;
            telecomUser.declaration = declaration;
            initPresenter();
        }
    }

    /**
     * Creates the music dialog once and registers this control as its dismiss listener, so closing
     * the dialog always goes through onDismiss, which uploads any selected file.
     */
    public void showMusicPicker(boolean isShowRecordTab) {
        if (musicDialog == null) {
            musicDialog = new SelectMusicDialog(getContext());
            musicDialog.setOnDismissCallback(this);
        }
        if (isShowRecordTab) {
            musicDialog.showRecordTab();
        } else {
            musicDialog.showUploadTab();
        }
    }

    /**
     * Replaces the parent's empty-state text with this control's own-page wording. Tab indexes are
     * 1 (uploads), 2 (comments), 4 (gifts) and 8 (fans); any other index keeps the parent's text.
     */
    @Override
    public void showEmptyView(boolean isShow, int tabIndex) {
        super.showEmptyView(isShow, tabIndex);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.empty_detail);
        TextView buttonTextView = (TextView) emptyView.findViewById(R.id.id_campus_activity_to_signup);
        switch (tabIndex) {
            case 1:
                emptyTextView.setText(R.string.learn_pa_empty_upload_mine);
                break;
            case 2:
                emptyTextView.setText(R.string.learn_pa_empty_comment_mine);
                buttonTextView.setText(R.string.learn_pa_empty_btn_comment);
                break;
            case 4:
                emptyTextView.setText(R.string.learn_pa_empty_gift_mine);
                buttonTextView.setText(R.string.learn_pa_empty_btn_gift);
                break;
            case 8:
                emptyTextView.setText(R.string.learn_pa_empty_fans_mine);
                buttonTextView.setText(R.string.learn_pa_empty_btn_fans);
                break;
        }
        // The button text is set for tabs 2, 4 and 8 above, but the button is hidden in every
        // case.
        buttonTextView.setVisibility(View.GONE);
    }

    /**
     * Ignores the call while an earlier declaration request is unfinished. A finished task is
     * replaced by a new one that holds only a weak reference to this control.
     */
    public void uploadDeclaration(String declaration) {
        if (declarationTask != null && declarationTask.getStatus() != BaseAsyncTask.TaskStatus.FINISHED) {
            return;
        }
        declarationTask = new DeclarationTask(this, activityId, declaration);
        declarationTask.execute(2);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.layout_learn_pa_editor;
    }

    /**
     * Handles only RESULT_OK. Code 45 is passed on to the music dialog, code 32 sends a photo, and
     * codes 3 or 6 send a video. Only the first file of each returned list is used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 45) {
                if (musicDialog != null) {
                    musicDialog.onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == 32) {
                // A photo message has type 210, belongs to the contestant's activity type and is
                // linked to activityId. It is sent with a null callback, so no result toast is
                // shown here.
                ArrayList<CacheFile> fileList = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
                if (fileList != null && !fileList.isEmpty()) {
                    List<Object> listFile = new ArrayList<>();
                    listFile.add(fileList.get(0));
                    CacheSpaceMessage message = new CacheSpaceMessage(false);
                    message.setSpace_type(0);
                    message.setMessage_type(210);
                    message.setOwner_id(telecomUser.activity_type);
                    message.uploadInfo.activityId = activityId;
                    MessageSender.getInstance().sendMessage(message, listFile, null);
                }
            } else if (requestCode == 3 || requestCode == 6) {
                // Video path: the spinner is shown before the size check and hidden on the early
                // return as well as at the end.
                showProgress();
                ArrayList<CacheFile> fileList = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
                if (fileList != null && !fileList.isEmpty()) {
                    //视频限制大小20M
                    CacheFile cacheFile = fileList.get(0);
                    // Example: a 25 MB file is larger than the 20,971,520-byte limit, so the
                    // too-large toast is shown and nothing is sent.
                    long videoSize = FileUtils.getFileSize(cacheFile.localPath);
                    if (videoSize > maxVideoSize) {
                        hideProgress();
                        ToastUtil.show(getContext(), R.string.learn_pa_video_too_lardge, Toast.LENGTH_SHORT, 1);
                        return;
                    }
                    List<Object> listFile = new ArrayList<>();
                    listFile.add(cacheFile);
                    CacheSpaceMessage message = new CacheSpaceMessage(false);
                    message.setSpace_type(0);
                    message.setMessage_type(212);
                    message.setOwner_id(telecomUser.activity_type);
                    message.uploadInfo.activityId = activityId;
                    uploadMessage(message, listFile);
                }
                hideProgress();
            }
        }
    }

    /**
     * Handles this control's own action views and passes every other id to the parent's click
     * handling.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_top_ten_contestant_photo) {
            if (telecomUser != null) {
                Intent intent = new Intent(getContext(), ActCampusNetPhotoWallEdit.class);
                intent.putExtra("userId", userId);
                intent.putExtra("title", getContext().getString(R.string.learn_pa_manager));
                intent.putExtra("cache_element", getNewCacheSpaceMessage());
                intent.putExtra("templateId", templateId);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
        } else if (v.getId() == R.id.id_top_ten_edit_upload_new) {
            if (telecomUser != null) {
                cancelCommentTask();
            }
        } else if (v.getId() == R.id.id_top_ten_declaration_edit) {
            showDeclarationDialog();
        } else if (v.getId() == R.id.id_top_ten_edit_get_voted) {
            // Example: round "1" and activity_round "2" gives 1 < 2, so the cannot-invite toast is
            // shown. Equal rounds start a vote; startVote itself returns when telecomUser is null.
            if (telecomUser != null && ConvertUtil.stringToInt(telecomUser.round, 1) < ConvertUtil.stringToInt(telecomUser.activity_round, 1)) {
                ToastUtil.show(getContext(), R.string.top_ten_canot_inivite, Toast.LENGTH_SHORT, 1);
            } else {
                startVote();
            }
        } else if (v.getId() == R.id.id_top_ten_edit_favorite_method) {
            if (telecomUser != null) {
                Intent intent = new Intent(getContext(), ActCampusPkRuleLink.class);
                intent.putExtra("title", getContext().getString(R.string.top_ten_favorite_method));
                // The page path is built from the activity type; for an activity type "5" it
                // becomes "/telecom/5/strategy/strategy.html".
                intent.putExtra("intent_url", "/telecom/" + telecomUser.activity_type + "/strategy/strategy.html");
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Unregistering throws IllegalArgumentException on Android if the receiver is not registered.
     * The catch lets the parent's onDestroy still run.
     */
    @Override
    public void onDestroy() {
        try {
            getContext().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Only the music dialog registers this listener, so musicDialog is set whenever this runs. A
     * message is built only when a file was chosen and a contestant is loaded.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (musicDialog.getSelectedFile() != null && telecomUser != null) {
            CacheFile cacheFile = musicDialog.getSelectedFile();
            CacheSpaceMessage message = new CacheSpaceMessage(false);
            message.setSpace_type(0);
            message.setMessage_type(211);
            message.setOwner_id(telecomUser.activity_type);
            message.uploadInfo.activityId = activityId;
            // Music messages have type 211 and carry the chosen file's display name in otherInfo
            // alongside the activity id.
            message.uploadInfo.otherInfo = cacheFile.fileName;
            MusicUploadTask musicUploadTask = new MusicUploadTask(cacheFile, message, getContext());
            musicUploadTask.execute(1);
        }
    }

    /**
     * If a recording name has been stored in preferences, for example after returning from a
     * recording screen, the open music dialog is told that a recording was saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (musicDialog != null && !TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "select_music_name", "music_ack", ""))) {
            musicDialog.onRecordSaved();
        }
    }

    /**
     * 发送投票请求
     */
    static class VoteTask extends BaseAsyncTask<Void, Void, Integer> {
        /**
         * The activity the vote is sent for; an empty value makes doVote return -1 without a
         * request.
         */
        private String activityId;

        public VoteTask(String activityId) {
            this.activityId = activityId;
        }

        /**
         * Result codes: 0 when the server returns a response, the HTTP status code parsed from a
         * status exception, 1 for connection or HTTP errors, and -1 for an empty activity id, a
         * null response or any other exception.
         */
        protected Integer doVote(Void... voids) {
            if (StringUtil.isEmpty(activityId)) {
                return -1;
            }
            try {
                Map<String, String> uriBindValues = new HashMap<String, String>();
                uriBindValues.put("user_id", LoochaCookie.getLoochaUserId());
                uriBindValues.put("activity_id", activityId);
                List<ParamEntity> params = new ArrayList<ParamEntity>();
                ParamEntity param = new ParamSendEntity();
                param.setParaName("desc");
                // The vote is posted with an empty "desc" parameter; user and activity ids are
                // bound into the URL.
                param.setContenBody("");
                params.add(param);
                ServerResponse entity = TelecomProcessor.getInstance().postEntityWithParamsToCloud(uriBindValues, ApiUrls.TELECOM_VOTE, null,
                        params, ServerResponse.class);
                if (entity != null) {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The status-code exception is tested before the generic connection and HTTP
                // cases.
                if (e instanceof HttpRequestStatusException) {
                    String statuscode = ((HttpRequestStatusException) e).getStatusCode();
                    return Integer.parseInt(statuscode);
                } else if (e instanceof ConnectException || e instanceof HttpException) {
                    return 1;
                }
            }
            return -1;
        }

        /**
         * The message starts as success or failure, and codes 660, 56 and 68 then override it with
         * their own strings. For example, 660 first picks failure and then busy. Code 1 skips all
         * of these and shows the network error toast.
         */
        protected void showVoteResult(Integer result) {
            int stringId = R.string.top_ten_campaign_vote_success;
            if (result == 0) {
                stringId = R.string.top_ten_campaign_vote_success;
            } else {
                stringId = R.string.top_ten_campaign_vote_fail;
            }
            if (result == 660) {
                stringId = R.string.top_ten_campaign_vote_busy;
            } else if (result == 56) {
                stringId = R.string.top_ten_end_ticker_toast;
            } else if (result == 68) {
                stringId = R.string.top_ten_vote_gift_finish;
            }

            if (result == 1) {
                ToastUtil.show(AppContext.getInstance(), com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.show(AppContext.getInstance(), stringId, Toast.LENGTH_SHORT, 1);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return doVote(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            showVoteResult(integer);
        }
    }

    /**
     * 发表宣言
     */
    static class DeclarationTask extends BaseAsyncTask<Void, Void, Integer> {

        private String activityId;
        private String declaration;
        /**
         * A weak reference, so the pending request does not keep the control reachable; if the
         * control has been collected by the time the task finishes, the result is only toasted.
         */
        private WeakReference<TemplateEditorControl> controlRef;

        public DeclarationTask(TemplateEditorControl controlRef, String activityId, String declaration) {
            this.controlRef = new WeakReference<TemplateEditorControl>(controlRef);
            this.activityId = activityId;
            this.declaration = declaration;
        }

        /**
         * Same result codes as VoteTask.doVote. Here an empty declaration also returns -1 before
         * any request, and the text is sent as the "declaration" parameter.
         */
        protected Integer doUpdate(Void... voids) {
            if (StringUtil.isEmpty(declaration) || StringUtil.isEmpty(activityId)) {
                return -1;
            }
            try {
                Map<String, String> uriBindValues = new HashMap<String, String>();
                uriBindValues.put("user_id", LoochaCookie.getLoochaUserId());
                uriBindValues.put("activity_id", activityId);
                List<ParamEntity> params = new ArrayList<ParamEntity>();
                ParamEntity param = new ParamSendEntity();
                param.setParaName("declaration");
                param.setContenBody(declaration);
                params.add(param);
                ServerResponse entity = TelecomProcessor.getInstance().postEntityWithParamsToCloud(uriBindValues, ApiUrls.TELECOM_DECLARATION, null,
                        params, ServerResponse.class);
                if (entity != null) {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof HttpRequestStatusException) {
                    String statuscode = ((HttpRequestStatusException) e).getStatusCode();
                    return Integer.parseInt(statuscode);
                } else if ((e instanceof ConnectException || e instanceof HttpException)) {
                    return 1;
                }
            }
            return -1;
        }

        /**
         * Any result other than 0 or 1 shows the generic failure toast. Only 0 writes the new text
         * back to the control, if it still exists.
         */
        protected void showUpdateResult(Integer result) {
            int stringId = R.string.top_ten_update_declaration_fail;
            if (result == 0) {
                if (controlRef != null && controlRef.get() != null) {
                    controlRef.get().setDeclaration(declaration);
                }
                stringId = R.string.top_ten_update_declaration_success;
            }
            if (result == 1) {
                ToastUtil.show(AppContext.getInstance(), com.teltano.loochadroid.R.string.network_error_try_later, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.show(AppContext.getInstance(), stringId, Toast.LENGTH_SHORT, 1);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return doUpdate(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            showUpdateResult(integer);
        }
    }

    // copies the chosen audio under its display name, then uploads it
    static class MusicUploadTask extends BaseAsyncTask<Void, Void, Boolean> {
        /**
         * Created in the constructor with an empty message, shown in onPrepared and dismissed on
         * the main looper when the upload callback fires.
         */
        CustomProgressDialog progressDialog;
        private CacheFile file;
        private CacheSpaceMessage message;
        private Context context;

        /**
         * Takes the chosen file, the prepared type-211 message and the context for the progress
         * dialog. The file may be replaced during prepareFile.
         */
        private MusicUploadTask(CacheFile cacheFile, CacheSpaceMessage message, Context context) {
            this.file = cacheFile;
            this.message = message;
            this.context = context;
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(context);
                progressDialog.setMessage("");
            }
        }

        /**
         * Both posts go to the main looper, so the dialog and toast calls run on the UI thread
         * whatever thread calls onResult. The dialog is dismissed for every result code, and the
         * success toast is shown only for 0.
         */
        private void uploadFile() {
            List<Object> files = new ArrayList<>();
            files.add(file);
            MessageSender.getInstance().sendMessage(message, files, new DeleteCallback() {
                @Override
                public void onResult(int resultCode) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                    if (resultCode == 0) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(AppContext.getInstance(), R.string.top_ten_update_music_success, Toast.LENGTH_SHORT, 1);
                            }
                        });
                    }
                }
            });
        }

        /**
         * Runs in the background. It returns null when there is no file or the copy fails, which
         * stops the upload; otherwise it returns true.
         */
        protected Boolean prepareFile(Void... params) {
            if (file == null) {
                return null;
            }
            // For types other than 6, the audio is copied beside the original under its display
            // name and then re-wrapped as a new local file of type 4. For type 6, only the sync
            // type is set to "4".
            if (file.getType() != 6) {
                File srcFile = new File(file.localPath);
                // Example: localPath "/x/rec.tmp" with fileName "song.mp3" gives "/x/song.mp3". If
                // the two paths are already equal, the copy is skipped and the file object is
                // kept.
                File destFile = new File(srcFile.getParent() + "/" + file.fileName);
                if (!srcFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
                    try {
                        FileUtils.copy(srcFile, destFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                    file = CacheFile.createLocalCacheFile(destFile.getAbsolutePath(), 4, null);
                }
            } else {
                file.syncFile.type = String.valueOf(4);
            }
            return true;
        }

        /**
         * Runs on the UI thread. The spinner is shown and the upload starts only when preparation
         * returned TRUE; null does nothing.
         */
        protected void onPrepared(Boolean isSucceed) {
            if (Boolean.TRUE.equals(isSucceed)) {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context);
                    progressDialog.setMessage("");
                }
                progressDialog.show();
                uploadFile();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return prepareFile(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onPrepared(result);
        }
    }
}
