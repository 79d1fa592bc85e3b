/*
 * Drives two paths through the app's screens. In the first, a place is picked and sent in a
 * personal chat, then opened by the friend on a map screen that must centre on the sender's spot
 * rather than the friend's own. In the second, the traffic chart in settings must show totals that
 * match the values its charts hold after the push connection has signed in. Private helpers set
 * the device location, lay a screen out at a fixed size, and find views by a function tag or
 * within list rows. Befriending and finding started screens come from ChatRoomJobsTest.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActLocationPosition;
import com.teltano.loochadroid.campuscloud.appui.ActPersonalChat;
import com.teltano.loochadroid.campuscloud.appui.ActWeLocation;
import com.teltano.loochadroid.campuscloud.appui.view.CommonMapView;
import com.teltano.loochadroid.net.ConnectionService;
import com.teltano.loochadroid.net.LoochaPushClient;
import com.teltano.loochadroid.standin.PushServer;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.mvp.view.CommentPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.campuscloud.ui.CampusJobsTest.logIn;
import static com.teltano.loochadroid.standin.Waits.waitFor;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.befriend;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.opened;
import static com.teltano.loochadroid.standin.TestUsers.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A place sent in a chat and shown to the friend; the settings' flow chart; the award record of a post. */
@RunWith(RobolectricTestRunner.class)
public class PlaceAndRecordsJobsTest {

	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	private static void putTheDeviceAt(double latitude, double longitude) {
		// Both GPS and network are enabled, but the last known location is set only for the
		// network provider.
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	private static void layOut(Activity screen) {
		View page = screen.getWindow().getDecorView();
		// Measures and lays out the whole window at exactly 480 by 800 pixels, so its views get
		// real sizes and positions before they are found or clicked.
		page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 480, 800);
	}

	/** The first view under root whose id_content tag is the function, or null. */
	private static View function(View root, CommentPanel.CommentFunction item) {
		// The tag is compared by identity, so it must be the same enum constant. The search is
		// depth first, with the root checked before its children.
		if (root.getTag(R.id.id_content) == item) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = function(((ViewGroup) root).getChildAt(i), item);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first visible view with the id in the list's rows, or null. */
	private static View inRows(ListView list, int id) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with no view to reuse, so the found view belongs to a new
			// row. Clicking it runs the listeners the adapter set on it.
			View found = list.getAdapter().getView(i, null, list).findViewById(id);
			// A row whose view with that id is hidden is passed over.
			if (found != null && found.getVisibility() == View.VISIBLE) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aPlaceSentInAChatShowsWhereTheSenderWas() throws Exception {
		final String ann = signUp("13800002101", "Ann");
		final String bob = signUp("13800002102", "Bob");
		befriend("13800002102", ann, "13800002101", bob);

		// Ann, at the lake, sends her place from the chat's panel
		putTheDeviceAt(30.25, 120.14);
		logIn("13800002101");
		ActPersonalChat chat = Robolectric.buildActivity(ActPersonalChat.class,
				new Intent().putExtra("chat_friend", new ChatFriend(bob, "Bob", null))).setup().get();
		chat.findViewById(R.id.comment_view_tab_function).performClick();
		// Before the place function is looked up, the looper is idled and the window laid out, so
		// the panel's items exist and have sizes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		layOut(chat);
		layOut(chat);
		function(chat.getWindow().getDecorView(), CommentPanel.CommentFunction.POSITION).performClick();
		// The place function starts the location picker; opened finds that start among the chat's
		// started screens.
		final ActLocationPosition picker = Robolectric.buildActivity(ActLocationPosition.class, opened(chat, ActLocationPosition.class)).setup().get();
		final ListView places = (ListView) picker.findViewById(R.id.id_list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return places.getAdapter().getCount() > 0;
			}
		});
		layOut(picker);
		((ViewGroup) picker.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		// After the picker's first title button is tapped, the picker must finish.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picker.isFinishing();
			}
		});
		// A pause in real time before the test switches to Bob.
		Thread.sleep(1500);

		// Bob, in another town, opens the place from his chat with Ann
		putTheDeviceAt(31.23, 121.47);
		logIn("13800002102");
		ActPersonalChat bobChat = Robolectric.buildActivity(ActPersonalChat.class,
				new Intent().putExtra("chat_friend", new ChatFriend(ann, "Ann", null))).setup().get();
		final ListView messages = ((com.handmark.pulltorefresh.library.PullToRefreshListView) bobChat.findViewById(R.id.list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until a row shows a visible place thumbnail, which is the place message
				// from Ann.
				return inRows(messages, R.id.id_location_thumb) != null;
			}
		});
		inRows(messages, R.id.id_location_thumb).performClick();
		ActWeLocation place = Robolectric.buildActivity(ActWeLocation.class, opened(bobChat, ActWeLocation.class)).setup().get();
		layOut(place);
		final CommonMapView map = FriendsAndGroupsJobsTest.find(place.getWindow().getDecorView(), CommonMapView.class);
		assertNotNull(map);
		// Idling, pausing in real time and idling again gives the map time to move to its target
		// before its status is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		MapStatus status = map.getBaiduMap().getMapStatus();
		// The map centre must be Ann's 30.25, 120.14 to within 0.001, not Bob's 31.23, 121.47.
		assertEquals(30.25, status.target.latitude, 0.001);
		assertEquals(120.14, status.target.longitude, 0.001);
		// Ann's place is labelled with its address, as her picker found it there
		assertEquals(place.getIntent().getStringExtra("address"), FriendsAndGroupsJobsTest.find(map, TextView.class).getText().toString());
		// The address text begins with Ann's latitude written out, 30.25.
		assertTrue(place.getIntent().getStringExtra("address").startsWith("30.25"));
	}

	@Test
	public void theFlowChartShowsTheTrafficOfThePushConnection() throws Exception {
		// The push server runs only inside this test. The finally block frees the client and stops
		// the server even when an assertion fails.
		PushServer.start();
		try {
			signUp("13800002111", "Ann");
			// the login opens the push connection, which signs in: its bytes are the app's traffic
			logIn("13800002111");
			// The chart is opened only once the push connection is up.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ConnectionService.getInstance().isConnected();
				}
			});
			ActLoochaSettings settings = Robolectric.buildActivity(ActLoochaSettings.class).setup().get();
			settings.findViewById(R.id.id_campus_setting_traffic).performClick();
			ActCampusFlowChart chart = Robolectric.buildActivity(ActCampusFlowChart.class, opened(settings, ActCampusFlowChart.class)).setup().get();
			// each chart shows what came in and went out on its network, and its total below it
			float all = 0;
			int[][] views = { { R.id.id_campus_chart_wifi, R.id.id_campus_flow_total_wifi, R.string.str_settings_flow_wifi_text },
					{ R.id.id_campus_chart_3g, R.id.id_campus_flow_total_3g, R.string.str_settings_flow_3g_text } };
			for (int[] view : views) {
				// The chart views keep their values in private lists, which are read through
				// reflection; only the first entry of each list is used.
				List<Float> received = ReflectionHelpers.getField(chart.findViewById(view[0]), "downloadValues");
				List<Float> sent = ReflectionHelpers.getField(chart.findViewById(view[0]), "updateValues");
				// all sums both networks, so the final check needs traffic on at least one
				// network, not on each.
				all += received.get(0) + sent.get(0);
				// The shown total is received plus sent, formatted to two decimals, followed by
				// MB, and placed in the network's string. For example, 0.004 and 0.003 make 0.007,
				// shown as 0.01MB. String.format here uses the default locale.
				assertEquals(chart.getString(view[2], String.format("%.2f", received.get(0) + sent.get(0)) + "MB"),
						((TextView) chart.findViewById(view[1])).getText().toString());
			}
			assertTrue(all > 0);
		} finally {
			LoochaPushClient.getInstance().freePushClient();
			PushServer.stop();
		}
	}
}
