/*
 * Shows an activity's new list through a CampusTemplateNewList set as the page body. The activity
 * id, round, type and template come from the intent before super.onCreate. The control is built
 * afterwards, and its presenter is added as a sub-presenter of a BasePresenter owned by the
 * activity.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.ui.control.CampusTemplateNewList;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.photo.BasePresenter;

public class ActCampusTemplateNewList extends ActSlidingBase {

	private CampusTemplateNewList newListControl;
	private String activityId;
	private int activityRound;
	private String type;
	private int template;

	@Override
	public String getPageId() {
		return "P_22_10";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().hasExtra("activity_id")) {
			activityId = getIntent().getStringExtra("activity_id");
		}
		// The round stays 0 when the extra is absent; the default of 1 applies only when the key
		// exists.
		if (getIntent().hasExtra("activity_round")) {
			activityRound = getIntent().getIntExtra("activity_round", 1);
		}
		if (getIntent().hasExtra("type")) {
			type = getIntent().getStringExtra("type");
		}
		// The template is 2 when the extra is missing.
		template = getIntent().getIntExtra("_template", 2);
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		// A missing or empty title falls back to the top_ten_new_list string.
		if (StringUtil.isEmpty(title)) {
			setTitleRes(R.string.top_ten_new_list);
		} else {
			setTitleText(title);
		}
		newListControl = new CampusTemplateNewList(this);
		newListControl.setActivityId(activityId);
		newListControl.setActivityRound(activityRound);
		newListControl.setType(type);
		newListControl.setTemplate(template);
		newListControl.inflateContent(this);
		setBody(newListControl);
		// The BasePresenter is set first, so getPresenter() returns it when the sub-presenter is
		// added.
		setPresenter(new BasePresenter());
		getPresenter().addSubPresenter(newListControl.getPresenter());
	}
}
