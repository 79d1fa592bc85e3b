/*
 * Collects a judge sign-up form and turns it into an ActivityJudgeInfo. The form holds identity
 * text fields, a personal photo, an id-card photo and a free-text description. Every click is
 * passed to the presenter by view id. The JudgeSignUpView methods below are how text fields get
 * filled, the picker gets opened and photo URLs get stored. The two photo URLs live in fields
 * rather than in views, so isFormValid and getJudgeInfo read them from there. onCreate must set
 * the body layout before initViews looks views up, and the screen closes at once when no mobile
 * number is bound.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.JudgeSignUpContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.JudgeSignUpPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.JudgeSignUpView;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;

public class ActTemplateJudgeSignUp extends ActSlidingBase<JudgeSignUpContract<JudgeSignUpView>> implements OnClickListener, JudgeSignUpView {

    private View nameRow;
    private View workRow;
    private View companyRow;
    private View idCardRow;
    private View coverUploadView;
    private View contentUploadView;
    private View personalDetailRow;
    private Button commitButton;
    private Button cancelButton;
    private TextView nameText;
    private TextView workText;
    private TextView companyText;
    private TextView idCardText;
    private EditText personalDetailText;
    private LoadableImageView personalPhotoView;
    private LoadableImageView idCardPhotoView;
    /**
     * Personal photo URL, set only through setIdCardFrontPath; null until that runs. It becomes
     * the avatar in getJudgeInfo.
     */
    private String personalPhotoUrl;
    private String idCardPhotoUrl;

    /**
     * Caches each form view once. Clicks from the four text rows, the cover upload area, the
     * description row, the id-card image and both buttons are routed to onClick. personalPhotoView
     * and contentUploadView get no listener here.
     */
    private void initViews() {
        nameRow = findViewById(R.id.id_campus_real_name);
        workRow = findViewById(R.id.id_campus_real_work);
        companyRow = findViewById(R.id.id_campus_real_company_or_school);
        idCardRow = findViewById(R.id.id_campus_real_id_card);
        coverUploadView = findViewById(R.id.id_upload_cover);
        contentUploadView = findViewById(R.id.id_upload_content);
        personalDetailRow = findViewById(R.id.id_campus_real_personal_detail);
        commitButton = (Button) findViewById(R.id.id_real_name_upload_commit);
        cancelButton = (Button) findViewById(R.id.id_real_name_upload_cancel);
        nameText = (TextView) findViewById(R.id.id_campus_real_name_text);
        workText = (TextView) findViewById(R.id.id_campus_real_work_text);
        companyText = (TextView) findViewById(R.id.id_campus_real_company_or_school_text);
        idCardText = (TextView) findViewById(R.id.id_campus_real_id_card_text);
        personalDetailText = (EditText) findViewById(R.id.id_campus_real_personal_detail_text);
        personalPhotoView = (LoadableImageView) findViewById(R.id.id_image_show1);
        idCardPhotoView = (LoadableImageView) findViewById(R.id.id_image_show2);
        nameRow.setOnClickListener(this);
        workRow.setOnClickListener(this);
        companyRow.setOnClickListener(this);
        idCardRow.setOnClickListener(this);
        coverUploadView.setOnClickListener(this);
        personalDetailRow.setOnClickListener(this);
        idCardPhotoView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Stores the trimmed name and removes the right-hand required marker. Null, empty or
     * whitespace-only input such as "   " instead shows a toast, empties the field and puts the
     * ic_must_item marker back, so isFormValid later rejects it. Does nothing before initViews has
     * set nameText.
     */
    @Override
    public void setRealName(String nameStr) {
        if (nameText != null) {
            if (!TextUtils.isEmpty(nameStr) && nameStr.trim().length() > 0) {
                nameText.setText(nameStr.trim());
                nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                ToastUtil.show(this, R.string.name_not_null, Toast.LENGTH_SHORT, 1);
                nameText.setText("");
                nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_must_item), null);
            }
        }
    }

    /**
     * Same rule as setRealName: trimmed text clears the marker, blank text clears the field and
     * shows the marker and a toast.
     */
    @Override
    public void setWork(String workStr) {
        if (workText != null) {
            if (!TextUtils.isEmpty(workStr) && workStr.trim().length() > 0) {
                workText.setText(workStr.trim());
                workText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                ToastUtil.show(this, R.string.work_not_null, Toast.LENGTH_SHORT, 1);
                workText.setText("");
                workText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_must_item), null);
            }
        }
    }

    /**
     * Opens the image picker with one of two fixed argument sets, chosen by isCamera; the values
     * are passed to ImagePicker unchanged.
     */
    @Override
    public void showPhotoPicker(boolean isCamera) {
        if(isCamera) {
            ImagePicker.pickImage(ActTemplateJudgeSignUp.this, 1, 1, null, 67);
        } else {
            ImagePicker.pickImage(ActTemplateJudgeSignUp.this, 3, 2, null, 68);
        }
    }

    /**
     * Same rule as setRealName, applied to the company or school field.
     */
    @Override
    public void setCompanyOrSchool(String companyStr) {
        if (companyText != null) {
            if (!TextUtils.isEmpty(companyStr) && companyStr.trim().length() > 0) {
                companyText.setText(companyStr.trim());
                companyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                ToastUtil.show(this, R.string.company_or_scholl_not_null, Toast.LENGTH_SHORT, 1);
                companyText.setText("");
                companyText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_must_item), null);
            }
        }
    }

    /**
     * Same rule as setRealName, applied to the id-card number field.
     */
    @Override
    public void setIdCard(String idCardStr) {
        if (idCardText != null) {
            if (!TextUtils.isEmpty(idCardStr) && idCardStr.trim().length() > 0) {
                idCardText.setText(idCardStr.trim());
                idCardText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                ToastUtil.show(this, R.string.id_card_not_null, Toast.LENGTH_SHORT, 1);
                idCardText.setText("");
                idCardText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_must_item), null);
            }
        }
    }

    /**
     * Keeps the URL as the personal photo even when it is null or empty, so an empty value makes
     * isFormValid fail. The image view is loaded and shown only for a non-empty URL, so clearing
     * the URL leaves the earlier picture on screen.
     */
    @Override
    public void setIdCardFrontPath(String url) {
        this.personalPhotoUrl = url;
        if(personalPhotoView!=null && !StringUtil.isEmpty(url)){
            personalPhotoView.load(url);
            personalPhotoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the URL as the id-card photo that getIdCardPath returns and isFormValid checks. For a
     * non-empty URL it loads the image and hides the content upload area; it does not change the
     * visibility of idCardPhotoView itself.
     */
    @Override
    public void setIdCardBackPath(String url) {
        this.idCardPhotoUrl = url;
        if(idCardPhotoView!=null && !StringUtil.isEmpty(url)){
            idCardPhotoView.load(url);
            contentUploadView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageId() {
        return "P_22_7";
    }

    /**
     * Forwards only the view id; what a click means is decided in the presenter's handleClick.
     */
    @Override
    public void onClick(View v) {
        getPresenter().handleClick(v.getId());
    }

    /**
     * Order matters here. The body layout must exist before initViews looks up its views, and the
     * presenter is installed before any click can reach onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_template_judge_sign_up);
        setPresenter(new JudgeSignUpPresenter());
        setTitleText((CharSequence) getString(R.string.singer_competition_judge_sign_up));
        initViews();
        checkMobileBound();
    }

    /**
     * Without a bound mobile number the screen is left at once: a toast is shown, the bind-mobile
     * flow is started and this activity finishes. The toast uses the application context, which
     * stays valid after finish().
     */
    public void checkMobileBound() {
        if(!PreferenceUtil.isMobileBound()){
            ToastUtil.show(AppContext.getInstance(), R.string.need_bind_mobile, Toast.LENGTH_SHORT, 1);
            PreferenceUtil.startBindMobile();
            finish();
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first gap, so each call shows at most one
     * toast. The order is personal photo, name, work, company or school, id number, id-card photo,
     * then description. The text fields already hold trimmed text or "" from their setters, so an
     * empty check is enough for them. The description is trimmed here and needs at least 3
     * characters: "  ab " trims to "ab" (2) and fails.
     */
    @Override
    public boolean isFormValid() {
        if(TextUtils.isEmpty(personalPhotoUrl)){
            ToastUtil.show(ActTemplateJudgeSignUp.this, R.string.personal_photo_not_null, Toast.LENGTH_SHORT, 1);
            return false;
        }
        if(TextUtils.isEmpty(nameText.getText())){
            ToastUtil.show(ActTemplateJudgeSignUp.this,R.string.name_not_null, Toast.LENGTH_SHORT, 1);
            return false;
        }
        if(TextUtils.isEmpty(workText.getText())){
            ToastUtil.show(ActTemplateJudgeSignUp.this,R.string.work_not_null, Toast.LENGTH_SHORT, 1);
            return false;
        }
        if(TextUtils.isEmpty(companyText.getText())){
            ToastUtil.show(ActTemplateJudgeSignUp.this,R.string.company_or_scholl_not_null, Toast.LENGTH_SHORT, 1);
            return false;
        }
        if(TextUtils.isEmpty(idCardText.getText())){
            ToastUtil.show(ActTemplateJudgeSignUp.this,R.string.id_card_not_null, Toast.LENGTH_SHORT, 1);
            return false;
        }
        if(TextUtils.isEmpty(idCardPhotoUrl)){
            ToastUtil.show(ActTemplateJudgeSignUp.this,R.string.id_card_photo_not_null, Toast.LENGTH_SHORT, 1);
            return false;
        }
        if(personalDetailText.getText()==null || personalDetailText.getText().toString().trim().length() < 3){
            ToastUtil.show(ActTemplateJudgeSignUp.this,R.string.personal_detail_explain_error, Toast.LENGTH_SHORT, 1);
            return false;
        }
        return true;
    }

    /**
     * Copies the current form state as shown, with no validation of its own. Empty fields pass
     * through as empty strings unless isFormValid was checked first, and the description is copied
     * untrimmed.
     */
    @Override
    public ActivityJudgeInfo getJudgeInfo() {
        ActivityJudgeInfo judgeInfo = new ActivityJudgeInfo();
        judgeInfo.avatar = personalPhotoUrl;
        judgeInfo.name = nameText.getText().toString();
        judgeInfo.job = workText.getText().toString();
        judgeInfo.school = companyText.getText().toString();
        judgeInfo.number = idCardText.getText().toString();
        judgeInfo.desc = personalDetailText.getText().toString();
        return judgeInfo;
    }

    /**
     * Returns the stored id-card photo URL, which is null before setIdCardBackPath has run.
     */
    @Override
    public String getIdCardPath() {
        return idCardPhotoUrl;
    }

}
