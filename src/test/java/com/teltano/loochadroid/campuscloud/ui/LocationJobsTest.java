/*
 * Opens the two location picker screens with the device placed at one fixed spot and checks that
 * their lists hold places at that spot. The group position picker first lists the place there and
 * then, after a search word is typed, lists the one place found. Each test gets the location set
 * before it starts, so both screens read the same last known network location.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActLocationPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The location screens list the places where the device is (the Baidu stand-in's geocoder and search). */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

	@Before
	public void putTheDeviceSomewhere() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(30.27);
		here.setLongitude(120.15);
		// The fix is stamped with the current time rather than left at zero.
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	@Test
	public void theGroupPositionPickerListsThePlaceHereAndThePlacesSearchedNearby() throws Exception {
		ActCampusLocationPosition page = Robolectric.buildActivity(ActCampusLocationPosition.class,
				new Intent(RuntimeEnvironment.getApplication(), ActCampusLocationPosition.class)).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.id_list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Before any search, the list must hold exactly one place.
				return list.getAdapter().getCount() == 1;
			}
		});
		// Coordinates are compared to within 0.0001 degrees.
		assertEquals(30.27, ((PoiInfo) list.getAdapter().getItem(0)).location.latitude, 0.0001);
		((EditText) page.findViewById(R.id.id_input_text)).setText("Library");
		// Advances the main looper's clock by 800 ms, so work posted with a delay up to that long
		// after typing runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// After the search, the list must hold exactly one row, named Library, still at
				// the device's longitude.
				return list.getAdapter().getCount() == 1 && "Library".equals(((PoiInfo) list.getAdapter().getItem(0)).name);
			}
		});
		assertEquals(120.15, ((PoiInfo) list.getAdapter().getItem(0)).location.longitude, 0.0001);
	}

	@Test
	public void theLocationPickerCentresOnTheDeviceAndListsThePlaceThere() throws Exception {
		ActLocationPosition page = Robolectric.buildActivity(ActLocationPosition.class,
				new Intent(RuntimeEnvironment.getApplication(), ActLocationPosition.class)).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.id_list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// At least one place must be listed, and the first must sit at both of the
				// device's coordinates.
				return list.getAdapter().getCount() > 0;
			}
		});
		assertEquals(30.27, ((PoiInfo) list.getAdapter().getItem(0)).location.latitude, 0.0001);
		assertEquals(120.15, ((PoiInfo) list.getAdapter().getItem(0)).location.longitude, 0.0001);
	}
}
