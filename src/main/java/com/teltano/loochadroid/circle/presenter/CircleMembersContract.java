/*
 * Presenter contract for a circle's member screen. The view reports tab changes, keyword edits and
 * requests to chat with, remove or change the state of a member, and the presenter returns the
 * picked users when it finishes.
 */
package com.teltano.loochadroid.circle.presenter;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.cache.ApplyItem;
import com.teltano.loochadroid.circle.view.CircleMembersView;
import com.teltano.mvp.presenter.BasePresenter;

import java.util.ArrayList;

/**
 * A circle's members: searched, removed, made managers or not, or picked.
 */
public interface CircleMembersContract<V extends CircleMembersView> extends BasePresenter<V> {
	void onTabSelected(int position);

	void onKeywordChanged(String keyword);

	void onChatRequested(CacheUser cacheUser);

	void onDeleteRequested(ApplyItem applyItem);

	void onStateChangeRequested(ApplyItem applyItem, int type);

	/** The picked members are handed back to the screen that asked. */
	void finishWithUsers(ArrayList<CacheUser> cacheUsers);
}
