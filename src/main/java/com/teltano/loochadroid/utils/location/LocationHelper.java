package com.teltano.loochadroid.utils.location;

/**
 * The locating of the map screens: their listener is LocationManager2's.
 */
public class LocationHelper {
	/**
	 * Adds nothing; any LocationManager2 listener method can be overridden.
	 */
	public interface LocationListener extends LocationManager2.LocationListener {
	}
}
