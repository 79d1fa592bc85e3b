/*
 * Turns the system LocationManager's callbacks into GeoLocation values, stores each as
 * GeoLocation's last position and hands it to the registered listeners. requestLocation gives one
 * fix: the cached one at once, then a single fresh update. startUpdates and stopUpdates follow the
 * device continuously. Both pick the network provider before GPS and deliver on the main looper.
 * Listeners sit in a copy-on-write list, so they can be added or removed while a fix is being
 * delivered.
 */
package com.teltano.loochadroid.utils.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.utils.LogUtil2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The place of the device, from the system's network and GPS providers, told to the listeners.
 */
public class LocationTracker implements android.location.LocationListener {
	private static final String TAG = "LocationTracker";
	/** The error when no provider is on. */
	public static final int ERROR_NO_PROVIDER = 1;
	/**
	 * Passed to requestLocationUpdates as the least time (60,000 ms) and distance (50 m) between
	 * updates.
	 */
	private static final long MIN_TIME = 60 * 1000;
	private static final float MIN_DISTANCE = 50;

	/** Told of the place of the device (under whichever name it overrides) and of failures. */
	public interface LocationListener {
		/**
		 * The defaults chain onLocationReceived → onLocationChanged → onLocationReady →
		 * onLocationUpdated, and onLocationError → onLocationFailed, so overriding any one of them
		 * receives the event; overriding an earlier one cuts off the later ones.
		 */
		default void onLocationStarted(int style) {
		}

		default void onLocationReceived(GeoLocation location) {
			onLocationChanged(location);
		}

		default void onLocationChanged(GeoLocation location) {
			onLocationReady(location);
		}

		default void onLocationReady(GeoLocation location) {
			onLocationUpdated(location);
		}

		default void onLocationUpdated(GeoLocation location) {
		}

		default void onLocationError(int code) {
			onLocationFailed(code);
		}

		default void onLocationFailed(int code) {
		}
	}

	private static LocationTracker instance;
	private final List<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();
	private boolean updating;

	public static synchronized LocationTracker getInstance() {
		if (instance == null) {
			instance = new LocationTracker();
		}
		return instance;
	}

	private LocationManager system() {
		return (LocationManager) AppContext.getInstance().getSystemService(Context.LOCATION_SERVICE);
	}

	public void addListener(LocationListener listener) {
		// Adding the same listener again is ignored, so it isn't told twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(LocationListener listener) {
		listeners.remove(listener);
	}

	/** Asks for the place once: the last known one at once, then the next one. */
	public void requestLocation() {
		LocationManager lm = system();
		String provider = provider(lm);
		// With no manager or no enabled provider, every listener gets ERROR_NO_PROVIDER and
		// nothing is requested.
		if (provider == null) {
			for (LocationListener l : listeners) {
				l.onLocationError(ERROR_NO_PROVIDER);
			}
			return;
		}
		for (LocationListener l : listeners) {
			l.onLocationStarted(0);
		}
		try {
			Location known = lm.getLastKnownLocation(provider);
			if (known != null) {
				// The cached position is delivered like a fresh one, so one request can reach
				// listeners twice: the cached position now and the new one later.
				onLocationChanged(known);
			}
			// Without location permission this throws SecurityException, which is also reported as
			// ERROR_NO_PROVIDER.
			lm.requestSingleUpdate(provider, this, Looper.getMainLooper());
		} catch (SecurityException e) {
			LogUtil2.warn(TAG, "no permission: ", e);
			for (LocationListener l : listeners) {
				l.onLocationError(ERROR_NO_PROVIDER);
			}
		}
	}

	private static String provider(LocationManager lm) {
		if (lm == null) {
			return null;
		}
		// Network is chosen whenever it is on, even when GPS is on too.
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return LocationManager.NETWORK_PROVIDER;
		}
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return LocationManager.GPS_PROVIDER;
		}
		return null;
	}

	/** Takes the place the system knows last, if any, as the last place of the device. */
	void readLastKnown() {
		LocationManager lm = system();
		String provider = provider(lm);
		if (provider == null) {
			return;
		}
		try {
			Location known = lm.getLastKnownLocation(provider);
			if (known != null) {
				GeoLocation geo = new GeoLocation(known.getLatitude(), known.getLongitude());
				geo.accuracy = known.getAccuracy();
				GeoLocation.setLastLocation(geo);
			}
		} catch (SecurityException e) {
			LogUtil2.warn(TAG, "no permission: ", e);
		}
	}

	/** Follows the place of the device until stopUpdates. */
	public synchronized void startUpdates() {
		LocationManager lm = system();
		String provider = provider(lm);
		// A second start while updating is ignored; with no provider the error is reported and
		// updating stays false.
		if (updating || provider == null) {
			if (provider == null) {
				for (LocationListener l : listeners) {
					l.onLocationError(ERROR_NO_PROVIDER);
				}
			}
			return;
		}
		try {
			lm.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
			// Set only after the request succeeds, so after a permission failure a later start can
			// try again.
			updating = true;
		} catch (SecurityException e) {
			LogUtil2.warn(TAG, "no permission: ", e);
		}
	}

	public synchronized void stopUpdates() {
		if (updating) {
			// Single requests use this same listener, so removing it also drops any pending single
			// update.
			system().removeUpdates(this);
			updating = false;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only latitude, longitude and accuracy are kept; time, altitude and the other Location
		// fields aren't copied.
		GeoLocation geo = new GeoLocation(location.getLatitude(), location.getLongitude());
		geo.accuracy = location.getAccuracy();
		GeoLocation.setLastLocation(geo);
		for (LocationListener l : listeners) {
			l.onLocationReceived(geo);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
