package com.teltano.loochadroid.circle.view;

import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.mvp.view.BaseView;

/**
 * A request about a circle that a manager reviews.
 */
public interface CircleExamineView extends BaseView {
	/**
	 * The circle as kept locally, which the request is about.
	 */
	void showCircle(CommunityCache communityCache);
}
