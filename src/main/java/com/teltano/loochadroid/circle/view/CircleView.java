package com.teltano.loochadroid.circle.view;

import com.teltano.loochadroid.circle.cache.CircleItem;
import com.teltano.loochadroid.model.server.RecommendSchool;
import com.teltano.loochadroid.model.server.campus.UserEntity;

import java.util.List;

/**
 * A school's circle page: the user's circles, the school's other circles, the recommended
 * stations, and the station's manager.
 */
public interface CircleView extends CircleListView {
	void setStationTitle(String name);

	/**
	 * isMore tells whether the school has more circles than the ones given.
	 */
	void setMyCircles(List<CircleItem> myCircles, boolean isMore);

	void setOtherCircles(List<CircleItem> otherCircles, boolean isMore);

	void setRecommendSchools(List<RecommendSchool> recommendSchools, boolean isMore);

	/**
	 * creator is the station's manager, shown together with whether the user is that manager.
	 */
	void showManagerState(boolean isManager, UserEntity creator);

	void markRead(CircleItem item);

	void setNoticeText(String text);
}
