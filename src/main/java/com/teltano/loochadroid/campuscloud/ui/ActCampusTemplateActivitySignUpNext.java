/*
 * Second sign-up step that gets everything from the previous step through intent extras. That
 * covers the activity id, type, title, template, mobile number and a cached photo, all copied into
 * fields before super.onCreate. initControl then hands them to a
 * TemplateActivitySignUpSecondControl. The screen registers itself with ActivityTracker by class
 * name. Activity results, pause and destroy are forwarded to the control.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.provider.processor.ActivityTracker;
import com.teltano.loochadroid.ui.controls.TemplateActivitySignUpSecondControl;
import com.teltano.loochadroid.utils.StringUtil;

/**
 * 校园活动-第三方填写手机号活动
 */
public class ActCampusTemplateActivitySignUpNext extends ActCampusThirdParent {
	private TemplateActivitySignUpSecondControl signUpControl;
	protected String activityId;
	protected String type;
	protected String activityTitle;
	protected int template;
	protected String mobile;
	/**
	 * Deserialized from the "cacheContent" extra; it stays null when the extra is absent.
	 */
	protected CacheFile cachePhoto;

	@Override
	protected void initControl() {
		// Built once; later initControl calls keep the existing control.
		if (signUpControl == null) {
			signUpControl = new TemplateActivitySignUpSecondControl(this);
			signUpControl.setCachePhoto(cachePhoto);
			signUpControl.setActivityTitle(activityTitle);
			signUpControl.setActivityId(activityId);
			signUpControl.setType(type);
			signUpControl.setTemplate(template);
			signUpControl.setMobile(mobile);
			signUpControl.inflateContent(this);
			addControl(signUpControl);
		}
	}

	@Override
	protected void scrollToBottom(ScrollView scrollView) {
		if (scrollView != null) {
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}

	@Override
	protected View initHeader() {
		getTitleBar().setTitleText(R.string.young_spokesperson_apply);
		// A single empty TextView fills the title bar's right-side slot.
		setTitleRightViews(new View[] { new TextView(this) });
		return null;
	}

	@Override
	protected int[] getEnterAnimation() {
		return new int[] { R.anim.anim_activity_left_flip_in, R.anim.anim_activity_right_flip_out };
	}

	@Override
	protected int getScrollViewId() {
		return R.id.id_campus_sv;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (signUpControl != null) {
			signUpControl.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every extra is read before super.onCreate so the fields are ready when the control is
		// configured.
		if (getIntent() != null) {
			activityId = getIntent().getStringExtra("_activities_info");
			type = getIntent().getStringExtra("type");
			activityTitle = getIntent().getStringExtra("activity_title");
			// The template is 0 when the extra is missing.
			template = getIntent().getIntExtra("_template", 0);
			mobile = getIntent().getStringExtra("mobile");
			cachePhoto = (CacheFile) getIntent().getSerializableExtra("cacheContent");
		}
		super.onCreate(savedInstanceState);
		// An empty id finishes the screen, but the tracker registration below still runs.
		if (StringUtil.isEmpty(activityId)) {
			finish();
		}
		ActivityTracker.getInstance().register(ActCampusTemplateActivitySignUpNext.class.getName());
	}

	@Override
	protected void onDestroy() {
		// The control is destroyed and nulled before super.onDestroy, so later onActivityResult or
		// onPause calls skip it.
		if (signUpControl != null) {
			signUpControl.onDestroy();
			signUpControl = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The control pauses before the base class does.
		if (signUpControl != null) {
			signUpControl.onPause();
		}
		super.onPause();
	}
}
