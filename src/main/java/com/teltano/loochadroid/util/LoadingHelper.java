/*
 * Builds in code a row holding a reward count and up to six avatars, and puts it into the parent
 * in place of a view stub when init() is called. The setters store the message id, the owner flag,
 * the two visibility flags and the reward count, and those that affect the display call update().
 * update() does nothing until init() has built the row, and init() runs update() once, so values
 * set before init() still show. A tap starts the reward-record screen with the message id and the
 * owner flag.
 */
package com.teltano.loochadroid.util;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActAwardRecord;
import com.teltano.loochadroid.model.server.RewardCount;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * The reward block of a post's detail, put in place of a view stub: how many rewarded the post
 * and the avatars of the first of them; a tap opens the list of the rewards of the message
 * (ActAwardRecord). It shows only when there are rewards and the post takes rewards.
 */
public class LoadingHelper {

	static final int MAX_AVATARS = 6;

	private final ViewStub stub;
	private LinearLayout root;
	private TextView countView;
	private LinearLayout avatarRow;

	private String messageId;
	private boolean owner;
	private boolean showReward = true;
	private boolean visible = true;
	private RewardCount rewardCount;

	public LoadingHelper(ViewStub stub) {
		this.stub = stub;
	}

	/** Puts the block in place of the stub (hidden until there are rewards). */
	public void init() {
		// init() builds the block at most once, and only while the stub still sits in a parent;
		// otherwise the block is never built and every update() returns early.
		if (root != null || stub == null || !(stub.getParent() instanceof ViewGroup)) {
			return;
		}
		Context context = stub.getContext();
		float density = context.getResources().getDisplayMetrics().density;
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (10 * density);
		root.setPadding(pad, pad, pad, pad);
		countView = new TextView(context);
		countView.setPadding(0, 0, pad, 0);
		root.addView(countView);
		avatarRow = new LinearLayout(context);
		avatarRow.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(avatarRow);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageId == null) {
					return;
				}
				Intent intent = new Intent(v.getContext(), ActAwardRecord.class);
				intent.putExtra("message_id", messageId);
				intent.putExtra("is_owner", owner);
				CampusActivityManager.startActivityWithCheck(v.getContext(), intent);
			}
		});
		// The stub's index and layout params are reused so the block takes the stub's place and
		// size in the parent; removeViewInLayout drops the stub without asking for a layout pass
		// of its own.
		ViewGroup parent = (ViewGroup) stub.getParent();
		int index = parent.indexOfChild(stub);
		ViewGroup.LayoutParams lp = stub.getLayoutParams();
		parent.removeViewInLayout(stub);
		if (lp != null) {
			parent.addView(root, index, lp);
		} else {
			parent.addView(root, index);
		}
		update();
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public boolean isOwner() {
		return owner;
	}

	public void setShowReward(boolean show) {
		this.showReward = show;
		update();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		update();
	}

	public void setRewardCount(RewardCount rewardCount) {
		this.rewardCount = rewardCount;
		update();
	}

	private void update() {
		if (root == null) {
			return;
		}
		boolean hasRewards = rewardCount != null && rewardCount.count > 0;
		// The block shows only when it is set visible, rewards are allowed and the count is
		// positive; for example, a count of 0 hides it even when both flags are true, and the old
		// text and avatars are left as they were.
		root.setVisibility(visible && showReward && hasRewards ? View.VISIBLE : View.GONE);
		if (!hasRewards) {
			return;
		}
		Context context = root.getContext();
		countView.setText(context.getString(R.string.str_award_list) + " " + rewardCount.count);
		avatarRow.removeAllViews();
		if (rewardCount.avatars == null) {
			return;
		}
		float density = context.getResources().getDisplayMetrics().density;
		int size = (int) (28 * density);
		// Avatars are rebuilt on each update and capped at MAX_AVATARS, so eight avatars show six
		// and three show all three.
		int n = Math.min(MAX_AVATARS, rewardCount.avatars.size());
		for (int i = 0; i < n; i++) {
			LoadableImageView avatar = new LoadableImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = (int) (4 * density);
			avatarRow.addView(avatar, lp);
			avatar.load(rewardCount.avatars.get(i));
		}
	}
}
