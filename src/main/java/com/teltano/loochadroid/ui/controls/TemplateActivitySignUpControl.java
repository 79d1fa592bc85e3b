/*
 * A sign-up form view for a campus activity. It shows the current student's avatar, name, school,
 * faculty and phone, an optional image or video attachment and an agreement checkbox, then opens a
 * next-step screen. inflateContent wires the views and fills them from studentInfo, while the
 * setters supply the activity id, title, type and template, and the template decides whether media
 * is allowed. Tapping next validates the phone and the form, writes the edits into studentInfo and
 * sends pending changes one at a time through submitByState, which uses getSubmitState to pick
 * avatar, then name, then faculty. Each success clears its flag and re-enters submitByState until
 * nothing is left, and then submitForm runs again, finds no change and opens the next page under
 * request code 55; picker, avatar, faculty and next-page results all come back through
 * onActivityResult.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.ui.ActCampusFacultySelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPkRuleLink;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateActivitySignUpNext;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.model.server.campus.CampusDepartment;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.ActivityDetailProcessor;
import com.teltano.loochadroid.ui.controls.share.ShareController;
import com.teltano.loochadroid.ui.controls.download.AvatarEditableControl;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ContentInputFilter;
import com.teltano.loochadroid.util.LengthLimitFilter;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 活动报名控件
 */
public class TemplateActivitySignUpControl extends RCRelativeLayout implements View.OnClickListener, ShareController.ShareListener{

        /**
         * Set only by setTemplate. bindContent reads them to show or hide the media area,
         * validateInput reads them to require an attachment, and showPickerDialog reads them to
         * choose between the dialog and a direct picker.
         */
        protected boolean allowImage;
        protected boolean allowVideo;
        protected String activityType;
        /**
         * The single attached image or video, null when none is attached. Its syncFile.type
         * decides how initPresenter previews it, and it is saved and restored under the
         * "CacheFile" key.
         */
        protected CacheFile cacheFile;
        protected TextView signUpRemindView;
        protected View imageArea;
        protected View imageGroup;
        protected View imageAddGroup;
        protected TextView addImageText;
        protected ImageView imageDeleteView;
        protected ImageView videoPlayView;
        protected int template;

        private String activityId;
        private String activityTitle;
        private CustomProgressDialog progressDialog;
        private AvatarEditableControl avatarControl;
        private Button changeAvatarButton;
        private EditText nameEdit;
        private EditText schoolEdit;
        private View facultyLabel;
        private EditText facultyEdit;
        private EditText telEdit;
        private CheckBox agreeCheckBox;
        private TextView agreeLinkView;
        /**
         * Set unclickable when next is tapped. Every failure path, the -1 submit state and the
         * request 55 result make it clickable again, so a path that returns without doing so would
         * leave the button stuck.
         */
        Button nextButton;
        /**
         * Built lazily and then reused, but only when both image and video are allowed. In the
         * single-media cases showPickerDialog launches the picker directly and never assigns this.
         */
        CustomDialog fetchDialog;
        private View.OnClickListener dialogClickListener;
        /**
         * Pending edits that are not yet on the server. newAvatarPath comes from avatar request 5,
         * and newFaculty and newFacultyId come from faculty request 15. All three are cleared in
         * the -1 submit state.
         */
        private String newAvatarPath;
        private String newFaculty;
        private String newFacultyId;
        /**
         * Read at construction. submitForm writes the pending avatar, faculty and phone into this
         * object before any request is sent, and each updateStudent call passes the whole object.
         */
        CacheStudent studentInfo;
        /**
         * 20 * 1024 * 1024 = 20,971,520 bytes. A file picked under request 3 or 6 whose size is
         * 20,971,521 bytes is rejected, and one of exactly 20,971,520 bytes is accepted, because
         * the check uses a strict greater-than.
         */
        private final long maxVideoBytes = 20 * 1024 * 1024;
        /**
         * True when submitForm found at least one changed field. It is reset by getSubmitState
         * when no step is left, and again in the -1 case.
         */
        boolean needsSubmit;
        /**
         * One flag per server step. getSubmitState reads them in a fixed priority, and each step
         * clears only its own flag after the server reports success, so a failed step stays
         * pending and is sent first on the next tap.
         */
        boolean avatarChanged;
        boolean nameChanged;
        boolean facultyChanged;
        /**
         * Trimmed name text waiting to be uploaded. It is copied into studentInfo.name only after
         * ModifyNameTask reports code "0".
         */
        String newName;

        /**
         * All three constructors do the same thing: load the self student and clear the submit
         * flags. No views are touched here, because they only exist after inflateContent.
         */
        public TemplateActivitySignUpControl(Context context){
                super(context);
                studentInfo = CampusSettings.getSelfStudent();
                needsSubmit = false;
                avatarChanged = false;
                nameChanged = false;
                facultyChanged = false;
        }

        public TemplateActivitySignUpControl(Context context, AttributeSet attributeSet){
                super(context, attributeSet);
                studentInfo = CampusSettings.getSelfStudent();
                needsSubmit = false;
                avatarChanged = false;
                nameChanged = false;
                facultyChanged = false;
        }

        public TemplateActivitySignUpControl(Context context, AttributeSet attributeSet, int defStyle){
                super(context, attributeSet, defStyle);
                studentInfo = CampusSettings.getSelfStudent();
                needsSubmit = false;
                avatarChanged = false;
                nameChanged = false;
                facultyChanged = false;
        }

        /**
         * Layout inflated by the parent class. initViews looks up its ids, so every id used there
         * must exist in this layout or findViewById returns null.
         */
        @Override
        public int getInflateLayout() {
                return com.teltano.loochadroid.campuscloud.R.layout.layout_campus_learn_pa_sign_up;
        }

        /**
         * Looks up every form view and routes all clicks to this class's onClick. Must run before
         * bindContent and before any method that touches the views.
         */
        private void initViews(){
                imageGroup = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_image_group);
                imageArea = findViewById(R.id.id_image_area);
                imageAddGroup = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_image_group_add);
                addImageText = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_textview_add_image);
                imageDeleteView = (ImageView) imageGroup.findViewById(R.id.id_image_delete);
                videoPlayView = (ImageView) findViewById(R.id.id_video_play);
                avatarControl = (AvatarEditableControl) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_space_message_item_avatar);
                avatarControl.setDefaultImage(R.drawable.ic_face_avatar);
                changeAvatarButton = (Button) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_change_avatar);
                nameEdit = (EditText) findViewById(R.id.id_name);
                schoolEdit = (EditText) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_school);
                facultyLabel = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_faculty_label);
                facultyEdit = (EditText) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_faculty);
                telEdit = (EditText) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_tel);
                agreeCheckBox = (CheckBox) findViewById(com.teltano.loochadroid.circle.R.id.id_agree);
                agreeLinkView = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_check_agree);
                signUpRemindView = (TextView) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_next_remind);
                nextButton = (Button) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_next_step);

                imageAddGroup.setOnClickListener(this);
                imageDeleteView.setOnClickListener(this);
                changeAvatarButton.setOnClickListener(this);
                facultyEdit.setOnClickListener(this);
                agreeLinkView.setOnClickListener(this);
                nextButton.setOnClickListener(this);
                videoPlayView.setOnClickListener(this);
                // Only recolours the next button: green when checked, gray when not. It does not
                // block taps, because the agreement is enforced separately in validateInput.
                agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                        nextButton.setBackgroundResource(R.drawable.theme_button_green);
                                } else {
                                        nextButton.setBackgroundResource(R.drawable.theme_button_gray);
                                }
                        }
                });
                // The name field gets two filters, a LengthLimitFilter with limit 12 and a
                // ContentInputFilter. Both apply to typed and pasted text.
                nameEdit.setFilters(new InputFilter[]{new LengthLimitFilter(12),new ContentInputFilter()});
        }

        /**
         * Fills the form from studentInfo and the current activity fields. allowImage, allowVideo
         * and activityType are read at this moment, so setTemplate and setType must have run
         * before inflation for the media area and the share request to use them.
         */
        private void bindContent(){
                boolean show = allowImage || allowVideo;
                imageArea.setVisibility(show ? VISIBLE : GONE);

                loadAvatar();
                loadName();

                schoolEdit.setText(studentInfo.school);

                loadFaculty();
                loadMobile();
                loadRemindText();
                // The reply arrives in onShareLinkReady, which puts the returned text on the
                // add-image label.
                new ShareController(this).requestShareLink(activityType, 6);
        }

        private void loadAvatar(){
                // A freshly picked avatar path wins over the stored one, so the preview keeps
                // showing the unsaved choice.
                avatarControl.load(StringUtil.isEmpty(newAvatarPath) ? studentInfo.avatar : newAvatarPath);
        }

        private void loadName(){
                nameEdit.setText(studentInfo.name);
                // Only users who are not verified may edit their name. For verified users the
                // field shows studentInfo.name read-only.
                nameEdit.setEnabled(!LoochaCookie.isVerified() ? true : false);
        }

        private void loadFaculty(){
                // Only students with topEduType 5 get a faculty field, and a pending picked
                // faculty is shown before the stored one. For every other value both the label and
                // the field are hidden, and validateInput skips the faculty check to match.
                if (studentInfo.topEduType == 5){
                        facultyEdit.setText(StringUtil.isEmpty(newFaculty) ? studentInfo.faculty : newFaculty);
                        return;
                }
                facultyLabel.setVisibility(GONE);
                facultyEdit.setVisibility(GONE);
        }

        private void loadMobile(){
                // Picks a default phone in three tiers. First, studentInfo.mobile if it is exactly
                // eleven digits. Otherwise, the cookie's user mobile if it has no underscore and
                // does not start with "0". Otherwise, the first bound account that is non-empty
                // and has no underscore. If no tier matches, the field stays empty.
                if (!TextUtils.isEmpty(studentInfo.mobile) && Pattern.compile("^\\d{11}$").matcher(studentInfo.mobile).matches()) {
                        telEdit.setText(studentInfo.mobile);
                } else {
                        String str = LoochaCookie.getUserMobile();
                        if (!str.contains("_") && !str.startsWith("0")){
                                telEdit.setText(str);
                        }else {
                                // A null account array leaves the field empty. The loop stops at
                                // the first usable entry, so later accounts are ignored.
                                String[] arrayOfString = LoochaCookie.getBindAccounts();
                                if (arrayOfString != null)
                                        for (String element : arrayOfString) {
                                                if (element.indexOf("_") != -1 || TextUtils.isEmpty(element))
                                                        continue;
                                                telEdit.setText(element);
                                                break;
                                        }
                        }
                }
        }

        /**
         * The remind string is built as HTML: the base text followed by the school name plus the
         * activity-area suffix, wrapped in a coloured font tag. Html.fromHtml turns it into styled
         * text for the label.
         */
        private void loadRemindText(){
                String remind = getContext().getString(com.teltano.loochadroid.campuscloud.R.string.sign_up_remind);
                remind += "<font color=\"#f86e6c\">" + studentInfo.school + getContext().getString(com.teltano.loochadroid.campuscloud.R.string.activity_area) +"</font>";
                signUpRemindView.setText(Html.fromHtml(remind));
        }

        /**
         * Called with the next button already unclickable. When validation fails, the button is
         * re-enabled and nothing in studentInfo is changed.
         */
        private void submitForm(){
                if (!validateInput()){
                        nextButton.setClickable(true);
                        return;
                }

                //头像变更
                if (!StringUtil.isEmpty(newAvatarPath)){
                        // The picked path is stored as both avatar and savatar, and the avatar
                        // step is queued.
                        studentInfo.avatar = newAvatarPath;
                        studentInfo.savatar = newAvatarPath;
                        needsSubmit = true;
                        avatarChanged = true;
                }
                //学院变更
                if (studentInfo.topEduType == 5){
                        // The name and the id are checked separately. Either one being set queues
                        // the faculty step and writes it into studentInfo.
                        if (!StringUtil.isEmpty(newFaculty)){
                                studentInfo.faculty = newFaculty;
                                needsSubmit = true;
                                facultyChanged = true;
                        }
                        if (!StringUtil.isEmpty(newFacultyId)){
                                studentInfo.faculty_server_id = newFacultyId;
                                needsSubmit = true;
                                facultyChanged = true;
                        }
                }
                //姓名变更
                String editName = nameEdit.getText().toString().trim();
                // Compares the trimmed field with the stored name. Example: stored "Li" and field
                // "Li " trims to equal, so no name step is queued. studentInfo.name itself changes
                // only after the server accepts the new name.
                String name = studentInfo.name;
                if (!editName.equals(name)){
                        newName = editName;
                        needsSubmit = true;
                        nameChanged = true;
                }
                //电话变更
                String tel = telEdit.getText().toString().trim();
                // The phone has no server step of its own. It is written straight into studentInfo
                // and later passed to the next page as "mobile". If only the phone changed,
                // getSubmitState returns -1, the -1 case calls submitForm again, the phone now
                // matches and goToNextPage runs.
                if (!tel.equals(studentInfo.mobile)){
                        studentInfo.mobile = tel;
                        needsSubmit = true;
                }
                // With pending changes, a spinner is shown and the step chain starts. With none,
                // the next page opens straight away.
                if (needsSubmit){
                        showProgress(com.teltano.loochadroid.campuscloud.R.string.please_wait);
                        submitByState();
                }else {
                        goToNextPage();
                }
        }

        /**
         * Redraws the attachment area from cacheFile, despite its name. With no file, or with an
         * unhandled type, only the add button shows. Otherwise the preview shows the loaded uri,
         * with the play overlay only for type 5.
         */
        protected void initPresenter(){
                if (cacheFile == null) {
                        imageAddGroup.setVisibility(View.VISIBLE);
                        imageGroup.setVisibility(View.GONE);
                        videoPlayView.setVisibility(GONE);
                        return;
                }
                String uri;
                // Type 3 previews from localPath. Type 5 previews from getSubUri and shows the
                // play button, which onClick uses to open localPath in the player.
                if (TextUtils.equals(cacheFile.syncFile.type, String.valueOf(3))) {
                        videoPlayView.setVisibility(View.GONE);
                        uri = cacheFile.localPath;
                } else if (TextUtils.equals(cacheFile.syncFile.type, String.valueOf(5))) {
                        videoPlayView.setVisibility(View.VISIBLE);
                        uri = cacheFile.getSubUri();
                } else {
                        videoPlayView.setVisibility(View.GONE);
                        imageAddGroup.setVisibility(View.VISIBLE);
                        imageGroup.setVisibility(View.GONE);
                        return;
                }
                imageAddGroup.setVisibility(View.GONE);
                imageGroup.setVisibility(View.VISIBLE);
                LoadableImageView loadableImageView = (LoadableImageView) imageGroup.findViewById(R.id.id_image_show);
                loadableImageView.load(uri);
        }

        /**
         * Creates one spinner dialog on first use and reuses it afterwards, changing only the
         * message. The text is resolved through the application context.
         */
        protected void showProgress(int resId) {
                if (progressDialog == null) {
                        progressDialog = new CustomProgressDialog(getContext());
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                progressDialog.setMessage(AppContext.getInstance().getString(resId));
                progressDialog.show();
        }

        @Override
        public void onShareLinkReady(int i, String text, Object o) {
                // Shows the text returned by the share request made in bindContent. The other two
                // arguments are not used.
                addImageText.setText(text);
        }

        /**
         * The views must exist before bindContent fills them, so the parent inflation, initViews
         * and bindContent must run in this order.
         */
        @Override
        public void inflateContent(Context context) {
                super.inflateContent(context);
                initViews();
                bindContent();
        }

        /**
         * Checks run in a fixed order: attachment, name, avatar, faculty, phone not empty,
         * agreement. The first failure shows its toast and returns false, so at most one message
         * appears per tap.
         */
        protected boolean validateInput(){
                // An attachment is required only when the template allows media. The message names
                // what is allowed: picture and video, picture only, or video only.
                if (cacheFile == null && (allowImage || allowVideo)){
                        int resId = com.teltano.loochadroid.campuscloud.R.string.template_activity_sign_select_picture_video;
                        if (allowImage && allowVideo){
                                resId = com.teltano.loochadroid.campuscloud.R.string.template_activity_sign_select_picture_video;
                        }else if (allowImage){
                                resId = com.teltano.loochadroid.campuscloud.R.string.template_activity_sign_select_picture;
                        }else if (allowVideo){
                                resId = com.teltano.loochadroid.campuscloud.R.string.template_activity_sign_select_video;
                        }
                        ToastUtil.show(getContext(), getContext().getString(resId), Toast.LENGTH_SHORT, 1);
                        return false;
                }
                String name = nameEdit.getText().toString().trim();
                if (StringUtil.isEmpty(name)){
                        ToastUtil.show(getContext(),getContext().getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_sign_up_input_name), Toast.LENGTH_SHORT, 1);
                        return false;
                }
                // Passes when either a stored avatar or a newly picked one exists.
                if (StringUtil.isEmpty(studentInfo.avatar) && StringUtil.isEmpty(newAvatarPath)){
                        ToastUtil.show(getContext(),getContext().getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_sign_up_set_avatar), Toast.LENGTH_SHORT, 1);
                        return false;
                }
                if (studentInfo.topEduType == 5 && StringUtil.isEmpty(facultyEdit.getText().toString().trim())){
                        ToastUtil.show(getContext(),getContext().getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_sign_up_select_faculty), Toast.LENGTH_SHORT, 1);
                        return false;
                }
                if (StringUtil.isEmpty(telEdit.getText().toString().trim())){
                        ToastUtil.show(getContext(),getContext().getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_sign_up_tel_not_match), Toast.LENGTH_SHORT, 1);
                        return false;
                }
                if (!agreeCheckBox.isChecked()){
                        ToastUtil.show(getContext(),getContext().getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_sign_up_tel_sure_agree), Toast.LENGTH_SHORT, 1);
                        return false;
                }
                return true;
        }

        /**
         * Runs before validateInput, so the phone format is reported first. matches() must consume
         * the whole string, so the input must be exactly eleven digits starting with 1. Example:
         * "1" followed by ten digits passes, while a twelve-digit input or one starting with 2
         * fails.
         */
        protected boolean validatePhone() {
                try {
                        String input = telEdit.getText().toString().trim();
                        Pattern pattern = Pattern.compile("^1\\d{10}");
                        Matcher matcher = pattern.matcher(input);
                        boolean isMatched = matcher.matches();
                        if (!isMatched){
                                ToastUtil.show(getContext(), getContext().getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_sign_up_tel_not_match), Toast.LENGTH_SHORT, 1);
                                return false;
                        }
                        return true;
                } catch (Exception e) {
                        return true;
                }
        }

        /**
         * With both media kinds allowed, a dialog offers the gallery or a file and is cached for
         * later taps. With only one kind allowed, that picker is launched directly and the method
         * returns before building or showing a dialog.
         */
        protected void showPickerDialog() {
                if (fetchDialog == null){
                        final LayoutInflater layoutInflater = ((Activity)getContext()).getLayoutInflater();
                        dialogClickListener = new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        if (v.getId()==com.teltano.loochadroid.campuscloud.R.id.learn_pa_photo_gallery){
                                                // Gallery results come back under request 54, and
                                                // file results under request 6. onActivityResult
                                                // handles both.
                                                ImagePicker.pickImage((Activity) getContext(), 6, 5, null, 54);
                                        }else if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.learn_pa_upload_from_file){
                                                ImagePicker.pickFile((Activity) getContext(), 6);
                                        }
                                        fetchDialog.dismiss();
                                }
                        };
                        View dialogView = layoutInflater.inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_campus_learn_pa_fetcg_dialog,null);
                        dialogView.findViewById(com.teltano.loochadroid.campuscloud.R.id.learn_pa_photo_divide);
                        View imageView = dialogView.findViewById(com.teltano.loochadroid.campuscloud.R.id.learn_pa_photo_gallery);
                        dialogView.findViewById(com.teltano.loochadroid.campuscloud.R.id.learn_pa_divide);
                        View videoView = dialogView.findViewById(com.teltano.loochadroid.campuscloud.R.id.learn_pa_video_divide);
                        View fileView = dialogView.findViewById(com.teltano.loochadroid.campuscloud.R.id.learn_pa_upload_from_file);

                        imageView.setOnClickListener(dialogClickListener);
                        fileView.setOnClickListener(dialogClickListener);

                        // These checks run inside the null check, so a direct launch skips the
                        // assignment of fetchDialog and the next tap takes the same branch again.
                        if (allowImage){
                                if (!allowVideo) {
                                        ImagePicker.pickImage((Activity) getContext(), 6, 5, null, 54);
                                        return;
                                }
                                imageView.setVisibility(VISIBLE);
                        }
                        if (allowVideo){
                                if (!allowImage){
                                        ImagePicker.pickFile((Activity)getContext(), 6);
                                        return;
                                }
                                videoView.setVisibility(VISIBLE);
                                fileView.setVisibility(VISIBLE);
                        }
                        fetchDialog =  new CustomDialog
                                .Builder(getContext())
                                .setTitle(getContext().
                                        getString(com.teltano.loochadroid.campuscloud.R.string.learn_pa_sign_up_fetch_dialog_title))
                                .addMarginContentView(dialogView)
                                .create();
                }
                // Reached only when the dialog exists. The single-media branches return earlier.
                fetchDialog.show();
        }

        protected void dismissProgress() {
                // Safe to call repeatedly or before any spinner was created. It only dismisses a
                // dialog that is showing.
                if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
        }

        /**
         * Hands the attachment, activity data, template and the possibly edited mobile to the next
         * step. The result comes back as request 55, which re-enables the next button and may
         * finish the host activity.
         */
        protected void goToNextPage(){
                Intent intent = new Intent(getContext(), ActCampusTemplateActivitySignUpNext.class);
                intent.putExtra("cacheContent", cacheFile);
                intent.putExtra("_activities_info", this.activityId);
                intent.putExtra("activity_title", this.activityTitle);
                intent.putExtra("type", this.activityType);
                intent.putExtra("_template", this.template);
                intent.putExtra("mobile", this.studentInfo.mobile);
                CampusActivityManager.startActivityForResult((Activity) getContext(), intent, 55);
        }

        /**
         * 逐步提交，提交顺序头像－姓名－院系
         */
        void submitByState(){
                // Each call sends at most one request. Success paths call back into this method,
                // so the chain runs avatar, name, faculty and then reaches -1 when all flags are
                // clear.
                switch (getSubmitState()){
                        case 0: //改头像
                                // The avatar step sends the whole studentInfo. The result is
                                // posted to the view's thread before the flags or views are
                                // touched.
                                MessageSender.getInstance().updateStudent(studentInfo, null, new DeleteCallback() {
                                        @Override
                                        public void onResult(final int resultCode) {
                                                post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                                // Code 0 clears the avatar flag and continues the
                                                                // chain. Any other code stops it, hides the spinner,
                                                                // re-enables next and shows a network error, while
                                                                // the remaining flags stay set.
                                                                if (resultCode == 0){
                                                                        avatarChanged = false;
                                                                        submitByState();
                                                                }else {
                                                                        dismissProgress();
                                                                        if (nextButton != null){
                                                                                nextButton.setClickable(true);
                                                                        }
                                                                        ToastUtil.show(getContext(),getContext().getString(R.string.network_error_failed), Toast.LENGTH_SHORT);
                                                                }
                                                        }
                                                });
                                        }
                                });
                                break;
                        case 1: //改名字
                                // The name step runs on a background task. The task's result
                                // handler either continues the chain or stops it.
                                ModifyNameTask task = new ModifyNameTask(studentInfo.name, newName);
                                task.execute();
                                break;
                        case 2: //改院系
                                // The faculty step sends the same studentInfo, which already holds
                                // the new faculty and id written by submitForm.
                                MessageSender.getInstance().updateStudent(studentInfo, null, new DeleteCallback() {
                                        @Override
                                        public void onResult(int resultCode) {
                                                final int code = resultCode;
                                                post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                                if (code == 0){
                                                                        facultyChanged = false;
                                                                        submitByState();
                                                                }else {
                                                                        dismissProgress();
                                                                        if (nextButton != null){
                                                                                nextButton.setClickable(true);
                                                                        }
                                                                        ToastUtil.show(getContext(),getContext().getString(R.string.network_error_failed), Toast.LENGTH_SHORT);
                                                                }
                                                        }
                                                });
                                        }
                                });
                                break;
                        case -1: //完成
                                // All steps are done. The pending edits are cleared so the re-run
                                // of submitForm finds nothing changed and goes to the next page.
                                // Example: after a successful name change, studentInfo.name equals
                                // the field, so no step is queued again.
                                dismissProgress();
                                if (nextButton != null) {
                                        nextButton.setClickable(true);
                                }
                                newAvatarPath = null;
                                newFaculty = null;
                                newFacultyId = null;
                                needsSubmit = false;
                                submitForm();
                                break;
                }
        }

        /**
         *  0:改头像
         *  1:改昵称
         *  2:改学院
         * -1:提交完成
         */
        public int getSubmitState(){
                // Only the first set flag is returned. Example: with name and faculty both set, it
                // returns 1, and returns 2 on the next call once the name flag is cleared.
                int state = -1;
                if (avatarChanged){
                        state = 0;
                }else if (nameChanged){
                        state = 1;
                }else if (facultyChanged){
                        state = 2;
                }
                // Reaching -1 also clears needsSubmit, so this getter has a side effect.
                if (state == -1){
                        needsSubmit = false;
                }
                return state;
        }

        /**
         * 提交姓名
         */
        private class ModifyNameTask extends AsyncTask<Void,Void,String> {

                /**
                 * Copies of the names passed in at construction. requestNameChange sends this
                 * newName, while a successful result stores the outer field's newName into
                 * studentInfo.
                 */
                String newName;
                String name;

                public ModifyNameTask(String name, String newName) {
                        this.name = name;
                        this.newName = newName;
                }

                /**
                 * Result codes are strings: "0" on success, the status code from an
                 * HttpRequestStatusException, or "-1" for any other exception.
                 */
                protected String requestNameChange(Void... params) {
                        try {
                                RecommendStudentProcessor fProcessor = ProcessorFactory.getProcessor(RecommendStudentProcessor.class);
                                fProcessor.updateStudentName(newName);
                                return String.valueOf(0);
                        } catch (HttpRequestStatusException e) {
                                e.printStackTrace();
                                return e.getStatusCode();
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        return String.valueOf(-1);
                }

                /**
                 * Runs on the UI thread through onPostExecute. Only "0" continues the chain. "-1",
                 * "1002" and every other code stop it with their own toast, hide the spinner and
                 * re-enable next.
                 */
                protected void handleResult(String strResultCode) {
                        if (TextUtils.equals(strResultCode, String.valueOf(0))) {
                                // studentInfo.name is updated only now, so a failed request leaves
                                // the stored name and nameChanged unchanged for a retry.
                                studentInfo.name = TemplateActivitySignUpControl.this.newName;
                                nameChanged = false;
                                submitByState();
                        } else if (TextUtils.equals(strResultCode, String.valueOf(-1))) {
                                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                                dismissProgress();
                                if (nextButton != null) {
                                        nextButton.setClickable(true);
                                }
                        } else if (TextUtils.equals(strResultCode, String.valueOf(1002))) {
                                // Status 1002 gets its own sensitive-word message. All other
                                // non-zero codes fall through to the general failure toast below.
                                ToastUtil.show(getContext(), com.teltano.loochadroid.campuscloud.R.string.nick_has_sensitive_word, Toast.LENGTH_SHORT, 1);
                                dismissProgress();
                                if (nextButton != null) {
                                        nextButton.setClickable(true);
                                }
                        } else {
                                ToastUtil.show(getContext(), com.teltano.loochadroid.campuscloud.R.string.nick_modify_fail, Toast.LENGTH_SHORT, 1);
                                dismissProgress();
                                if (nextButton != null) {
                                        nextButton.setClickable(true);
                                }
                        }
                }

                @Override
                protected String doInBackground(Void... params) {
                        return requestNameChange(params);
                }

                @Override
                protected void onPostExecute(String result) {
                        handleResult(result);
                }
        }

        public Context getViewContext() {
                return getContext();
        }

        /**
         * The request codes are shared with the pickers and screens this view starts. Codes 1 and
         * 5 go to the avatar control, 53/54 and 3/6 carry picked files, 15 carries a faculty and
         * 55 is the next page. Request 55 is checked even when the result is not OK.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null){
                        // Request 1 is only forwarded. Request 5 also captures the changed avatar
                        // path as the pending avatar.
                        if (requestCode == 1){
                                if (avatarControl != null) {
                                        avatarControl.onActivityResult(requestCode, resultCode, data);
                                }
                        }else if (requestCode == 5){
                                if (avatarControl != null){
                                        avatarControl.onActivityResult(requestCode, resultCode, data);
                                        newAvatarPath = avatarControl.getChangePath();
                                }
                        }else if (requestCode == 53 || requestCode == 54){
                                // Only the first file of the returned list is used. An empty or
                                // missing list keeps the current attachment.
                                ArrayList<CacheFile> files = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
                                if (!(files == null || files.isEmpty())){
                                        cacheFile = files.get(0);
                                        initPresenter();
                                }
                        }else if (requestCode == 15){
                                if (data != null){
                                        // Takes the picked department's name and id as pending
                                        // values, then redraws the faculty field. Neither value is
                                        // saved until submitForm.
                                        CampusDepartment campusDepartment = (CampusDepartment) data.getSerializableExtra("faculty");
                                        newFaculty = campusDepartment.name;
                                        newFacultyId = campusDepartment.getId();
                                        loadFaculty();
                                }
                        }else if (requestCode == 3 || requestCode == 6) {
                                // File results pass a size limit before being accepted. The local
                                // variable shadows the field, so the field changes only when the
                                // file is within maxVideoBytes.
                                showProgress(com.teltano.loochadroid.campuscloud.R.string.sending_sms_now);
                                ArrayList<CacheFile> resultFiles = (ArrayList<CacheFile>) data
                                        .getSerializableExtra("_result_file_list");
                                if (resultFiles != null && !resultFiles.isEmpty()) {
                                        final CacheFile cacheFile = resultFiles.get(0);
                                        // Example: a 25 MB file gives 26,214,400 bytes, which is
                                        // more than 20,971,520, so the toast is shown and the
                                        // previous attachment is kept.
                                        if (FileUtils.getFileSize(cacheFile.localPath) > maxVideoBytes) {
                                                ToastUtil.show(getContext(),
                                                        getContext().getString(com.teltano.loochadroid.campuscloud.R.string.learn_pa_video_too_lardge), Toast.LENGTH_SHORT, 1);
                                                dismissProgress();
                                                return;
                                        }
                                        this.cacheFile = cacheFile;
                                        initPresenter();
                                }
                                dismissProgress();
                        }
                }
                // Runs for any result code. The button is re-enabled, and when data is present
                // without "top_ten_sign_up_need_finish", the result is passed up and the host
                // activity finishes. Null data leaves the form open.
                if (requestCode == 55){
                        if (nextButton != null){
                                nextButton.setClickable(true);
                        }
                        if (data != null && !data.hasExtra("top_ten_sign_up_need_finish")){
                                ((Activity)getContext()).setResult(resultCode);
                                ((Activity)getContext()).finish();
                        }
                }
        }

        /**
         * Click router for every view registered in initViews and the avatar button.
         */
        @Override
        public void onClick(View v) {
                if (v.getId() == R.id.id_video_play){
                        // The play button is visible only for a type 5 attachment, so cacheFile is
                        // set here. Nothing happens if the local file no longer exists.
                        File videoFile = new File(cacheFile.localPath);
                        if (videoFile.exists()) {
                                Intent it = new Intent(getContext(), ActVideoPlayer.class);
                                it.setDataAndType(Uri.fromFile(videoFile), "video/*");
                                CampusActivityManager.startActivity(getContext(), it);
                        }
                }else if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_image_group_add){
                        showPickerDialog();
                }else if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_change_avatar){
                        StatisticsAgentUtil.onEvent(getContext(), "E_22_6_1");
                        avatarControl.onClickAvatar(null);
                }else if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_next_step){
                        // The phone format is checked before the button is disabled, so a bad
                        // number leaves the button clickable.
                        if (validatePhone()){
                                nextButton.setClickable(false);
                                submitForm();
                        }
                }else if (v.getId() == R.id.id_image_delete){
                        // Removing the attachment just clears the field and redraws the add-button
                        // state.
                        cacheFile = null;
                        initPresenter();
                }else if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_check_agree){
                        Intent it = new Intent(getContext(), ActCampusPkRuleLink.class);
                        it.putExtra("title",getContext().getString(com.teltano.loochadroid.campuscloud.R.string.top_ten_agreement));
                        // The rule page path is built from the activity type, so setType must have
                        // been called for this link to resolve.
                        it.putExtra("intent_url", "/telecom/" + this.activityType + "/rule/rule.html");
                        CampusActivityManager.startActivity(getContext(), it);
                }else if (v.getId() == com.teltano.loochadroid.campuscloud.R.id.id_faculty){
                        // Verified users may not change their faculty. Others need a school id
                        // first, and the faculty list is opened under request 15.
                        if (LoochaCookie.isVerified()){
                                ToastUtil.show(getContext(),getContext().getString(com.teltano.loochadroid.campuscloud.R.string.toast_already_real_name_user), Toast.LENGTH_SHORT, 1);
                                return;
                        }
                        if (!StringUtil.isEmpty(studentInfo.school_server_id)) {
                                Intent it = new Intent(getContext(), ActCampusFacultySelect.class);
                                it.putExtra("title", getContext().getString(com.teltano.loochadroid.campuscloud.R.string.search_faculty));
                                it.putExtra("school", studentInfo.school_server_id);
                                CampusActivityManager.startActivityForResult((Activity) getContext(), it, 15);
                                return;
                        }
                        ToastUtil.show(getContext(), getContext().getString(com.teltano.loochadroid.campuscloud.R.string.campus_select_school), Toast.LENGTH_SHORT, 1);
                }
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
                // Only the field is set here. Nothing in this method redraws the preview.
                if (savedInstanceState != null && savedInstanceState.containsKey("CacheFile")){
                        cacheFile = (CacheFile) savedInstanceState.getSerializable("CacheFile");
                }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
                // The attachment is the only form state saved, under the same "CacheFile" key that
                // onRestoreInstanceState reads.
                outState.putSerializable("CacheFile", cacheFile);
        }

        public void setActivityId(String activityId) {
                this.activityId = activityId;
        }

        public void setActivityTitle(String activityTitle) {
                this.activityTitle = activityTitle;
        }

        /**
         * Template 2 enables both image and video. For other values, ActivityDetailProcessor
         * decides each kind separately. Because bindContent reads these flags, this should be
         * called before inflation.
         */
        public void setTemplate(int _template) {
                this.template = _template;

                allowImage = ActivityDetailProcessor.isImageTemplate(this.template) || this.template == 2;
                allowVideo = ActivityDetailProcessor.isVideoTemplate(this.template) || this.template == 2;
        }

        public void setType(String type) {
                this.activityType = type;
        }
}
