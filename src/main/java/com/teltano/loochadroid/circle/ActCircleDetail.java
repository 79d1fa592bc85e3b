/*
 * Drives the detail screen for one circle. onCreate binds the layout's views, registers this
 * activity as the click and checkbox listener, and attaches a CircleDetailPresenter. showCircle
 * and showMembers are the CircleDetailView callbacks: they fill text and images, add member
 * avatars and show or hide sections by the viewer's privilege. User actions go back out to the
 * presenter: notice choices call setCircleType, checkbox changes call setCircleRole, and other
 * registered clicks call onButtonClick with the view id. Both callbacks rely on onCreate having
 * bound the fields first.
 */
package com.teltano.loochadroid.circle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.loochadroid.circle.presenter.CircleDetailContract;
import com.teltano.loochadroid.circle.presenter.CircleDetailPresenter;
import com.teltano.loochadroid.circle.view.CircleDetailView;
import com.teltano.loochadroid.model.server.GMembers;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.TranslationDialog;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class ActCircleDetail extends ActSlidingFrame<CircleDetailContract<CircleDetailView>> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CircleDetailView {
	LoadableImageView bannerImage;
	LoadableImageView logoImage;
	TextView nameText;
	TextView descText;
	TextView ownerNameText;
	TextView schoolText;
	CheckBox allowJoinCheck;
	View qrCodeLayout;
	View applyVerifyLayout;
	TextView applyQuestionText;
	View memberLayout;
	LinearLayout membersLayout;
	TextView memberCountText;
	View noticeLayout;
	TextView noticeText;
	View shareLayout;
	View reportLayout;
	TextView reportText;
	View profileLayout;
	ImageView profileArrow;
	TextView selfProfileText;
	TextView confirmOkText;
	View allowJoinLayout;
	ViewGroup ownerLayout;

	/**
	 * Holds the most recent notice dialog and is replaced each time showNoticeDialog runs.
	 */
	TranslationDialog dialog;

	/**
	 * Item 0 (accept) maps to setCircleType(1) and item 1 maps to setCircleType(0), the same 1/0
	 * meaning showCircle reads from receiveMsg. The label is updated locally as well as being sent
	 * to the presenter.
	 */
	private void showNoticeDialog() {
		dialog = new TranslationDialog.Builder(ActCircleDetail.this).setItems(new String[]{getString(R.string.str_accept_notice), getString(R.string.str_no_accept_msg)}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					noticeText.setText(getString(R.string.str_accept_notice));
					getPresenter().setCircleType(1);
				} else if (which == 1) {
					noticeText.setText(getString(R.string.str_no_accept_msg));
					getPresenter().setCircleType(0);
				}
			}
		}).create();
		// Taps outside the dialog do not cancel it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void showCircle(CommunityCache communityCache) {
		setHeadTitle(communityCache.name);
		// Only receiveMsg values 1 and 0 choose a label; any other value leaves noticeText as it
		// was.
		if (communityCache.receiveMsg == 1) {
			noticeText.setText(R.string.str_accept_notice);
		} else if (communityCache.receiveMsg == 0) {
			noticeText.setText(R.string.str_no_accept_msg);
		}
		// A privilege of Integer.MAX_VALUE shows the join and verify settings and hides the
		// confirm button; its text is still set to the dismiss label. showMembers treats the same
		// value specially.
		if (communityCache.getPrivilege() == Integer.MAX_VALUE) {
			allowJoinLayout.setVisibility(View.VISIBLE);
			applyVerifyLayout.setVisibility(View.VISIBLE);
			confirmOkText.setText(R.string.str_dismiss_circle);
			confirmOkText.setVisibility(View.GONE);
		} else
			if (communityCache.getPrivilege() == 52 || communityCache.getPrivilege() == 116) {
				allowJoinLayout.setVisibility(View.GONE);
				applyVerifyLayout.setVisibility(View.GONE);
				confirmOkText.setText(R.string.str_quit_circle);
			} else {
				allowJoinLayout.setVisibility(View.GONE);
				applyVerifyLayout.setVisibility(View.GONE);
				noticeLayout.setVisibility(View.GONE);
				confirmOkText.setText(R.string.str_join_circle);
			}

		ownerNameText.setText(communityCache.creatorName);
		schoolText.setText(communityCache.schoolName);
		// Type 0 checks the box and type 2 unchecks it; other types leave it unchanged. When the
		// checked state actually changes, the listener registered in onCreate fires and calls
		// setCircleRole with 0 or 2, which is the value just read.
		if (communityCache.getType() == 0) {
			allowJoinCheck.setChecked(true);
		} else if (communityCache.getType() == 2) {
			allowJoinCheck.setChecked(false);
		}
		applyQuestionText.setText(communityCache.verifyQuestion);
		// The profile row is clickable and shows its arrow only when the signed-in user id equals
		// the circle's userId. INVISIBLE keeps the arrow's space so the row does not shift.
		if (TextUtils.equals(LoochaCookie.getLoochaUserId(), communityCache.userId)) {
			profileArrow.setVisibility(View.VISIBLE);
			profileLayout.setOnClickListener(this);
		} else {
			profileArrow.setVisibility(View.INVISIBLE);
			profileLayout.setOnClickListener(null);
		}
		selfProfileText.setText(communityCache.description);
		memberCountText.setText(String.valueOf(communityCache.getMemberCount()));
		nameText.setText(communityCache.name);
		// Inserts communityId into the str_circle_id format string.
		descText.setText(String.format(getString(R.string.str_circle_id), communityCache.communityId));
		logoImage.load(communityCache.logo);
		// The banner loads the same logo URL as logoImage.
		bannerImage.load(communityCache.logo);
	}

	@Override
	public void showMembers(GMembers gMembers) {
		// Clearing first means a repeated call rebuilds the row instead of adding duplicate
		// avatars.
		membersLayout.removeAllViews();
		// Sizes are converted from dp once, outside the loop. Each avatar is a 50dp square with a
		// 9dp right margin and 4dp rounded corners.
		int photoWith = ConvertUtil.convertDpToPixel(50.0F);
		int marginRight = ConvertUtil.convertDpToPixel(9.0F);
		for (int i = 0; i < gMembers.getList().size(); i++) {
			// Members whose disabled string is exactly "true" get no avatar.
			if (TextUtils.equals(gMembers.getList().get(i).getDisabled(), "true")) {
				continue;
			}
			LoadableImageView loadableImageView = new LoadableImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(photoWith, photoWith);
			layoutParams.setMargins(0, 0, marginRight, 0);
			loadableImageView.setCornerRadius(ConvertUtil.convertDpToPixel(4.0F));
			loadableImageView.setBrokenImage(R.drawable.ic_face_avatar);
			loadableImageView.setDefaultImage(R.drawable.ic_face_avatar);
			loadableImageView.setLayoutParams(layoutParams);
			// With a null member no URL is loaded, so the avatar keeps the default image set
			// above.
			if (gMembers.getList().get(i).member != null) {
				loadableImageView.load(gMembers.getList().get(i).member.avatar);
			}
			// A privilege string equal to String.valueOf(Integer.MAX_VALUE) is inserted at index
			// 0, and all others are appended in list order. For example, [A, owner, B] becomes
			// [owner, A, B]. If several members match, the last one ends up first.
			if (gMembers.getList().get(i).privilege != null && gMembers.getList().get(i).privilege.equals(String.valueOf(Integer.MAX_VALUE))) {
				membersLayout.addView(loadableImageView, 0);
			} else {
				membersLayout.addView(loadableImageView);
			}
		}
	}

	@Override
	public String getPageId() {
		return "P_35_4";
	}

	/**
	 * Checked sends role 0 and unchecked sends role 2, the reverse of the type mapping in
	 * showCircle.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			getPresenter().setCircleRole(0);
		} else {
			getPresenter().setCircleRole(2);
		}
	}

	@Override
	public void onClick(View v) {
		// Logs the notice event before the dialog opens.
		if (v.getId() == R.id.id_circle_notice_l) {
			StatisticsAgentUtil.onEvent(ActCircleDetail.this, "E_35_4_4");
			showNoticeDialog();
		} else if (v.getId() == R.id.id_allow_join_l) {
			if (allowJoinCheck.isChecked()) {
				allowJoinCheck.setChecked(false);
			} else {
				allowJoinCheck.setChecked(true);
			}
		} else {
			// Covers the QR, verify, member, share, report, confirm and owner views, plus the
			// profile row when showCircle has registered it.
			getPresenter().onButtonClick(v.getId());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The body layout must be set before the findViewById calls below, or they find nothing.
		setBodyLayout(R.layout.layout_circle_deatil);
		bannerImage = (LoadableImageView) findViewById(R.id.id_circle_banner);
		logoImage = (LoadableImageView) findViewById(R.id.id_circle_logo);
		nameText = (TextView) findViewById(R.id.id_circle_name);
		descText = (TextView) findViewById(R.id.id_circle_desc);
		ownerNameText = (TextView) findViewById(R.id.id_circle_owner_name);
		schoolText = (TextView) findViewById(R.id.id_circle_school);
		allowJoinCheck = (CheckBox) findViewById(R.id.id_allow_join_check);
		qrCodeLayout = findViewById(R.id.id_qr_code_l);
		applyVerifyLayout = findViewById(R.id.id_apply_verify_l);
		applyQuestionText = (TextView) findViewById(R.id.id_apply_question);
		memberLayout = findViewById(R.id.id_circle_member_l);
		membersLayout = (LinearLayout) findViewById(R.id.id_circle_members_layout);
		memberCountText = (TextView) findViewById(R.id.id_circle_member_count);
		noticeLayout = findViewById(R.id.id_circle_notice_l);
		noticeText = (TextView) findViewById(R.id.id_circle_notice);
		shareLayout = findViewById(R.id.id_circle_share_l);
		reportLayout = findViewById(R.id.id_circle_report_l);
		reportText = (TextView) findViewById(R.id.id_circle_report);
		profileLayout = findViewById(R.id.id_circle_profile_l);
		// Searched inside profileLayout rather than the whole window, so it resolves to that row's
		// arrow.
		profileArrow = (ImageView) profileLayout.findViewById(R.id.id_item_detail);
		selfProfileText = (TextView) findViewById(R.id.id_self_profile);
		confirmOkText = (TextView) findViewById(R.id.id_confirm_ok);
		allowJoinLayout = findViewById(R.id.id_allow_join_l);
		ownerLayout = (ViewGroup) findViewById(R.id.id_circle_owner_l);

		allowJoinLayout.setOnClickListener(this);
		qrCodeLayout.setOnClickListener(this);
		applyVerifyLayout.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		confirmOkText.setOnClickListener(this);
		ownerLayout.setOnClickListener(this);
		allowJoinCheck.setOnCheckedChangeListener(this);
		// The presenter is attached last, after every view is bound and every listener is set.
		setPresenter(new CircleDetailPresenter());
	}
}
