/*
 * Hosts a SchoolControl as the body of a sliding activity, set up from the intent's title, type,
 * province and city extras. The control is built through the overridable createSchoolControl, and
 * its presenter is added as a sub-presenter of a BasePresenter.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.controls.SchoolControl;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;

@FeatureFlags(enabled = false)
public class ActCampusSchoolSelect extends ActSlidingBase {
	@Override
	protected int[] getOpenAnimations() {
		return new int[]{R.anim.anim_activity_left_flip_in, R.anim.anim_activity_right_flip_out};
	}

	private int searchType;
	private String province;
	private String city;
	private SchoolControl schoolControl;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// title is read before super.onCreate; when it is missing or empty, the default
		// search-school title is used.
		if(intent!=null&&intent.hasExtra("title")){
			title = intent.getStringExtra("title");
		}
		super.onCreate(savedInstanceState);
		if(StringUtil.isEmpty(title)) {
			setTitleRes(R.string.campus_search_school);
		}else{
			setTitleText(title);
		}
		if(intent != null){
			// type defaults to 5 when the extra is missing.
			searchType = intent.getIntExtra("type", 5);
			province = intent.getStringExtra("province");
			city = intent.getStringExtra("city");
		}
		// The control is built only after the extras above are read, since createSchoolControl
		// passes searchType, province and city to it.
		if (schoolControl == null) {
			schoolControl = createSchoolControl();
			setBody(schoolControl);
		}
		schoolControl.setVisibility(View.VISIBLE);
		setPresenter(new BasePresenter());
		getPresenter().addSubPresenter(schoolControl.getPresenter());
	}

	protected SchoolControl createSchoolControl() {
		SchoolControl schoolControl = new SchoolControl(this);
		schoolControl.initWithParams(this, searchType, province, city);
		return schoolControl;
	}
}
