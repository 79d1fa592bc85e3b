package com.teltano.loochadroid.circle.presenter;

import com.teltano.loochadroid.circle.view.CircleChatView;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * A circle's chat.
 */
public interface CirclePresenter<V extends CircleChatView> extends BasePresenter<V> {
	/** Opens the circle's details (the menu entry). */
	void openCircleDetail(int type);

	/**
	 * Handles a click on the chat screen, told apart by the view id.
	 */
	void onViewClicked(int viewId);

	/** The next page read jumps to the unread messages. */
	void setRefreshPending(boolean refreshPending);
}
