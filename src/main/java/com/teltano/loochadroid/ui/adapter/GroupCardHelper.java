package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.ui.ActNewGroupGroupDetail;
import com.teltano.loochadroid.model.server.Notice;
import com.teltano.loochadroid.util.CampusActivityManager;

/**
 * Opens a group's card (its detail screen), for the group itself, its id, or a notice about it
 * (an invitation, by the owner or a member).
 */
public class GroupCardHelper {

	public static void openGroupCard(Context context, CacheGroup group) {
		// Only the group: no notice, not an owner's invitation, opened in the current task.
		openGroupCard(context, group, null, null, false, 0);
	}

	public static void openGroupCard(Context context, String groupId) {
		openGroupCard(context, null, groupId, null, false, 0);
	}

	/**
	 * The card of group (or of the group groupId), for notice when it is about one; ownerInvite
	 * tells whether the owner sent the invitation. mode 1 opens the card as a new screen even
	 * from outside an activity.
	 */
	public static void openGroupCard(Context context, CacheGroup group, String groupId, Notice notice, boolean ownerInvite, int mode) {
		Intent intent = new Intent(context, ActNewGroupGroupDetail.class);
		if (group != null) {
			intent.putExtra("cache_group", group);
			intent.putExtra("group_Id", group.id);
		}
		// A given groupId replaces the id taken from group.
		if (groupId != null) {
			intent.putExtra("group_Id", groupId);
		}
		if (notice != null) {
			intent.putExtra("notice", notice);
		}
		// Put even when false.
		intent.putExtra("is_owner_invate", ownerInvite);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an activity.
		if (mode == 1) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		CampusActivityManager.startActivity(context, intent);
	}
}
