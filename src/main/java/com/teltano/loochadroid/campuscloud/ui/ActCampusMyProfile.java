/*
 * Shows the signed-in student's profile screen and sends taps on its rows to a presenter. onCreate
 * sets the body layout, installs a CampusSettingPresenter, binds each row and value view by id,
 * points every row's clicks at onClick, and finally may show a setting guide. onClick passes only
 * the tapped view's id to the presenter. The CampusMyProfileView callbacks (showStudentInfo,
 * showPhotos, updatePrivacyById, setSchoolType and the single-field setters) write into the views
 * bound in onCreate, so they depend on onCreate having run. The online-status text is refreshed
 * from LoochaCookie on every onResume, and activity results reach the guide control once it
 * exists.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CampusSettingPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusSettingPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusMyProfileView;
import com.teltano.loochadroid.net.PushToTalkPresence;
import com.teltano.loochadroid.ui.controls.SpaceSettingGuideControl;
import com.teltano.loochadroid.ui.controls.download.AvatarEditableControl;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.List;

/**
 * One instance serves as the click listener for every row, as the profile view and as the guide's
 * dismiss listener.
 */
@FeatureFlags(enabled = true)
public class ActCampusMyProfile extends ActSlidingBase<CampusSettingPresenterApi<CampusMyProfileView>> implements View.OnClickListener, CampusMyProfileView, SpaceSettingGuideControl.DismissListener {

    private View schoolTypeSettingView;
    private TextView schoolTypeText;

    private View collegeSettingView;
    private TextView collegeText;

    private View facultySettingView;
    private TextView facultyText;
    /**
     * Divider under the faculty row; setSchoolType shows or hides it together with
     * facultySettingView.
     */
    private View facultyDividerView;

    private View classSettingView;
    private TextView classText;
    private View yearSettingView;
    private TextView yearText;

    private View facultyPrivacySettingView;
    private TextView facultyPrivacyText;

    private View mobileSettingView;
    private TextView mobileText;
    private View mobilePrivacySettingView;
    private TextView mobilePrivacyText;

    private View changePasswordView;

    /**
     * Three fixed photo-wall thumbnails, filled by showPhotos from the front of the photo list.
     */
    private LoadableImageView photoLoadableImageViewFirst;
    private LoadableImageView photoLoadableImageViewSecond;
    private LoadableImageView photoLoadableImageViewThird;
    private View businessCardView;
    private View onlineStatusView;
    private TextView onlineStateText;
    /**
     * Created lazily by getSpaceGuideControl and null until then, which onActivityResult checks
     * before forwarding.
     */
    private SpaceSettingGuideControl spaceGuideControl;

    // Shows the setting guide once when the user has no avatar yet
    private void showSettingGuide() {
        // Both must hold: the first-guide flag is still set and the logged-in user's avatar is
        // empty.
        if (LoochaCookie.firstMeSettingGuide && StringUtil.isEmpty(LoochaCookie.getLoginUser().avatar)) {
            SpaceSettingGuideControl control = getSpaceGuideControl();
            control.show(this);
            control.setDismissListener(this);
            // The one-time key is cleared right after show() returns, not when the guide is
            // dismissed.
            LoochaCookie.disableFirstGuide("firstCampusMeSettingGuide");
        }
    }

    /**
     * Creates the control on first use and caches it in spaceGuideControl, so showing the guide
     * and forwarding activity results use the same instance.
     */
    private SpaceSettingGuideControl getSpaceGuideControl() {
        if (spaceGuideControl == null) {
            spaceGuideControl = new SpaceSettingGuideControl(this);
        }
        return spaceGuideControl;
    }


    /**
     * Required by SpaceSettingGuideControl.DismissListener; a dismissal triggers no work on this
     * screen.
     */
    @Override
    public void onGuideDismissed() {

    }

    /**
     * nameText is bound in onCreate, so this must not be called before onCreate.
     */
    @Override
    public void setNameHint(int hint) {
        nameText.setHint(hint);
    }

    private View avatarSettingView;
    private AvatarEditableControl avatarControl;


    private View nicknameSettingView;
    private TextView nicknameText;

    private View nameSettingView;
    private TextView nameText;

    private View namePrivacySettingView;
    private TextView namePrivacyText;

    private View genderSettingView;
    private ImageView genderIcon;

    private View qrCodeView;
    private View photoWallView;


    private View spaceSettingView;
    private TextView spaceText;

    private View birthdaySettingView;
    private TextView birthdayText;
    private View constellationSettingView;
    private TextView constellationText;

    private View birthdayPrivacySettingView;
    private TextView birthdayPrivacyText;


    private View addressSettingView;
    private TextView addressText;

    /**
     * Maps a privacy row's value-view id to its TextView and renders the level there; an id
     * outside the four cases is ignored.
     */
    @Override
    public void updatePrivacyById(int privacy, int resId) {
        switch (resId) {
            case R.id.id_campus_name_privacy: {
                setPrivacyText(privacy, namePrivacyText);
                break;
            }
            case R.id.id_campus_birthday_pr: {
                setPrivacyText(privacy, birthdayPrivacyText);
                break;
            }
            case R.id.id_campus_college_faculty_pr: {
                setPrivacyText(privacy, facultyPrivacyText);
                break;
            }
            case R.id.id_campus_mobile_pr: {
                setPrivacyText(privacy, mobilePrivacyText);
                break;
            }
        }
    }

    /**
     * Privacy 1 and 2 each have their own string; any other value, such as 0 or -1, shows the
     * public string.
     */
    void setPrivacyText(int privacy, TextView textView) {
        switch (privacy) {
            case 1:
                textView.setText(R.string.pri_friend);
                break;
            case 2:
                textView.setText(R.string.pri_private);
                break;
            default:
                textView.setText(R.string.pri_public);
                break;
        }
    }

    /**
     * Fills every profile row from the cached student record; a field is written as it is, so a
     * null text field leaves its TextView empty.
     */
    @Override
    public void showStudentInfo(CacheStudent cacheStudent) {

        nameText.setText(cacheStudent.real_name);
        nicknameText.setText(cacheStudent.name);
        avatarControl.setDefaultImage(0);
        avatarControl.load(cacheStudent.avatar);

        // Gender 1 and 2 pick the checked boy and girl icons; any other value clears the image.
        final int gender = cacheStudent.gender;
        if (gender == 1) {
            genderIcon.setImageResource(R.drawable.ic_gender_boy_checked);
        } else if (gender == 2) {
            genderIcon.setImageResource(R.drawable.ic_gender_girl_checked);
        } else {
            genderIcon.setImageBitmap(null);
        }
        long birthday = cacheStudent.getBirthday();
        // A non-positive birthday leaves birthdayText as it was. A formatting failure is only
        // logged, so the rows after it are still filled.
        if (birthday > 0) {
            try {
                birthdayText.setText(TimeUtil.formatDate(birthday, "yyyy/MM/dd"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        collegeText.setText(cacheStudent.school);
        facultyText.setText(cacheStudent.faculty);
        classText.setText(cacheStudent.school_class);
        // A non-empty year is put into the year_suffix format, so "2019" becomes that string with
        // "2019" substituted; an empty or null year is shown unchanged.
        String year = cacheStudent.school_year;
        if (!StringUtil.isEmpty(year)) {
            year = AppContext.getInstance().getString(R.string.year_suffix, year);
        }
        yearText.setText(year);
        mobileText.setText(cacheStudent.mobile);
        // The constellation row accepts clicks only once a positive birthday exists; the null
        // check covers layouts without that row.
        if (constellationSettingView != null){
            constellationSettingView.setClickable(cacheStudent.getBirthday() > 0);
        }
    }

    @Override
    public void setSpaceText(String id) {
        spaceText.setText(id);
    }

    @Override
    public void setSchoolType(String text, boolean show) {
        // Without schoolTypeText in the layout the whole call does nothing, including the faculty
        // row's visibility change.
        if (schoolTypeText != null) {
            schoolTypeText.setText(text);
            if(show){
                if(facultySettingView != null){
                    facultySettingView.setVisibility(View.VISIBLE);
                }
                if(facultyDividerView != null){
                    facultyDividerView.setVisibility(View.VISIBLE);
                }
            }else{
                if(facultySettingView != null){
                    facultySettingView.setVisibility(View.GONE);
                }
                if(facultyDividerView != null){
                    facultyDividerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showPhotos(List<CachePhoto> photoList) {

        // Hiding all three first means a list shorter than the one from the previous call leaves
        // no stale thumbnails showing.
        photoLoadableImageViewFirst.setVisibility(View.GONE);
        photoLoadableImageViewSecond.setVisibility(View.GONE);
        photoLoadableImageViewThird.setVisibility(View.GONE);

        // photoList must be non-null; a list of 5 is capped to 3, so photos 0 to 2 fill the three
        // slots and the rest are not shown.
        int showPhotoSize = photoList.size();
        // Cases deliberately fall through, so three or more photos fill all three slots and two
        // photos fill both the second and first slots. A size of 0 leaves all slots hidden.
        switch (Math.min(showPhotoSize, 3)) {
            case 3:
                CachePhoto photoInfoThird = photoList.get(2);
                photoLoadableImageViewThird.setVisibility(View.VISIBLE);
                // Each slot loads the thumb_1_url from its photo's message content.
                photoLoadableImageViewThird.load(photoInfoThird.getMessage_content().thumb_1_url);
            case 2:
                CachePhoto photoInfoSecond = photoList.get(1);
                photoLoadableImageViewSecond.setVisibility(View.VISIBLE);
                photoLoadableImageViewSecond.load(photoInfoSecond.getMessage_content().thumb_1_url);
            case 1:
                CachePhoto photoInfoFirst = photoList.get(0);
                photoLoadableImageViewFirst.setVisibility(View.VISIBLE);
                photoLoadableImageViewFirst.load(photoInfoFirst.getMessage_content().thumb_1_url);
                break;

        }


    }

    /**
     * Null views are skipped, so rows missing from the layout are tolerated; each non-null view
     * sends its clicks to onClick.
     */
    protected void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public String getPageId() {
        return "P_7_1";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, and the guide control gets it only if it was
        // ever created.
        super.onActivityResult(requestCode, resultCode, data);
        if (spaceGuideControl != null) {
            spaceGuideControl.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public AvatarEditableControl getAvatarControl() {
        return avatarControl;
    }

    @Override
    public void onClick(View v) {
        // The presenter chooses the action from the clicked view's id alone.
        getPresenter().onViewClick(v.getId());
    }

    @Override
    public void updateOnlineStatus() {
        // The online string appears only when onlineMode equals the ONLINE mode's name; any other
        // value, including null, shows the invisible string.
        if (TextUtils.equals(LoochaCookie.onlineMode,PushToTalkPresence.LoochaOnlineMode.ONLINE.toString())) {
            onlineStateText.setText(R.string.str_campus_self_presence_online);
        } else {
            onlineStateText.setText(R.string.str_campus_self_presence_invisible);
        }
    }

    @Override
    public void setSchool(CacheStudent cacheStudent) {
        // Takes the whole CacheStudent, whereas setSchoolName takes the text directly.
        collegeText.setText(cacheStudent.school);
    }

    @Override
    public void setConstellation(String text) {
        // Null-checked because constellationText may be absent from the layout.
        if(constellationText != null){
            constellationText.setText(text);
        }
    }

    @Override
    public void setFaculty(CacheStudent cacheStudent) {
        facultyText.setText(cacheStudent.faculty);
    }

    @Override
    public void setFacultyName(String name) {
        facultyText.setText(name);
    }

    @Override
    public void setAddress(String text) {
        addressText.setText(text);
    }

    @Override
    public void setSchoolName(String text) {
        collegeText.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The body layout must be set before any findViewById call. The presenter is installed
        // before the rows get listeners, so no click can reach getPresenter() while it is unset.
        setBodyLayout(R.layout.layout_campus_student_profile_edit);
        setTitleRes(R.string.str_settings_my_profile);
        setPresenter(new CampusSettingPresenter());
        avatarSettingView = findViewById(R.id.id_campus_setting_avatar);
        avatarControl = (AvatarEditableControl) findViewById(R.id.id_loocha_item_avatar);
        // The default and broken-image placeholders are both the face avatar.
        avatarControl.setDefaultImage(R.drawable.ic_face_avatar);
        avatarControl.setBrokenImage(R.drawable.ic_face_avatar);

        nicknameSettingView = findViewById(R.id.id_campus_setting_nickname);
        nicknameText = (TextView) findViewById(R.id.id_campus_nickname);

        nameSettingView = findViewById(R.id.id_campus_setting_name);
        nameText = (TextView) findViewById(R.id.id_campus_name);

        namePrivacySettingView = findViewById(R.id.id_campus_setting_name_privacy);
        namePrivacyText = (TextView) findViewById(R.id.id_campus_name_privacy);

        genderSettingView = findViewById(R.id.id_campus_setting_gender);
        qrCodeView = findViewById(R.id.id_campus_my_qrcode);
        genderIcon = (ImageView) findViewById(R.id.id_campus_gender);
        photoWallView = findViewById(R.id.id_campus_profile_edit_photo_wall);
        spaceSettingView = findViewById(R.id.id_campus_setting_space);
        spaceText = (TextView) findViewById(R.id.id_campus_space_pr);

        birthdaySettingView = findViewById(R.id.id_campus_setting_birthday);
        birthdayText = (TextView) findViewById(R.id.id_campus_birthday);
        constellationSettingView = findViewById(R.id.id_campus_setting_constellation);
        constellationText = (TextView) findViewById(R.id.id_campus_constellation);
        birthdayPrivacySettingView = findViewById(R.id.id_campus_setting_birthday_pri);
        birthdayPrivacyText = (TextView) findViewById(R.id.id_campus_birthday_pr);

        addressSettingView = findViewById(R.id.id_campus_setting_address);
        addressText = (TextView) findViewById(R.id.id_campus_address);

        schoolTypeSettingView = findViewById(R.id.id_campus_setting_school_type);
        schoolTypeText = (TextView) findViewById(R.id.id_campus_type);

        collegeSettingView = findViewById(R.id.id_campus_setting_college);
        collegeText = (TextView) findViewById(R.id.id_campus_college);

        facultySettingView = findViewById(R.id.id_campus_setting_college_faculty);
        facultyDividerView = findViewById(R.id.id_campus_setting_college_faculty_line);
        facultyText = (TextView) findViewById(R.id.id_campus_college_faculty);
        classSettingView = findViewById(R.id.id_campus_setting_college_faculty_class);
        classText = (TextView) findViewById(R.id.id_campus_college_faculty_class);
        yearSettingView = findViewById(R.id.id_campus_setting_college_faculty_year);
        yearText = (TextView) findViewById(R.id.id_campus_college_faculty_year);

        facultyPrivacySettingView = findViewById(R.id.id_campus_setting_college_faculty_pr);
        facultyPrivacyText = (TextView) findViewById(R.id.id_campus_college_faculty_pr);

        mobileSettingView = findViewById(R.id.id_campus_setting_mobile);
        mobileText = (TextView) findViewById(R.id.id_campus_mobile);
        mobilePrivacySettingView = findViewById(R.id.id_campus_setting_mobile_pr);
        changePasswordView = findViewById(R.id.id_campus_change_pwd);
        onlineStatusView = findViewById(R.id.id_online_status);
        onlineStateText = (TextView) findViewById(R.id.id_online_state_value);
        // When password change is disabled, the change-password row and the id_divider view are
        // hidden; a view that is GONE cannot be tapped, even though it gets a listener below.
        if (!PreferenceUtil.isPasswordChangeEnabled()){
            changePasswordView.setVisibility(View.GONE);
            View dividerView = findViewById(R.id.id_divider);
            if (dividerView != null){
                dividerView.setVisibility(View.GONE);
            }
        }
        mobilePrivacyText = (TextView) findViewById(R.id.id_campus_mobile_pr);

        photoLoadableImageViewFirst = (LoadableImageView) findViewById(R.id.id_loocha_photo_first);
        photoLoadableImageViewSecond = (LoadableImageView) findViewById(R.id.id_loocha_photo_second);
        photoLoadableImageViewThird = (LoadableImageView) findViewById(R.id.id_loocha_photo_third);
        businessCardView = findViewById(R.id.id_campus_business_card);

        // Runs after every view is bound; null entries are skipped by setClickListeners.
        setClickListeners(avatarSettingView, nicknameSettingView,
                nameSettingView, namePrivacySettingView,
                genderSettingView, qrCodeView,photoWallView,
                spaceSettingView, birthdaySettingView, constellationSettingView,
                birthdayPrivacySettingView, addressSettingView,
                schoolTypeSettingView, collegeSettingView, facultySettingView,
                classSettingView, yearSettingView,
                facultyPrivacySettingView, mobileSettingView,
                mobilePrivacySettingView, changePasswordView, businessCardView,onlineStatusView);

        // Runs last, once the views and listeners are ready.
        showSettingGuide();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Refreshed on every resume, so a mode change made elsewhere shows when the user comes
        // back.
        updateOnlineStatus();
    }
}
