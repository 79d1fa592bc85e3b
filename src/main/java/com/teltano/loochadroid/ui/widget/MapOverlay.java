/*
 * Base for a map marker that keeps its last screen point and its merge state, while subclasses
 * supply the user data. distanceTo needs updateScreenPosition on both markers first. merge folds a
 * nearby marker into this one, and resetMerge undoes the merge state of the marker it is called
 * on.
 */
package com.teltano.loochadroid.ui.widget;

import android.graphics.Point;

import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

/**
 * A user's marker on a map. Markers that come near each other on screen are merged: the first
 * one stays visible and counts the others, which are hidden until the merge is reset.
 */
public abstract class MapOverlay {

	private Point screenPoint;
	private boolean visible = true;
	private int count = 1;

	public abstract String getKey();

	public abstract String getAvatarUrl();

	public abstract LatLng getLocation();

	public abstract int getDefaultIconRes();

	public abstract Object getUserTag();

	/** How many markers this one stands for (itself and those merged into it). */
	public int getCount() {
		return count;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Whether other is the same user at the same place. */
	public boolean isSame(MapOverlay other) {
		// getKey must not return null, since equals is called on it.
		if (other == null || !getKey().equals(other.getKey())) {
			return false;
		}
		LatLng a = getLocation(), b = other.getLocation();
		// Same object, both null, or exactly equal coordinates; there is no tolerance.
		return a == b || (a != null && b != null && a.latitude == b.latitude && a.longitude == b.longitude);
	}

	public void updateScreenPosition(Projection projection) {
		screenPoint = projection.toScreenLocation(getLocation());
	}

	/** Distance on screen to other, in pixels; as far as can be while either has no position. */
	public int distanceTo(MapOverlay other) {
		if (screenPoint == null || other.screenPoint == null) {
			// Integer.MAX_VALUE puts a marker without a screen point farther away than any merge
			// distance.
			return Integer.MAX_VALUE;
		}
		double dx = screenPoint.x - other.screenPoint.x;
		double dy = screenPoint.y - other.screenPoint.y;
		// For example dx 3 and dy 4 give 5 px; the root is truncated to an int.
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	public void merge(MapOverlay other) {
		other.visible = false;
		// Counts add up: merging a marker that stands for 2 into one that stands for 1 gives 3.
		// The other marker's own count is left unchanged.
		count += other.count;
	}

	public void resetMerge() {
		visible = true;
		count = 1;
	}

	public void release() {
		// After release, distanceTo returns Integer.MAX_VALUE until the next updateScreenPosition.
		screenPoint = null;
	}
}
