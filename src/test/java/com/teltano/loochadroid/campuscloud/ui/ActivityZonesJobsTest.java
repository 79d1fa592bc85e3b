/*
 * Walks a campus activity's zone tree and its result pages with Robolectric. zones fills the store
 * with one singer activity per zone and an unrelated run. Tests sign users up, enroll or vote
 * through the app's processors, then open ActCampusTemplateHome or a picker. Screens are chained
 * with next, which waits for the intent a screen starts, and start, which builds the activity that
 * intent names, so a test can go home, zone picker, zone page or web result in order. pick, row
 * and rows read list dialogs and ListViews straight from their adapters.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheActivityNewInfo;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.EnrollInfo;
import com.teltano.loochadroid.model.server.campus.Province;
import com.teltano.loochadroid.ui.controls.ProvinceControl;
import com.teltano.loochadroid.model.server.campus.TelecomUser;
import com.teltano.loochadroid.provider.processor.ActivityProcessor;
import com.teltano.loochadroid.provider.processor.campus.TelecomProcessor;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.Store;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.ui.dialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.campuscloud.ui.ActivityJobsTest.find;
import static com.teltano.loochadroid.campuscloud.ui.ActivityJobsTest.shows;
import static com.teltano.loochadroid.standin.Waits.waitFor;
import static com.teltano.loochadroid.standin.TestUsers.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The zones of a campus activity (province, city, zone), the users its result goes to, and its pages. */
@RunWith(RobolectricTestRunner.class)
public class ActivityZonesJobsTest {

	/**
	 * JUnit runs this before every test and stopServer after each, so every test starts from what
	 * TestUsers.startAsNewApp sets up.
	 */
	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/**
	 * The country's singers, held in Zhejiang (not started: its cities Hangzhou and Ningbo hold it) and in Nanjing,
	 * and a run of another type in Zhejiang; answers the singers' ids.
	 */
	private static String[] zones() {
		// Each addZone links the activity in its first argument to the activity given second, a
		// province and an optional city; the run gets a province but no such link, and Tibet is a
		// province no zone uses.
		Store store = StandInServer.getStore();
		String country = store.addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 4, "China", 1 | 8);
		String zhejiang = store.addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Zhejiang", 1);
		String hangzhou = store.addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 2, "Hangzhou", 1 | 8);
		String ningbo = store.addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 2, "Ningbo", 1 | 8);
		String nanjing = store.addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 2, "Nanjing", 1 | 8);
		String run = store.addActivity("City run", 0, 1, 0x0008, 2, "Hangzhou", 1 | 8);
		String zj = store.addProvince("Zhejiang");
		String js = store.addProvince("Jiangsu");
		store.addProvince("Tibet");
		store.addZone(country, null, null, null);
		store.addZone(zhejiang, country, zj, null);
		store.addZone(hangzhou, zhejiang, zj, store.addCity(zj, "Hangzhou"));
		store.addZone(ningbo, zhejiang, zj, store.addCity(zj, "Ningbo"));
		store.addZone(nanjing, country, js, store.addCity(js, "Nanjing"));
		store.addZone(run, null, zj, null);
		// The ids come back in a fixed order: ids[0] country, ids[1] Zhejiang, ids[2] Hangzhou,
		// ids[3] Ningbo, ids[4] Nanjing; the run's id is not returned.
		return new String[] { country, zhejiang, hangzhou, ningbo, nanjing };
	}

	/** Ann opens the country's activity and its zone picker; answers the picker and the home. */
	private static Activity[] openZonePicker(String country) throws Exception {
		// The mobile is fixed, so every caller must sign up 13800000401 before calling.
		CampusJobsTest.logIn("13800000401");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActCampusTemplateHome.class);
		open.putExtra("activity_id", country);
		open.putExtra("type", "1");
		open.putExtra("title", "Campus singer");
		open.putExtra("_template", 1);
		final Activity home = start(open);
		// The switch is tapped only once the header names China, the country activity, so the
		// picker opens from a loaded page.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "China".equals(((TextView) home.findViewById(R.id.id_top_ten_zone_name)).getText().toString());
			}
		});
		home.findViewById(R.id.id_top_ten_zone_switch).performClick();
		// next waits for the intent the switch starts and start builds it; the picker must list
		// five rows, as many as the ids zones returns, with China first.
		Activity picker = start(next(home));
		final ListView zones = (ListView) picker.findViewById(R.id.id_top_zone_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(zones) == 5;
			}
		});
		assertTrue(shows(row(zones, 0), "China"));
		// Callers index the result: 0 is the picker, 1 the home that later receives its answer.
		return new Activity[] { picker, home };
	}

	@Test
	public void theProvincePickerListsTheProvincesAndHandsBackThePickedOne() throws Exception {
		signUp("13800000411", "Ann");
		TestUsers.logIn("13800000411");
		StandInServer.getStore().addProvince("Zhejiang");
		String jiangsu = StandInServer.getStore().addProvince("Jiangsu");
		// as SchoolInfoHeaderView.openProvinceSelect opens it
		ActCampusProvinceSelect picker = Robolectric.buildActivity(ActCampusProvinceSelect.class,
				new Intent(RuntimeEnvironment.getApplication(), ActCampusProvinceSelect.class).putExtra("title", "Province")).setup().get();
		// The grid sits in the private provinceControl field and is read by reflection; its
		// adapter must list exactly the two provinces added.
		final GridView grid = ReflectionHelpers.<ProvinceControl>getField(picker, "provinceControl").gridView;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		// Position 1 is the second province added, Jiangsu; the picker must finish with it in the
		// province extra, its id equal to what addProvince returned.
		grid.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		Province picked = (Province) shadowOf(picker).getResultIntent().getSerializableExtra("province");
		assertEquals("Jiangsu", picked.name);
		assertEquals(jiangsu, picked.getId());
	}

	@Test
	public void aUserPicksAProvinceThenACityThenAZoneAndTheActivityShowsIt() throws Exception {
		String[] ids = zones();
		signUp("13800000401", "Ann");
		signUp("13800000402", "Bob");
		// Bob enrolls in Ningbo, ids[3], so the home lists him once that zone is picked.
		enroll("13800000402", ids[3]);
		Activity[] screens = openZonePicker(ids[0]);
		final Activity picker = screens[0];
		final ListView zones = (ListView) picker.findViewById(R.id.id_top_zone_list);

		// the city before a province: the picker asks for the province first
		picker.findViewById(R.id.id_top_ten_zone_city).performClick();
		// Tapping city before any province must only toast select_province_first.
		assertEquals(picker.getString(R.string.select_province_first), ShadowToast.getTextOfLatestToast());
		// Index 0 of the province dialog is Zhejiang; the wait then needs three zone rows and the
		// province label set, and index 1 of the city dialog is Ningbo, leaving one row.
		pick(picker, R.id.id_top_ten_zone_province, new String[] { "Zhejiang", "Jiangsu" }, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(zones) == 3 && "Zhejiang".equals(((TextView) picker.findViewById(R.id.id_top_ten_zone_province)).getText().toString());
			}
		});
		pick(picker, R.id.id_top_ten_zone_city, new String[] { "Hangzhou", "Ningbo" }, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(zones) == 1 && shows(row(zones, 0), "Ningbo");
			}
		});
		// The only row is Ningbo, so the picker must end with RESULT_OK and ids[3] in activity_id.
		row(zones, 0).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(ids[3], shadowOf(picker).getResultIntent().getStringExtra("activity_id"));

		final Activity home = screens[1];
		Intent asked = new Intent(home, ActCampusTemplateZoneSelect.class);
		// Robolectric does not deliver the picker's result to home by itself; receiveResult looks
		// up the request home started for ActCampusTemplateZoneSelect and hands it the picker's
		// code and intent.
		shadowOf(home).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// find takes the first ListView under the decor view; the home must then name Ningbo and
		// list Bob as its one player.
		final ListView players = find(home.getWindow().getDecorView(), ListView.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Ningbo".equals(((TextView) home.findViewById(R.id.id_top_ten_zone_name)).getText().toString())
						&& rows(players) == 1 && shows(row(players, 0), "Bob");
			}
		});
	}

	@Test
	public void aZoneThatHasNotStartedListsItsOwnZonesAndOneOpensItsActivity() throws Exception {
		String[] ids = zones();
		signUp("13800000401", "Ann");
		Activity picker = openZonePicker(ids[0])[0];
		final ListView zones = (ListView) picker.findViewById(R.id.id_top_zone_list);
		// Row 1, after China, is Zhejiang; clicking it must start ActCampusTemplateZoneEmpty
		// instead of finishing with a result.
		assertTrue(shows(row(zones, 1), "Zhejiang"));
		row(zones, 1).performClick();
		Intent empty = next(picker);
		assertEquals(ActCampusTemplateZoneEmpty.class.getName(), empty.getComponent().getClassName());
		Activity own = start(empty);
		final ListView cities = find(own.getWindow().getDecorView(), ListView.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(cities) == 2;
			}
		});
		// That page lists Zhejiang's two cities, Hangzhou first, so row 1 is Ningbo, and clicking
		// it must open the home for ids[3].
		assertTrue(shows(row(cities, 0), "Hangzhou"));
		row(cities, 1).performClick();
		Intent home = next(own);
		assertEquals(ActCampusTemplateHome.class.getName(), home.getComponent().getClassName());
		assertEquals(ids[3], home.getStringExtra("activity_id"));
	}

	@Test
	public void theResultPickerListsTheSignUpsAndThePlayersByVotesAndReturnsTheOneChecked() throws Exception {
		// Ann, Bob and Cid enroll; Dan is logged in only to vote.
		final String activity = StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Zhejiang", 1 | 2 | 8);
		signUp("13800000411", "Ann");
		signUp("13800000412", "Bob");
		signUp("13800000413", "Cid");
		signUp("13800000414", "Dan");
		enroll("13800000411", activity);
		enroll("13800000412", activity);
		enroll("13800000413", activity);
		CampusJobsTest.logIn("13800000414");
		// The players come from the listing's first page and are matched by show_name: Bob gets
		// "2", Cid "1" and Ann no vote.
		for (TelecomUser player : TelecomProcessor.getInstance().fetchTelecomUsersByIndex("0", activity, "1").getList()) {
			String votes = "Bob".equals(player.show_name) ? "2" : "Cid".equals(player.show_name) ? "1" : null;
			if (votes != null) {
				ActivityProcessor.getInstance().vote(RuntimeEnvironment.getApplication(), activity, player.activity_user_id, votes, true);
			}
		}

		// Only id and groupId are set; the store's id is parsed as a long, so a non-numeric id
		// would throw here.
		CacheActivityNewInfo info = new CacheActivityNewInfo();
		info.id = Long.parseLong(activity);
		info.groupId = 0L;
		final Activity picker = start(new Intent(RuntimeEnvironment.getApplication(), ActCampusActivityResultSelect.class).putExtra("_activities_info", info));
		final ListView list = (ListView) picker.findViewById(R.id.id_result_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The sign-up tab shows first: three rows, Ann first and Cid last.
				return list.getAdapter().getCount() == 3;
			}
		});
		assertTrue(shows(row(list, 0), "Ann"));
		assertTrue(shows(row(list, 2), "Cid"));
		// Confirming with nothing checked must toast campus_activities_warning_select and keep the
		// page open.
		picker.findViewById(R.id.id_confirm_button).performClick();
		assertEquals(picker.getString(R.string.campus_activities_warning_select), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());

		// The player tab must show two rows, with Bob, who has the most votes, on top.
		picker.findViewById(R.id.id_activities_field_tab_player).performClick();
		assertEquals(2, list.getAdapter().getCount());
		View bob = row(list, 0);
		assertTrue(shows(bob, "Bob"));
		bob.findViewById(R.id.id_loocha_friends_item_check).performClick();
		picker.findViewById(R.id.id_confirm_button).performClick();
		assertTrue(picker.isFinishing());
		// logIn is called for the user it returns, whose id must be the user_id extra; it also
		// leaves Bob logged in.
		assertEquals(TestUsers.logIn("13800000412").getId(), shadowOf(picker).getResultIntent().getStringExtra("user_id"));
	}

	@Test
	public void theResultButtonOfAnActivityOpensItsResultPageWithThePlayersByVotes() throws Exception {
		// Ann and Bob enroll and Cid votes: "3" for Bob, "1" for any other player, here Ann.
		final String activity = StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Zhejiang", 2 | 4 | 8);
		signUp("13800000421", "Ann");
		signUp("13800000422", "Bob");
		signUp("13800000423", "Cid");
		enroll("13800000421", activity);
		enroll("13800000422", activity);
		CampusJobsTest.logIn("13800000423");
		for (TelecomUser player : TelecomProcessor.getInstance().fetchTelecomUsersByIndex("0", activity, "1").getList()) {
			ActivityProcessor.getInstance().vote(RuntimeEnvironment.getApplication(), activity, player.activity_user_id,
					"Bob".equals(player.show_name) ? "3" : "1", true);
		}

		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActCampusTemplateHome.class);
		open.putExtra("activity_id", activity);
		open.putExtra("type", "1");
		open.putExtra("title", "Campus singer");
		open.putExtra("_template", 1);
		final Activity home = start(open);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// isShown is true only when the button and every parent are visible, so the click
				// waits for the header to be fully shown.
				return home.findViewById(R.id.id_top_ten_header_btn_result).isShown();
			}
		});
		home.findViewById(R.id.id_top_ten_header_btn_result).performClick();
		// The result button's screen starts one more screen, which must be ActCampusActivityLink,
		// and that page's WebView loads the result.
		Activity web = start(next(home));
		Intent link = next(web);
		assertEquals(ActCampusActivityLink.class.getName(), link.getComponent().getClassName());
		Activity page = start(link);
		final WebView view = find(page.getWindow().getDecorView(), WebView.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(view).getLastLoadedUrl() != null;
			}
		});
		// The last loaded URL is fetched directly; the \A delimiter makes Scanner return the whole
		// body as one token.
		InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream();
		String result = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(result, result.contains("Campus singer"));
		// indexOf gives -1 for a missing Ann line, which also fails the comparison, so the body
		// must list Bob's 3 votes and then Ann's 1.
		assertTrue(result, result.indexOf("Bob: 3 votes") >= 0 && result.indexOf("Bob: 3 votes") < result.indexOf("Ann: 1 votes"));
	}

	/** Clicks the view until its list dialog shows, checks its items and picks one. */
	private static void pick(final Activity screen, final int view, String[] items, int which) throws Exception {
		// The one-element array carries the showing CustomDialog out of the Callable; a poll that
		// finds none taps the view again, so an early tap is retried.
		final CustomDialog[] dialog = { null };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				if (latest instanceof CustomDialog && latest.isShowing()) {
					dialog[0] = (CustomDialog) latest;
					return true;
				}
				screen.findViewById(view).performClick();
				return false;
			}
		});
		ListView list = (ListView) dialog[0].findViewById(com.teltano.loochadroid.R.id.id_dialog_content_list);
		// The item count must equal items, and each row must show the item at the same index.
		assertEquals(items.length, list.getAdapter().getCount());
		for (int i = 0; i < items.length; i++) {
			assertTrue(items[i], shows(list.getAdapter().getView(i, null, list), items[i]));
		}
		// The built row view, the position and the id all use which.
		list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
	}

	/** Signs the user up to the activity with the app's own sign-up request. */
	static void enroll(String mobile, String activity) throws Exception {
		// The callback's code starts at 1 and the wait ends only when it becomes 0, so a failed
		// sign-up leaves the wait unsatisfied.
		TestUsers.logIn(mobile);
		EnrollInfo enroll = new EnrollInfo();
		enroll.activityId = activity;
		enroll.declaration = "I sing";
		final int[] result = { 1 };
		MessageSender.getInstance().sendEnroll(enroll, new ArrayList<CacheFile>(), new DeleteCallback() {
			public void onResult(int code) {
				result[0] = code;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] == 0;
			}
		});
	}

	static Activity start(Intent intent) throws Exception {
		// The class comes from the intent's component name; asSubclass throws ClassCastException
		// if it is not an Activity, and setup then runs it to resume.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The next screen the screen starts, once it has; a late answer to an earlier session's request may have started the login screen before. */
	static Intent next(final Activity screen) throws Exception {
		final Intent[] next = { null };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Intents are pulled until one is neither null nor the login screen, and an intent
				// without a component also stops the loop. If the queue runs out right after a
				// login intent, next[0] turns null and the poll repeats.
				while (next[0] == null || next[0].getComponent() != null && ActCampusRegisterAndLogin.class.getName().equals(next[0].getComponent().getClassName())) {
					next[0] = shadowOf(screen).getNextStartedActivity();
					if (next[0] == null) {
						break;
					}
				}
				return next[0] != null;
			}
		});
		return next[0];
	}

	static View row(ListView list, int i) {
		// Row i is built through the adapter past the header views, so it needs no layout.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static int rows(ListView list) {
		// Zero while no adapter is set, so waits can poll a list that is not yet bound.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
