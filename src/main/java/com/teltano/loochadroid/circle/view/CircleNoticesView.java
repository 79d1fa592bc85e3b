package com.teltano.loochadroid.circle.view;

import com.teltano.loochadroid.circle.cache.CircleNoticeCache;
import com.teltano.loochadroid.model.server.CommunityNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * The circle notices in two tabs: requests to answer, and messages.
 */
public interface CircleNoticesView extends CircleListView {
	void switchTab(boolean isLeftTab);

	/**
	 * isClear drops the notices shown before adding these; otherwise they are added to the list.
	 */
	void showNotices(List<CircleNoticeCache> notices, boolean isClear);

	/**
	 * isClear tells whether the list was cleared, so that the empty page replaces it.
	 */
	void showEmptyPage(boolean isClear);

	void setTitleGroupVisible(boolean visible);

	/** Whether there are requests (types 1-3); without them the page is the messages. */
	void setHasNotices(boolean hasNotices);

	void setFooterVisibility(boolean leftOrRight, boolean visible, boolean defaultVisible);

	/** The ids of the notices read on this screen. */
	ArrayList<String> ensureCommentView();

	/** The notices read on this screen, to be reported read. */
	ArrayList<CommunityNotice> getNotices();

	/**
	 * Called after notices are read, so that their count drops.
	 */
	void refreshNoticeCount();
}
