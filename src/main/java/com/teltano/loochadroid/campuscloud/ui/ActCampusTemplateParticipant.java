/*
 * Shows a participant's detail for an activity. A TemplateParticipantControl forms the body and a
 * music bar, driven by MessageItemHolder, is pinned to the bottom. Intent extras fill the id
 * fields before super.onCreate. The title depends on the from_activity_home flag and on whether
 * userId is the logged-in user. Header clicks do nothing without a network. Lifecycle events reach
 * the control after the base class handles them.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.provider.processor.ActivityTracker;
import com.teltano.loochadroid.ui.adapter.holder.MessageItemHolder;
import com.teltano.loochadroid.ui.controls.TemplateParticipantControl;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.NetworkUtil;

/**
 * 校园活动-报名参赛活动
 */
public class ActCampusTemplateParticipant extends ActCampusThirdParent {

	@Override
	protected void initControl() {
		if (participantControl == null) {
			// The music bar is inflated with no parent; it gets layout params when added to
			// rootLayout below.
			View view = LayoutInflater.from(this).inflate(R.layout.layout_music_area, null);
			MessageItemHolder mMusicViewHolder = new MessageItemHolder(LayoutParams.MATCH_PARENT, view, true, this);
			String actType = getIntent().getStringExtra("activity_type");
			// The type picks a constructor; a non-numeric value makes Integer.valueOf throw
			// NumberFormatException.
			if (android.text.TextUtils.isEmpty(actType)){
				participantControl = new TemplateParticipantControl(this);
			}else {
				participantControl = new TemplateParticipantControl(this, Integer.valueOf(actType));
			}
			participantControl.setIdentifiers(activityId, userId);
			participantControl.setTemplate(template);
			participantControl.setMusicViewHolder(mMusicViewHolder);
			participantControl.inflateContent(this);
			participantControl.setSearchParams(groupId,recordId);
			setBodyView(participantControl);
			rootLayout.addView(view);
			// The cast needs rootLayout to be a RelativeLayout. The bar then wraps its content and
			// aligns to the parent's bottom.
			LayoutParams lp = (LayoutParams) view.getLayoutParams();
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Root bottom padding is zeroed so the bar sits on the bottom edge.
			rootLayout.setPadding(rootLayout.getPaddingLeft(), rootLayout.getPaddingTop(), rootLayout.getPaddingRight(), 0);
		}
	}

	@Override
	protected View initHeader() {
		// With no extra, the default is true, which gives the from-home title with no actions.
		if (getIntent().getBooleanExtra("from_activity_home", true)) {
			getTitleBar().setTitleText(R.string.top_ten_info_detail);
			getTitleBar().clearActions();
		} else {
			// TextUtils.equals handles null, so a null userId gets the other-user title.
			if (TextUtils.equals(userId, LoochaCookie.getLoochaUserId())) {
				getTitleBar().setTitleText(R.string.learn_pa_mine_detail);
			} else {
				getTitleBar().setTitleText(R.string.learn_pa_other_detail);
			}
			getTitleBar().clearActions();
			// The added id_space action is handled in onViewClick by initPresenter.
			getTitleBar().addAction(R.id.id_space, getString(R.string.ta_division));
		}
		return null;
	}

	@Override
	public void onViewClick(int viewId) {
		// Without a network only a toast appears, and no action runs.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, R.string.network_error_try_later, Toast.LENGTH_SHORT);
		} else {
			if (viewId == R.id.id_space) {
				if (participantControl != null) {
					participantControl.initPresenter();
				}
			} else if (viewId == R.id.id_share_user) {
				participantControl.onHeadRefresh();
			}
		}
	}

	@Override
	public String getPageId() {
		return "P_22_15";
	}

	private TemplateParticipantControl participantControl;
	protected String activityId;
	protected String userId;
	/**
	 * The group id is "0" unless the intent supplies "group_Id".
	 */
	protected String groupId = "0";
	protected int template;
	protected String recordId;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (participantControl != null) {
			participantControl.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().hasExtra("_activities_info")) {
			activityId = getIntent().getStringExtra("_activities_info");
		}
		if (getIntent().hasExtra("userId")) {
			userId = getIntent().getStringExtra("userId");
		}
		if (getIntent().hasExtra("group_Id")) {
			groupId = getIntent().getStringExtra("group_Id");
		}
		if (getIntent().hasExtra("record_id")) {
			recordId = getIntent().getStringExtra("record_id");
		}
		// The template is 0 when the extra is missing.
		template = getIntent().getIntExtra("_template", 0);
		super.onCreate(savedInstanceState);
		// Registered by class name once the base setup is done.
		ActivityTracker.getInstance().register(ActCampusTemplateParticipant.class.getName());
	}

	@Override
	protected void onDestroy() {
		// Unlike the pause-before-super order elsewhere, the base class handles each event before
		// the control.
		super.onDestroy();
		if (participantControl != null) {
			participantControl.onDestroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (participantControl != null) {
			participantControl.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (participantControl != null) {
			participantControl.onResume();

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (participantControl != null) {
			participantControl.onStop();
		}
	}
}
