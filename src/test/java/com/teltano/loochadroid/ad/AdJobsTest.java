package com.teltano.loochadroid.ad;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teltano.loochadroid.campuscloud.ActLoochaCampusNav;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.appui.view.AdinallWebView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ads of the ad network the app's settings name (adinall), served by the stand-in server's plain
 * ad server: the splash ad that the guide page names (509) shows in the launcher, and a tap on it
 * opens its landing page and is tracked.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		// Each test starts with no logged-in user.
		CampusProfilePresenter.logout();
		// each test is a new start of the app, whose launcher page is enabled (an earlier test's launcher, in
		// this same JVM, turned it off when it showed its page)
		com.teltano.loochadroid.LoochaCookie.setChatEnabled(true);
	}

	@After
	public void stopServer() {
		// Logging out again keeps the user from carrying into the next test in this JVM.
		CampusProfilePresenter.logout();
		StandInServer.stop();
	}

	@Test
	public void theSplashAdShowsAndItsTapOpensTheLandingPage() throws Exception {
		TestUsers.signUp("13800000091", "Ann");
		TestUsers.logIn("13800000091");
		TestUsers.tellTheCampusService();
		StandInServer.getStore().addGuidePage("3", "509");
		PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "location_province", "Guangdong");

		// the first start after an install shows the guide; the next one shows the splash ad
		Robolectric.buildActivity(ActLoochaCampusNav.class).setup();
		ActLoochaCampusNav nav = Robolectric.buildActivity(ActLoochaCampusNav.class).setup().get();
		final ViewGroup container = nav.findViewById(R.id.id_container1);
		// The ad view is added later and loads its markup asynchronously, so the test waits until
		// it holds an <img>.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (container.getChildCount() == 0) {
					return false;
				}
				ShadowWebView.LoadDataWithBaseURL data = shadowOf(web(container)).getLastLoadDataWithBaseURL();
				return data != null && data.data.contains("<img");
			}
		});
		WebView web = web(container);
		String markup = shadowOf(web).getLastLoadDataWithBaseURL().data;
		Matcher img = Pattern.compile("src=\"([^\"]+)\"").matcher(markup);
		assertTrue(img.find());
		// The image URL from the markup must be served and must start like a PNG.
		byte[] picture = fetch(img.group(1));
		assertEquals((byte) 0x89, picture[0]);
		assertEquals('P', picture[1]);

		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(markup);
		assertTrue(link.find());
		final String landing = link.group(1);
		// The ad id is the landing URL's last path segment, e.g. ".../c/42" gives "42".
		final String cadid = landing.substring(landing.lastIndexOf('/') + 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one show event is expected. A second one would mean the ad was reported
				// twice.
				return StandInServer.getStore().adEvents("show", cadid) == 1;
			}
		});
		// True means the app handles the tap itself instead of loading it in the ad WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, landing));
		Intent opened;
		// Other activities started on the way are skipped. If no ActWebView was started, opened is
		// null and the test fails below.
		do {
			opened = shadowOf(nav).getNextStartedActivity();
		} while (opened != null && !ActWebView.class.getName().equals(opened.getComponent().getClassName()));
		assertEquals(landing, opened.getStringExtra("intent_url"));
		assertTrue(new String(fetch(landing), "UTF-8").contains(cadid));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one click event is recorded for the tap.
				return StandInServer.getStore().adEvents("click", cadid) == 1;
			}
		});
	}

	private static WebView web(ViewGroup container) {
		// The ad WebView is nested inside the AdinallWebView that is the container's first child.
		return (WebView) ((AdinallWebView) container.getChildAt(0)).findViewById(R.id.id_main_web_view);
	}

	private static byte[] fetch(String url) throws Exception {
		// The whole body is read in 4 KB chunks.
		java.io.InputStream in = new java.net.URL(url).openStream();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
