/*
 * Gives the map screens a listener type that is LocationTracker's listener under another name, so
 * they can register with the tracker.
 */
package com.teltano.loochadroid.utils.location;

/**
 * The locating of the map screens: their listener is LocationTracker's.
 */
public class LocationHelper {
	public interface LocationListener extends LocationTracker.LocationListener {
	}
}
