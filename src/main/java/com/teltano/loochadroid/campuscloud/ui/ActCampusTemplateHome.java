/*
 * Hosts a CampusTemplateControl as an activity's home page. onCreate reads the title, activity id,
 * type and template from the intent before super.onCreate. initControl builds and configures the
 * control once, then adds it with reduced margins. Activity results, pause, resume and destroy are
 * forwarded to the control.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout.LayoutParams;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.control.CampusTemplateControl;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;

@FeatureFlags(enabled=true)
public class ActCampusTemplateHome extends ActCampusThirdParent {
	private CampusTemplateControl templateControl;
	private String activityId;
	private String title;
	private int template;
	private String type;

	@Override
	protected void initControl() {
		// Only construction and configuration are guarded; the layout steps below run on every
		// initControl call.
		if (templateControl == null) {
			templateControl = new CampusTemplateControl(this);
			templateControl.setActivityId(activityId);
			templateControl.setTitle(title);
			templateControl.setType(type);
			templateControl.setTemplate(template);
			templateControl.inflateContent(this);
		}
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Side margins are 70% of the page margin, truncated to an int: 20 px becomes 14 px.
		param.leftMargin = (int) (0.7 * getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin));
		param.rightMargin = (int) (0.7 * getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin));
		param.bottomMargin = getResources().getDimensionPixelSize(R.dimen.page_vertival_margin);
	    // The top margin is half the vertical margin, truncated: 15 px becomes 7 px.
	    param.topMargin = (int) (0.5 * getResources().getDimensionPixelSize(R.dimen.page_vertival_margin));
		addControl(templateControl, param);
		// Root bottom padding is zeroed so the control reaches the bottom edge.
		rootLayout.setPadding(rootLayout.getPaddingLeft(), rootLayout.getPaddingTop(), rootLayout.getPaddingRight(), 0);
	}

	@Override
	protected View initHeader() {
		// An empty or null title is shown as an empty string.
		if (TextUtils.isEmpty(title)) {
			getTitleBar().setTitleText("");
		} else {
			getTitleBar().setTitleText(title);
		}
		return null;
	}

	@Override
	public String getPageId() {
		return "P_22_1";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (templateControl != null) {
			templateControl.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent() != null && getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		if (getIntent() != null && getIntent().hasExtra("activity_id")) {
			activityId = getIntent().getStringExtra("activity_id");
		}
		if (getIntent() != null && getIntent().hasExtra("type")) {
			type = getIntent().getStringExtra("type");
		}
		// The template may come as a String or an int extra. A non-empty string is parsed, for
		// example "5" gives 5. Otherwise the int extra is used, with 2 as its default.
		String stringTemplate = getIntent() != null ? getIntent().getStringExtra("_template") : null;
		if (!StringUtil.isEmpty(stringTemplate)) {
			template = ConvertUtil.stringToInt(stringTemplate, 2);
		} else {
			template = getIntent().getIntExtra("_template", 2);
		}
		// Every field is set before super.onCreate, so the control can be built from them.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (templateControl != null) {
			templateControl.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pause is passed to the control before the base class, while resume goes after it.
		if (templateControl != null) {
			templateControl.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (templateControl != null) {
			templateControl.onResume();
		}
	}
}
