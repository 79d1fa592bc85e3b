package com.teltano.loochadroid.circle.view;

import android.database.Cursor;

/**
 * A circle's chat: the messages, the banner, the unread count and the circle it is about.
 */
public interface CircleChatView extends CircleListView {
	/** The circle the messages are sent to. */
	void insertText(String communityId);

	/** The circle's name. */
	void onTextChanged(String name);

	/**
	 * The cursor holds the chat's current window, widened by PAGE_SIZE at each load of more.
	 */
	void showMessages(Cursor data, boolean reset);

	void showBanner(String avatar, String banner, int bannerUnreadCount, String type);

	void showUnreadCount(int count);

	void scrollToMessage(int index);

	void markLoadingMore();
}
