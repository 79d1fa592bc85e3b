package com.teltano.loochadroid.utils.location;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * A place on the earth (degrees), and the last place of the device that LocationTracker got. It is
 * an android.location.Location too (the ad libraries take it as one).
 */
public class GeoLocation extends Location implements Serializable {
	private static final long serialVersionUID = 1L;
	private static volatile GeoLocation last;

	public double latitude;
	public double longitude;
	/** The same as latitude and longitude. */
	public double lat;
	public double lng;
	/** In metres; 0 when not known. */
	public float accuracy;

	public GeoLocation(double latitude, double longitude) {
		super("geo");
		setLatitude(latitude);
		setLongitude(longitude);
		this.latitude = latitude;
		this.longitude = longitude;
		this.lat = latitude;
		this.lng = longitude;
	}

	/**
	 * The last place of the device, or null when none is known yet: before any came to
	 * LocationTracker, the one the system knows last.
	 */
	public static GeoLocation getLastLocation() {
		if (last == null) {
			LocationTracker.getInstance().readLastKnown();
		}
		return last;
	}

	static void setLastLocation(GeoLocation location) {
		last = location;
	}

	public LatLng toLatLng() {
		return new LatLng(latitude, longitude);
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}

	/**
	 * Location is not serializable and has no no-arg constructor, so a GeoLocation is written as
	 * its Place, which reads back as a GeoLocation.
	 */
	private Object writeReplace() {
		return new Place(latitude, longitude, accuracy);
	}

	private static class Place implements Serializable {
		private static final long serialVersionUID = 1L;
		private final double latitude;
		private final double longitude;
		private final float accuracy;

		Place(double latitude, double longitude, float accuracy) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.accuracy = accuracy;
		}

		private Object readResolve() {
			GeoLocation location = new GeoLocation(latitude, longitude);
			location.accuracy = accuracy;
			return location;
		}
	}
}
