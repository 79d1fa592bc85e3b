/*
 * Robolectric tests drive the carrier screens against the local StandInServer and PortalStandIn,
 * seeding their stores directly and then checking what each screen lists, returns or tells. Every
 * test starts from TestUsers.startAsNewApp and stops the server afterwards, and each test uses its
 * own phone number. Results that arrive asynchronously are awaited with waitFor, which polls a
 * condition instead of sleeping a fixed time. Most screens read the logged-in user, so tests sign
 * up and log in before opening them. The telecom password test also goes through the real login
 * screen and hands its last service intent to CampusCloudService so the login holds.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.service.CampusCloudService;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPkRuleLink;
import com.teltano.loochadroid.campuscloud.ui.ActChinaTelecomOffice;
import com.teltano.loochadroid.campuscloud.ui.ActChinanetLogin;
import android.widget.ListView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.standin.PortalStandIn;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The carrier screens of the campus internet account: the telecom password, its online devices, the account binding, the online time and the broadband dial-up. */
@RunWith(RobolectricTestRunner.class)
public class CarrierScreensJobsTest {

	/**
	 * Runs before every test, so no test depends on the order in which JUnit runs them.
	 */
	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		// @After runs even when a test fails, so a failed test never leaves the server running
		// into the next one.
		StandInServer.stop();
	}

	@Test
	public void theOnlineDevicesPageListsTheAccountsDevicesAndKicksOneOff() throws Exception {
		String me = TestUsers.signUp("13800002401", "Ann");
		TestUsers.logIn("13800002401");
		// Two devices are seeded on the same address pair; the page is expected to list them in
		// this order, with PC-1 at position 0.
		StandInServer.getStore().addWifiOnline(me, "PC-1", "10.0.0.5", "10.0.0.1");
		StandInServer.getStore().addWifiOnline(me, "Pad-2", "10.0.0.6", "10.0.0.1");

		// as WifiPasswordPresenter.openOnlineDevices opens it
		ActOnlineDevicesPage page = Robolectric.buildActivity(ActOnlineDevicesPage.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActOnlineDevicesPage.class)).setup().get();
		final ListView list = page.listView;
		// The list fills after an asynchronous fetch, so reading the adapter at once could see
		// zero rows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// A null convertView makes the adapter inflate a fresh row for position 0, which is then
		// read like a drawn row.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("PC-1", ((TextView) row.findViewById(R.id.id_name)).getText().toString());
		String time = ((TextView) row.findViewById(R.id.id_time)).getText().toString();
		// The regex demands a four-digit year, then month, day, hour and minute, with no seconds;
		// the string itself is the failure message.
		assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

		// Kicking the first row off shrinks the list to one, which leaves Pad-2 at position 0 for
		// the check below.
		row.findViewById(R.id.id_kickoff_device).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals(page.getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Pad-2", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.id_name)).getText().toString());
	}

	@Test
	public void theBindPageReturnsTheAccountItsPasswordAndTheQrCode() throws Exception {
		// as QrCodeScanPresenter opens it for a scanned device code
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActInternetBind.class);
		// The qrcode extra is never typed in; it must come back unchanged in the result intent.
		intent.putExtra("qrcode", "QR-77");
		ActInternetBind bind = Robolectric.buildActivity(ActInternetBind.class, intent).setup().get();

		// Both fields are still empty here, so OK only shows the account tip and the page stays
		// open.
		bind.findViewById(R.id.id_ok).performClick();
		assertEquals(bind.getString(R.string.str_wifi_input_account_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());

		((EditText) bind.findViewById(R.id.id_login_accout)).setText("gd0001");
		((EditText) bind.findViewById(R.id.id_login_pwd)).setText("pw1");
		// With account and password filled, OK finishes the page with RESULT_OK and puts all three
		// values into the result.
		bind.findViewById(R.id.id_ok).performClick();
		assertTrue(bind.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		Intent data = shadowOf(bind).getResultIntent();
		assertEquals("gd0001", data.getStringExtra("account"));
		assertEquals("pw1", data.getStringExtra("password"));
		assertEquals("QR-77", data.getStringExtra("qrcode"));
	}

	@Test
	public void theOnlineTimePageCountsDownTheExperienceTheServerGranted() throws Exception {
		String me = TestUsers.signUp("13800002402", "Ann");
		TestUsers.logIn("13800002402");
		// as WifiExperiencePresenter.openOnlineTime opens it
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActOnlineTime.class);
		// qrcode_id names the scanned code; the server records the experience under this user and
		// this code, which the assertion below checks.
		intent.putExtra("qrcode_id", "QR-9");
		final ActOnlineTime page = Robolectric.buildActivity(ActOnlineTime.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The pattern matches 00:29:50 to 00:29:59 only, so the count must have started
				// near half an hour and already ticked down; a frozen 00:30:00 fails.
				return page.timeView.getText().toString().matches("00:29:5\\d");
			}
		});
		assertTrue(StandInServer.getStore().hasWifiExperience(me, "QR-9"));
		// the count goes on past the page (its presenter never stops it): end it here
		ReflectionHelpers.setField(page.getPresenter(), "timerRunning", false);
	}

	@Test
	public void theTelecomPasswordPageShowsThePasswordOfTheAccountTheCarrierBoundAndTakesItsOffer() throws Exception {
		// The user is only signed up here; the login runs through the login screen itself.
		String me = TestUsers.signUp("13800002403", "Ann");
		// the login screen loads the user's own profile, which carries the user's Wi-Fi rights
		final ActCampusRegisterAndLogin login = Robolectric.buildActivity(ActCampusRegisterAndLogin.class).setup().get();
		((EditText) login.findViewById(R.id.id_login_accout)).setText("13800002403");
		((EditText) login.findViewById(R.id.id_login_pwd)).setText(TestUsers.PASSWORD);
		login.findViewById(R.id.id_login_submit).performClick();
		// Finishing alone is not enough: the wait also needs the stored profile to carry the Wi-Fi
		// right, or the password page could open without it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() && CampusSettings.getSelfStudent().canGetWifiPassword();
			}
		});
		// the screen tells the campus service (its last start), which keeps the user signed in
		Intent loggedIn = null;
		// getNextStartedService hands out each started intent once, in order, so the loop stops at
		// null with loggedIn holding the last start.
		for (Intent started; (started = shadowOf(login).getNextStartedService()) != null; ) {
			loggedIn = started;
		}
		// startCommand with flags 0 and start id 1 delivers that intent to a newly created
		// service, as a real start would.
		Robolectric.buildService(CampusCloudService.class, loggedIn).create().startCommand(0, 1);

		// The first advert has a link and the button text Order; the second has no link and the
		// text Take, and takeOffer taps that second one.
		StandInServer.getStore().addTelecomAdvert(28, "Campus 100M", "A month of fibre", null, "Order", "http://127.0.0.1:18080/web/plan");
		StandInServer.getStore().addTelecomAdvert(24, "Free flow", "1G a month", null, "Take", null);

		ActESurfing surfing = Robolectric.buildActivity(ActESurfing.class).setup().get();
		surfing.findViewById(R.id.id_school_internet_pwd).performClick();
		Intent next = shadowOf(surfing).getNextStartedActivity();
		assertEquals(ActGetTelecomPassword.class.getName(), next.getComponent().getClassName());
		final ActGetTelecomPassword page = Robolectric.buildActivity(ActGetTelecomPassword.class, next).setup().get();
		// Idling the main looper runs the posted start-up work first, so isFinishing reflects
		// whether the page closed itself.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isFinishing());
		// the carrier's offer shows in the page's list, its button kept by its type
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// One child view per seeded advert; fewer than two means the offers are not read
				// yet.
				return page.itemsContainer.getChildCount() == 2;
			}
		});
		View offer = page.itemsContainer.getChildAt(0);
		assertEquals("Campus 100M", ((TextView) offer.findViewById(R.id.id_name)).getText().toString());
		assertEquals("Order", ((TextView) offer.findViewById(R.id.id_get_password_content_tip)).getText().toString());
		// an offer's job is taken for the account the carrier bound
		takeOffer(page, R.string.JOB_ACCOUNT_ERR);

		// the password is asked for before the carrier bound the user's Wi-Fi account: the first step stays
		page.findViewById(R.id.id_confirm_button_step_1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The query loader is gone once the query is done, whichever way it ended; only
				// then is the still-visible first step a real result.
				return page.getSupportLoaderManager().getLoader(R.id.id_query_password) == null;
			}
		});
		assertEquals(View.VISIBLE, page.findViewById(R.id.id_confirm_button_step_1).getVisibility());
		// bound by the carrier, the account's password shows
		StandInServer.getStore().bindTelecomWifi(me, "wifi-8813");
		page.findViewById(R.id.id_confirm_button_step_1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) page.findViewById(R.id.id_get_password_result)).getText().toString().contains("wifi-8813");
			}
		});
		// Once bound, the second offer is taken; taking it again reports it as submitted.
		takeOffer(page, R.string.JOB_SUCCESS);
		takeOffer(page, R.string.JOB_SUBMITTED);
		// takeOffer already waited for the JOB_SUBMITTED string as the latest toast, so this
		// passes only if that resource reads exactly as this literal.
		assertEquals("您已领取过该任务", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the job offer's button and waits for what the page tells. */
	static void takeOffer(final ActGetTelecomPassword page, final int told) throws Exception {
		// Clearing toasts stops an earlier toast with the same text from ending the wait below at
		// once.
		ShadowToast.reset();
		// the list is drawn anew when the page's offers are read again
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.itemsContainer.getChildCount() == 2;
			}
		});
		// Index 1 is the second advert, the one seeded without a link.
		page.itemsContainer.getChildAt(1).findViewById(R.id.id_get_password_content_tip).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getString(told).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void theTelecomBroadbandDialsUpWithTheAccountsPassword() throws Exception {
		// The portal is separate from StandInServer, so it is started here and stopped in finally
		// even when an assertion fails.
		PortalStandIn.start();
		try {
			// The third argument is passed to PortalStandIn as given.
			PortalStandIn.addAccount("20240001", "pw123", 0);
			// started by its intent: nothing in the app starts it
			final ActChinanetLogin page = Robolectric.buildActivity(ActChinanetLogin.class).setup().get();
			final TextView tip = page.findViewById(R.id.chinanet_tip);
			((EditText) page.findViewById(R.id.chinanet_username)).setText("20240001");
			((EditText) page.findViewById(R.id.chinanet_psw)).setText("nope");
			// The wrong password must end in the failure toast before the right one is tried.
			page.findViewById(R.id.chinanet_connect).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return page.getString(R.string.chinanet_connect_fail).equals(ShadowToast.getTextOfLatestToast());
				}
			});
			((EditText) page.findViewById(R.id.chinanet_psw)).setText("pw123");
			page.findViewById(R.id.chinanet_connect).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Success shows in the tip text view, not as a toast, so the wait reads the
					// view.
					return page.getString(R.string.chinanet_connection_success).equals(tip.getText().toString());
				}
			});
		} finally {
			PortalStandIn.stop();
		}
	}

	@Test
	public void theTelecomOfficeShowsTheBalanceOfTheUsersLine() throws Exception {
		TestUsers.signUp("13800002404", "Ann");
		TestUsers.logIn("13800002404");
		TestUsers.tellTheCampusService();
		// The line is keyed by the user's phone number; its balance 42.50 must appear on the page
		// fetched below.
		StandInServer.getStore().addTelecomLine("13800002404", "42.50", "100M", "Campus 59", "18.00");

		ActChinaTelecomOffice office = Robolectric.buildActivity(ActChinaTelecomOffice.class).setup().get();
		office.findViewById(R.id.id_telecom_office_balance).performClick();
		// The balance button opens ActCampusPkRuleLink with the page address in its intent_url
		// extra.
		Intent page = shadowOf(office).getNextStartedActivity();
		assertEquals(ActCampusPkRuleLink.class.getName(), page.getComponent().getClassName());
		// the page the office's web view loads: the account sealed with the asset's certificate, opened by the office's key
		String url = page.getStringExtra("intent_url");
		// The address must point at the local machine, or the test could not fetch it from the
		// local server.
		assertTrue(url, url.startsWith("http://127.0.0.1:"));
		// With \A as the delimiter the whole body is one token, so a single next() returns the
		// entire page.
		java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(in.next().contains("13800002404 balance: 42.50"));
		// Closing the Scanner also closes the stream it reads from.
		in.close();
	}
}
