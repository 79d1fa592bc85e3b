/*
 * Runs the hotspot screens end to end against two local servers started for each test.
 * StandInServer serves the app's own services, and HotspotGateway holds the account sh001/hotpw
 * and records which IP is signed in as whom. Each test builds an activity with Robolectric,
 * follows the intent it starts by building the next activity from getNextStartedActivity, and
 * waits on background work through waitFor with small Callable conditions: a toast text, the end
 * of the network check, or an adapter count. setUp logs a fresh campus user in and clears the
 * saved hotspot redirect, so every screen must find the gateway through its own check.
 */
package com.teltano.wifi.appui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActQRCodeScanner;
import com.teltano.loochadroid.campuscloud.appui.view.AdinallNativeView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.standin.HotspotGateway;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The carrier hotspot's jobs (Sh Wi-Fi): sign in with the hotspot account, list the account's
 * devices, scan another device's QR code for it and sign out, against the hotspot's gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class ShWifiJobsTest {

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		HotspotGateway.start();
		// The gateway must be running before the account can be added. sh001/hotpw is the pair the
		// tests sign in with, and "nope" below is the wrong password.
		HotspotGateway.addAccount("sh001", "hotpw");
		CampusProfilePresenter.logout();
		TestUsers.signUp("13800000081", "Ann");
		TestUsers.logIn("13800000081");
		TestUsers.tellTheCampusService();
		// a new start of the app: no hotspot found yet
		CampusSettings.setWifiRedirect(null);
	}

	@After
	public void tearDown() {
		// Servers are stopped in the reverse order of their start.
		HotspotGateway.stop();
		StandInServer.stop();
	}

	/**
	 * Only the latest toast is compared, so a matching toast that a later one replaced does not
	 * count.
	 */
	private static Callable<Boolean> toast(final int res) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return RuntimeEnvironment.getApplication().getString(res).equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** The screen's check of the network has ended and found the hotspot. */
	private static Callable<Boolean> checked(final ActShWifi screen) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The check counts as ended only when the redirect flag is set and the screen no
				// longer holds a loader under id_check_environment.
				return CampusSettings.wifiRedirectDone && screen.getSupportLoaderManager().getLoader(R.id.id_check_environment) == null;
			}
		};
	}

	/**
	 * Fills the login form, opens the hotspot screen it starts and waits for the login's toast: the
	 * screen's resume checks the network again meanwhile, which clears and finds the hotspot's gateway anew.
	 */
	private static ActShWifi submit(ActShWifiLogin form, String account, String password, int toast) throws Exception {
		((EditText) form.findViewById(R.id.id_sh_wifi_account)).setText(account);
		((EditText) form.findViewById(R.id.id_sh_wifi_password)).setText(password);
		// With both fields filled, OK is expected to start ActShWifi. If it starts nothing, next
		// is null and the test fails on the next line.
		form.findViewById(R.id.id_sh_wifi_ok).performClick();
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(ActShWifi.class.getName(), next.getComponent().getClassName());
		// The screen is built from the very intent the form started, so whatever the form put in
		// it reaches the screen.
		ActShWifi screen = Robolectric.buildActivity(ActShWifi.class, next).setup().get();
		waitFor(toast(toast));
		return screen;
	}

	@Test
	public void signInListTheDevicesAndSignOut() throws Exception {
		// the hotspot home checks the network and finds the hotspot; until then its login tells the
		// user that the phone is not on a hotspot
		ActShWifi home = Robolectric.buildActivity(ActShWifi.class).setup().get();
		// The test waits for the check before opening the login form, so the form is reached only
		// after the hotspot has been found.
		waitFor(checked(home));
		home.findViewById(R.id.id_sh_wifi_login).performClick();
		ActShWifiLogin form = Robolectric.buildActivity(ActShWifiLogin.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		// Both fields are still empty here, so OK only toasts the account tip. The toast is read
		// without waiting because it is shown during the click.
		form.findViewById(R.id.id_sh_wifi_ok).performClick();
		assertEquals(form.getString(R.string.str_wifi_input_account_tip), ShadowToast.getTextOfLatestToast());

		ActShWifi wrong = submit(form, "sh001", "nope", R.string.str_sh_wifi_pwd_error);
		assertNull(HotspotGateway.signedIn("127.0.0.1"));

		// The screen opened by the failed try checks the network again (see submit), so the test
		// waits for that check before clicking login on it.
		waitFor(checked(wrong));
		wrong.findViewById(R.id.id_sh_wifi_login).performClick();
		ActShWifiLogin again = Robolectric.buildActivity(ActShWifiLogin.class, shadowOf(wrong).getNextStartedActivity())
				.setup().get();
		// The second try uses the right password, so the success toast is awaited and the gateway
		// then holds sh001 for this device.
		final ActShWifi screen = submit(again, "sh001", "hotpw", R.string.str_sh_wifi_login_success);
		assertEquals("sh001", HotspotGateway.signedIn("127.0.0.1"));

		screen.findViewById(R.id.id_sh_wifi_online).performClick();
		final ActShWifiOnline devices = Robolectric.buildActivity(ActShWifiOnline.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is read directly. One row means the gateway reports only this device
				// for the account.
				return devices.onlineAdapter.getCount() == 1;
			}
		});
		assertEquals("127.0.0.1", devices.onlineAdapter.items.get(0).userip);

		screen.findViewById(R.id.id_sh_wifi_logout).performClick();
		// Signing out is confirmed twice: by its toast and by the gateway no longer holding anyone
		// for 127.0.0.1.
		waitFor(toast(R.string.str_sh_wifi_logout_success));
		assertNull(HotspotGateway.signedIn("127.0.0.1"));
	}

	@Test
	public void theTitlesScanButtonOpensTheScanner() throws Exception {
		ActShWifi home = Robolectric.buildActivity(ActShWifi.class).setup().get();
		((android.view.ViewGroup) home.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		assertEquals(ActQRCodeScanner.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scanningAnotherDevicesQrCodeSignsItIn() throws Exception {
		// The account is saved beforehand because, with a scanned code, nothing is typed into the
		// form.
		CampusSettings.saveWifiLogin("sh001", "hotpw");
		// the scanner's intent for a hotspot QR code that another phone shows
		Intent scanned = new Intent(RuntimeEnvironment.getApplication(), ActShWifiLogin.class)
				.putExtra("qrcode", "https://wlan.ct10000.com/qrcodeAuth?wlanuserip=10.0.0.7&session=9");
		Activity form = Robolectric.buildActivity(ActShWifiLogin.class, scanned).setup().get();
		// Set up with the qrcode extra, the form starts ActShWifi at once. That started screen is
		// built here, and the test then waits for the scan success toast.
		Robolectric.buildActivity(ActShWifi.class, shadowOf(form).getNextStartedActivity()).setup();
		waitFor(toast(R.string.str_sh_wifi_scan_success));
		assertEquals("sh001", HotspotGateway.signedIn("10.0.0.7"));
		assertNull(HotspotGateway.signedIn("127.0.0.1"));
	}

	@Test
	public void theHomeListShowsTheSchoolsPostsAndTheListAd() throws Exception {
		// another student's topic post (as the topic editor sends it) and the operator's ad place in the list
		String bob = TestUsers.signUp("13800000082", "Bob");
		// Tag "1" is the group tag the post goes to; the list below expects it as the one school
		// post.
		post(bob, "13800000082", "1", "Sports day relay");
		StandInServer.getStore().addListAd("509");

		ActShWifi home = Robolectric.buildActivity(ActShWifi.class).setup().get();
		waitFor(checked(home));
		final ListView list = ((PullToRefreshListView) home.findViewById(R.id.id_china_telecom_passwd_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The pull-to-refresh list's adapter counts its header and footer views, so they
				// are subtracted to count data rows only. One post plus one ad gives 2.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
			}
		});
		AdinallNativeView ad = null;
		String text = "";
		// Rows are built straight from the adapter with no recycled view, starting after the
		// headers. Their order is not assumed, and each row is sorted by its type instead.
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row instanceof AdinallNativeView) {
				ad = (AdinallNativeView) row;
			} else {
				text = ((TextView) row.findViewById(R.id.id_schoolmate_msg)).getText().toString();
			}
		}
		assertEquals("Sports day relay", text);
		final WebView web = (WebView) ad.findViewById(R.id.id_main_web_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
				// The ad's WebView is filled through loadDataWithBaseURL. The wait ends once the
				// loaded HTML refers to the /web/adinall/creative/ path.
				return data != null && data.data.contains("/web/adinall/creative/");
			}
		});
	}

	/** Posts to the topic tag as the user's client does (the app's send of a group message). */
	private static void post(String user, String mobile, String tag, String text) throws Exception {
		// The path is /{user}/send/group/message/{tag}/1, where user is the id that signUp
		// returned.
		HttpURLConnection http = (HttpURLConnection) new URL("http://" + StandInServer.HOST + ":" + StandInServer.PORT
				+ "/" + user + "/send/group/message/" + tag + "/1").openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/json");
		// Basic authentication is the base64 of "mobile:password", using the password shared by
		// all TestUsers.
		http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((mobile + ":" + TestUsers.PASSWORD).getBytes("UTF-8")));
		// The text is inserted into the JSON unescaped, so it must not contain quotes or
		// backslashes.
		http.getOutputStream().write(("{\"message_type\":\"0\",\"content\":{\"content\":[{\"type\":\"0\",\"message\":\"" + text + "\"}]}}").getBytes("UTF-8"));
		// getResponseCode sends the request, and anything but 200 fails the test.
		assertEquals(200, http.getResponseCode());
		http.disconnect();
	}
}
