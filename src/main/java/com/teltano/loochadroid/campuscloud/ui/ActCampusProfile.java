/*
 * Displays a student's profile card. onCreate inflates the body layout, binds the field views and
 * attaches a FriendInfoPresenter. showStudent, the StudentView callback, then fills those views
 * in. It derives display text from raw fields: it takes the constellation from the birthday first
 * and the stored value second, and builds an address from province and city. It hides the sex
 * icon, mobile icon or creation-time section depending on the data and on
 * CampusHelper.isAdVersion.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.model.Constellation;
import com.teltano.loochadroid.campuscloud.mvp.view.StudentView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.StudentInfoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FriendInfoPresenter;
import com.teltano.loochadroid.model.server.campus.School;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

@FeatureFlags(enabled = true)
public class ActCampusProfile extends ActSlidingBase<StudentInfoPresenter<StudentView>> implements StudentView {

    ImageView onlineIconView;
    LoadableImageView avatarView;
    TextView nameView;
    ImageView sexIconView;
    TextView birthdayView;
    TextView constellationView;
    TextView addressView;
    TextView collegeView;
    TextView collegeYearView;
    TextView facultyView;
    TextView classView;
    TextView mobileView;
    TextView createTimeView;
    TextView loginMobileView;

    View mobileIconView;
    String mobile;

    @Override
    public void showStudent(CacheStudent student) {
        // For example, a school_year of "3" becomes the year_suffix string formatted with "3". An
        // empty year leaves the year view blank.
        String schoolYear = "";
        if (!TextUtils.isEmpty(student.school_year)) {
            schoolYear = getString(R.string.year_suffix, student.school_year);
        }
        String name = student.getCacheUser().getDisplayName();
        nameView.setText(name);
        avatarView.load(student.avatar);

        // Gender 1 shows the male icon and 2 the female one. Any other value hides the icon with
        // INVISIBLE, so it still takes up its space in the layout.
        sexIconView.setVisibility(View.VISIBLE);
        if (1 == student.gender) {
            sexIconView.setImageResource(R.drawable.ic_sex_m);
        } else if (2 == student.gender) {
            sexIconView.setImageResource(R.drawable.ic_sex_w);
        } else {
            sexIconView.setVisibility(View.INVISIBLE);
        }


        Constellation constellation = null;
        // A birthday of 0 counts as unset, so neither the date nor a birthday-based constellation
        // is shown for it.
        if (student.getBirthday() != 0) {
            birthdayView.setText(TimeUtil.format(student.getBirthday(), "yyyy/MM/dd"));
            constellation = Constellation.fromBirthday(student.getBirthday());
        }
        // The stored constellation is used only when the birthday gives none. Its index is turned
        // into a string and parsed back. A parse failure leaves the constellation view unchanged.
        if (constellation == null && student.constellation != null) {
            try {
                constellation = Constellation.fromIndex(Integer.parseInt(student.constellation.getIndex() + ""));
            } catch (NumberFormatException e) {
            }
        }
        if (constellation != null) {
            constellationView.setText(constellation.getName());
        }


        // For example, province "P" and city "C" give "P C". A province alone keeps its trailing
        // space, and a city alone is shown as it is.
        String addressStr = "";
        if (!TextUtils.isEmpty(student.birth_province)) {
            addressStr += student.birth_province + " ";
        }
        if (!TextUtils.isEmpty(student.birth_city)) {
            addressStr += student.birth_city;
        }
        addressView.setText(addressStr);
        collegeView.setText(student.school);
        collegeYearView.setText(schoolYear);
        // The faculty view is only written for college-level education types; otherwise it keeps
        // the text it already had.
        if (School.isCollege(student.topEduType)) {
            facultyView.setText(student.faculty);
        }
        classView.setText(student.school_class);
        this.mobile = student.mobile;
        // The raw mobile is kept in the field. With no number the icon is hidden and the mobile
        // text view is not written.
        if (TextUtils.isEmpty(mobile)) {
            mobileIconView.setVisibility(View.GONE);
        } else {
            mobileIconView.setVisibility(View.VISIBLE);
            mobileView.setText(mobile);
        }
        loginMobileView.setText(student.loginMobile);
        View createTimeSectionView = findViewById(R.id.id_loocha_item_create_time_section);
        if (CampusHelper.isAdVersion()) {
            // The "kk" pattern gives hours 1 to 24, so a time just after midnight reads as
            // 24:xx:xx.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            String createTime = formatter.format(new Date(student.getTime()));
            createTimeView.setText(createTime);
            createTimeSectionView.setVisibility(View.VISIBLE);
        } else {
            createTimeSectionView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBodyLayout(R.layout.layout_campus_student_profile);
        setTitleRes(R.string.profile_business_card);
        avatarView = (LoadableImageView) findViewById(R.id.id_loocha_item_avatar);
        onlineIconView = (ImageView) findViewById(R.id.id_loocha_item_avatar_online);
        // The online badge is hidden here, and showStudent never touches it again.
        onlineIconView.setVisibility(View.GONE);
        nameView = (TextView) findViewById(R.id.id_loocha_item_name);
        sexIconView = (ImageView) findViewById(R.id.id_loocha_item_sex);
        birthdayView = (TextView) findViewById(R.id.id_loocha_item_birthday);
        constellationView = (TextView) findViewById(R.id.id_loocha_item_constellation);
        addressView = (TextView) findViewById(R.id.id_loocha_item_address);
        collegeView = (TextView) findViewById(R.id.id_loocha_item_college);
        collegeYearView = (TextView) findViewById(R.id.id_loocha_item_college_year);
        facultyView = (TextView) findViewById(R.id.id_loocha_item_college_faculty);
        classView = (TextView) findViewById(R.id.id_loocha_item_college_faculty_class);
        mobileView = (TextView) findViewById(R.id.id_loocha_item_mobile);
        mobileIconView = findViewById(R.id.id_loocha_item_mobile_icon);
        createTimeView = (TextView) findViewById(R.id.id_loocha_item_profile_create_time);
        loginMobileView = (TextView) findViewById(R.id.id_login_mobile_tv);
        // The presenter is attached only after every view is bound. showStudent needs this, since
        // it writes to the views without null checks.
        setPresenter(new FriendInfoPresenter());
    }

}
