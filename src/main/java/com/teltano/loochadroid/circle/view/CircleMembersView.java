package com.teltano.loochadroid.circle.view;

import com.teltano.loochadroid.circle.cache.ApplyItem;

import java.util.List;

/**
 * A circle's members: its team (owner and managers) and its ordinary members; in select mode the
 * user picks members from it.
 */
public interface CircleMembersView extends CircleListView {
	/**
	 * circleOwnerId and adminIds mark who in the two lists is the owner and who is a manager.
	 */
	void showMembers(List<ApplyItem> teamMembers, List<ApplyItem> groupMembers, String circleOwnerId, List<String> adminIds);

	void setSelectMode(boolean selectMode);
}
