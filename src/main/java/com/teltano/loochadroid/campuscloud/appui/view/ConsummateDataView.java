/*
 * Profile completion form that shows a CacheStudent's school, faculty, class and year and sends
 * every tap and the sex choice to AuthPresenter. The presenter does the picking and the final
 * submission, then calls bindData to refresh the texts and the school options. Ids this view does
 * not handle fall through to the base class navigation.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AuthPresenter;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

/**
 * 完善个人资料界面
 *
 */
public class ConsummateDataView extends AccountBaseView<AuthPresenter, CacheStudent>{

    /**
     * These fields have no initializers on purpose: they are filled in initViews during the base
     * constructor, and an initializer would reset them afterwards.
     */
    TextView tvSchool;
    TextView tvFaculty;
	TextView tvSchoolClass;
	TextView tvSchoolYear;
    View universityOption;
    View middleSchoolOption;
    View clearSchoolOption;
    public ConsummateDataView(Context context, AuthPresenter presenter) {
        super(context, presenter);
    }

    @Override
    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_consummate_data, this);
        tvSchool = (TextView)findViewById(R.id.id_register_school);
        tvFaculty = (TextView)findViewById(R.id.id_register_college_faculty);
        tvSchoolClass = (TextView)findViewById(R.id.id_register_college_faculty_class);
		tvSchoolYear = (TextView)findViewById(R.id.id_register_college_faculty_year);
        universityOption = findViewById(R.id.id_school_university);
        middleSchoolOption = findViewById(R.id.id_school_middle);
        clearSchoolOption = findViewById(R.id.id_clear_school);
        universityOption.setOnClickListener(this);
        middleSchoolOption.setOnClickListener(this);
        tvSchool.setOnClickListener(this);
        tvFaculty.setOnClickListener(this);
		tvSchoolClass.setOnClickListener(this);
		tvSchoolYear.setOnClickListener(this);
        clearSchoolOption.setOnClickListener(this);
		findViewById(R.id.id_profile_finish).setOnClickListener(this);
		
		// Sex is sent as 1 for the man button and 2 for the woman button; any other checked id is
		// ignored. Nothing is sent until the user checks one.
		RadioGroup sexRadioGroup = (RadioGroup) findViewById(R.id.id_sex);
		sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.id_sex_man:
					getPresenter().setSex(1);
					break;
				case R.id.id_sex_woman:
					getPresenter().setSex(2);
					break;
				}
			}
		});
    }

    @Override
    public void bindData(CacheStudent studentEx) {
        // A null element leaves every widget as it was. With an empty or null school, the two
        // school-kind options show and the clear option is hidden; once a school is set, only the
        // clear option shows. So the user must clear the school before choosing another kind.
        if (studentEx != null) {
            if (TextUtils.isEmpty(studentEx.school)) { // 是否已选择学校
                clearSchoolOption.setVisibility(View.GONE);
                universityOption.setVisibility(View.VISIBLE);
                middleSchoolOption.setVisibility(View.VISIBLE);
            } else {
                clearSchoolOption.setVisibility(View.VISIBLE);
                universityOption.setVisibility(View.GONE);
                middleSchoolOption.setVisibility(View.GONE);
            }
            tvSchool.setText(studentEx.school);
            tvFaculty.setText(studentEx.faculty);
			tvSchoolClass.setText(studentEx.school_class);
			tvSchoolYear.setText(studentEx.school_year);
        }
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one presenter call. The university option and the school text both call
        // selectSchool(5); the middle-school option calls selectSchool(3).
        if (v.getId() == R.id.id_school_university) {
            getPresenter().selectSchool(5);
        } else if (v.getId() == R.id.id_school_middle) {
            getPresenter().selectSchool(3);
        } else if (v.getId() == R.id.id_register_college_faculty) {
            getPresenter().selectFaculty();
        } else if (v.getId() == R.id.id_clear_school) {
            getPresenter().clearSchool();
        } else if (v.getId() == R.id.id_register_college_faculty_class) {
        	getPresenter().selectSchoolClass();
        }else if (v.getId() == R.id.id_register_college_faculty_year) {
        	getPresenter().selectSchoolYear();
        } else if (v.getId() == R.id.id_profile_finish) {
        	// A statistics event is logged before handing off. This view reads and checks no field
        	// itself, so any completeness check is up to finishProfile.
        	StatisticsAgentUtil.onEvent(getContext(), "E_30_2_2");
            getPresenter().finishProfile();
        } else if(v.getId() == R.id.id_register_school) {
            getPresenter().selectSchool(5);
        } else {
            super.onClick(v);
        }
    }
}
