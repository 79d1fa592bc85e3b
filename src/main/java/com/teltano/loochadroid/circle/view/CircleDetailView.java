/*
 * Receives a circle's cached details and, in a separate call, its member list for the circle
 * detail screen.
 */
package com.teltano.loochadroid.circle.view;

import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.loochadroid.model.server.GMembers;
import com.teltano.mvp.view.BaseView;

/**
 * One circle's details and its members.
 */
public interface CircleDetailView extends BaseView {
	void showCircle(CommunityCache communityCache);

	void showMembers(GMembers gMembers);
}
