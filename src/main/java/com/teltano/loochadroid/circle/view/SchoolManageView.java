package com.teltano.loochadroid.circle.view;

import com.teltano.loochadroid.circle.cache.CircleItem;

import java.util.List;

/**
 * The circles of a school as its station manager manages them.
 */
public interface SchoolManageView extends CircleListView {
	/**
	 * append adds the circles after those shown; otherwise they replace the list.
	 */
	void updateCircles(List<CircleItem> circleItems, boolean append);
}
