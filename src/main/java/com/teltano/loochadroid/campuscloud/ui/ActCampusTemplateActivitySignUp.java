/*
 * Hosts the activity sign-up form in a TemplateActivitySignUpControl built from intent extras:
 * title, template, type and the activity id. The id is read before super.onCreate so it is already
 * set during the parent's setup. The activity finishes if the id is empty or no mobile number is
 * bound. Activity results and saved state are passed to the control once it exists.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.TemplateActivitySignUpControl;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;

public class ActCampusTemplateActivitySignUp extends ActCampusThirdParent {

	private TemplateActivitySignUpControl signUpControl;
	protected String activityId;

	@Override
	protected void initControl() {
		// The null check builds and adds the control only once, however often initControl runs.
		if (signUpControl == null) {
			signUpControl = new TemplateActivitySignUpControl(this);
			signUpControl.setActivityTitle(getIntent().getStringExtra("activity_title"));
			// The template is 0 when the intent has no "_template" extra.
			signUpControl.setTemplate(getIntent().getIntExtra("_template", 0));
			signUpControl.setType(getIntent().getStringExtra("type"));
			signUpControl.setActivityId(activityId);
			signUpControl.inflateContent(this);
			addControl(signUpControl);
		}
	}

	@Override
	protected void scrollToBottom(ScrollView scrollView) {
		// fullScroll(FOCUS_DOWN) jumps to the end of the scroll content; a null view is ignored.
		if (scrollView != null)
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

	@Override
	protected View initHeader() {
		getTitleBar().setTitleText(getString(R.string.young_spokesperson_apply));
		// A star action with no label is added to the title bar.
		addHeaderAction(R.id.id_star, null);
		// Returning null means no custom header view is supplied.
		return null;
	}

	@Override
	public String getPageId() {
		return "P_22_6";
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
		// Results that arrive before the control exists are dropped.
		if (signUpControl != null) {
			signUpControl.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, which may already build the control that takes this id.
		activityId = getIntent().getStringExtra("_activities_info");
		super.onCreate(savedInstanceState);
		// finish() does not return from onCreate, so checkMobileBound below still runs for an
		// empty id.
		if (StringUtil.isEmpty(activityId)) {
			finish();
		}
		checkMobileBound();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restore and save are delegated to the control after the base class handles its own
		// state.
		if (signUpControl != null) {
			signUpControl.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (signUpControl != null) {
			signUpControl.onSaveInstanceState(outState);
		}
	}

	/**
	 * When no mobile number is bound, it shows a toast, opens the bind-mobile flow and finishes
	 * this screen, so sign-up only continues for bound accounts.
	 */
	public void checkMobileBound() {
		if (!PreferenceUtil.isMobileBound()) {
			ToastUtil.show(AppContext.getInstance(), R.string.need_bind_mobile, Toast.LENGTH_SHORT, 1);
			PreferenceUtil.startBindMobile();
			finish();
		}
	}
}
