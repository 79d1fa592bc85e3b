/*
 * Runs the campus portal's screens end to end under Robolectric against PortalStandIn. It checks
 * both what the screens show and what the portal records: sessions, heartbeats and kept reports.
 * setUp starts the portal with one account and a keep interval of 1 and fakes a connected Wi-Fi
 * network; tearDown stops the portal. Tests move from screen to screen by clicking a view, taking
 * the next started Intent from a shadow and building that activity, then poll with waitFor until
 * background requests land. Web pages are checked by finding the screen's WebView, reading the URL
 * it last loaded and fetching or posting to that URL directly.
 */
package com.zalvilio.xjhui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.portalgd_gd_lib.R;
import com.teltano.loochadroid.standin.AdPlatformStandIn;
import com.teltano.loochadroid.standin.PortalStandIn;
import com.zalvilio.jscportal.GDTimeService;
import com.zalvilio.utils.GDPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The campus portal's jobs from its main screen (GDMainUiActivity), as a user on the campus Wi-Fi does
 * them, against the portal stand-in on this machine: this device's Wi-Fi address is 127.0.0.1, the
 * address the portal sees it come from.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalJobsTest {

	/**
	 * The Robolectric application, used for system services, preferences, broadcasts and the
	 * services the app starts.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		PortalStandIn.start();
		// The balance 1250 is read in hundredths: later tests expect the pages to show 12.50元 for
		// this account.
		PortalStandIn.addAccount("20240001", "pw123", 1250);
		// A short keep interval lets the keep test see two heartbeats within a single wait.
		PortalStandIn.setKeepInterval(1);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The Wi-Fi info is registered both under TYPE_WIFI and as the active network, so code
		// that checks either one sees a connected Wi-Fi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
		// Android reports SSIDs wrapped in double quotes, so the name is set with them.
		shadowOf(info).setSSID("\"campus\"");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@After
	public void tearDown() {
		PortalStandIn.stop();
	}

	private static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The \A delimiter matches only at the start of the input, so next() returns the whole
		// body as one token. An empty body makes next() throw NoSuchElementException.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return page;
	}

	/** Posts a page's form, as the browser does. */
	private static String post(String url, String form) throws Exception {
		java.net.HttpURLConnection http = (java.net.HttpURLConnection) new URL(url).openConnection();
		// setDoOutput turns the request into a POST. The form bytes go out as written, so callers
		// must URL-encode any value that needs it.
		http.setDoOutput(true);
		http.getOutputStream().write(form.getBytes("UTF-8"));
		// Reading the input stream sends the request; a status of 400 or above makes
		// getInputStream throw IOException.
		return new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	private GDLoginActivity openLogin(GDMainUiActivity main) {
		main.findViewById(R.id.zhu_login_tv).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity is seen only once.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GDLoginActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(GDLoginActivity.class, next).setup().get();
	}

	/** Logs in from the main screen's login button: an empty account, a wrong password, then the right one. */
	private ActivityController<GDMainUiActivity> logIn() throws Exception {
		ActivityController<GDMainUiActivity> controller = Robolectric.buildActivity(GDMainUiActivity.class).setup();
		final GDMainUiActivity main = controller.get();
		final GDLoginActivity login = openLogin(main);
		login.findViewById(R.id.me_login_button).performClick();
		// With the account empty, the login screen answers with a toast.
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.me_login_user_et)).setText("20240001");
		((EditText) login.findViewById(R.id.editTextPassword)).setText("wrong");
		login.findViewById(R.id.me_login_button).performClick();
		// A wrong password brings an alert carrying error code 100, and the portal then holds no
		// session for the account.
		waitForAlert("错误码：100");
		assertEquals(0, PortalStandIn.sessionsOf("20240001"));

		((android.widget.CheckBox) login.findViewById(R.id.xal_checkbox_zdlj)).setChecked(true);
		logInWith(login, "20240001", "pw123");
		assertEquals(1, PortalStandIn.sessionsOf("20240001"));
		// After the login the SID preference reads "1" rather than its default "0".
		assertEquals("1", GDPreferencesUtils.getString(app, "SID", "0"));
		return controller;
	}

	private static void waitForAlert(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// The alert may come from a background request, so the check runs until the latest
				// alert dialog's message contains the text. A null message is turned into the
				// string "null" by String.valueOf.
				return dialog != null && String.valueOf(shadowOf(dialog).getMessage()).contains(text);
			}
		});
	}

	/** Types the account and password into the login screen and taps its button until the login closes it. */
	private static void logInWith(final GDLoginActivity login, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.me_login_user_et)).setText(user);
		((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
		login.findViewById(R.id.me_login_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The login screen finishing is taken as the sign that the login went through; the
				// toast is checked only after it.
				return login.isFinishing();
			}
		});
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAccountDataPageShowsTheAccountsPackageAndBalance() throws Exception {
		GDMainUiActivity main = logIn().get();
		main.findViewById(R.id.sdk_tool_tv).performClick();
		Activity tools = Robolectric.buildActivity(com.zalvilio.xjhui.noactivity.Fragment.GDToolFragment.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		android.widget.ListView list = tools.findViewById(R.id.Common_tools);
		// The first row of the tools list holds the account-data entry, which is found by its tag
		// within that row.
		list.getAdapter().getView(0, null, list).findViewWithTag("账号信息查询").performClick();
		Activity page = Robolectric.buildActivity(GDAccountDataActivity.class, shadowOf(tools).getNextStartedActivity())
				.setup().get();
		// as the web view does: it follows the redirect, and on the data page the screen calls its script
		WebView web = page.findViewById(R.id.account_query_webview);
		// Robolectric's WebView loads nothing, so the test opens the loaded URL itself.
		URL data = new URL(loaded(page));
		java.net.HttpURLConnection redirect = (java.net.HttpURLConnection) data.openConnection();
		// HttpURLConnection follows same-protocol redirects by default, so after the body is read
		// redirect.getURL() is the final data page. That page must define GD_SSO.
		assertTrue(new Scanner(redirect.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("function GD_SSO("));
		// The final URL is handed to the screen's WebViewClient as a finished load, as the real
		// web view would do, and the screen then loads a javascript:GD_SSO(...) URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, redirect.getURL().toString());
		// The three captured arguments are posted below as area, uid and pid, in that order.
		java.util.regex.Matcher sso = java.util.regex.Pattern.compile("javascript:GD_SSO\\('(.*)','(.*)','(.*)'\\)")
				.matcher(shadowOf(web).getLastLoadedUrl());
		assertTrue(sso.matches());
		// PackageQuery.ashx is resolved against the redirected URL, so it lands beside the data
		// page. Only uid is URL-encoded before it goes into the form.
		String shown = post(new URL(redirect.getURL(), "PackageQuery.ashx").toString(), "area=" + sso.group(1) + "&uid="
				+ java.net.URLEncoder.encode(sso.group(2), "UTF-8") + "&pid=" + sso.group(3));
		// On failure the page body is used as the assert message.
		assertTrue(shown, shown.contains("套餐：校园宽带") && shown.contains("余额：12.50元"));
		((GDAccountDataActivity.MyObject) shadowOf(web).getJavascriptInterface("external")).QueryResult(0);
		// Idling the main looper runs the posted tasks, so any dialog change that QueryResult
		// posts takes effect before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anAccountFromTheRegistrationPageLogsIn() throws Exception {
		GDLoginActivity login = openLogin(Robolectric.buildActivity(GDMainUiActivity.class).setup().get());
		// This link opens GDFreeRegisterAccountActivity, whose WebView holds the registration
		// form's URL.
		login.findViewById(R.id.me_login_here_tv1).performClick();
		String page = loaded(Robolectric.buildActivity(GDFreeRegisterAccountActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get());
		assertTrue(fetch(page).contains("name=\"account\""));
		// An existing account is refused; a new account is then registered and logs in through the
		// same login screen, which is still open.
		assertTrue(post(page, "account=20240001&password=x").contains("账号已存在"));
		assertTrue(post(page, "account=20240002&password=free1").contains("注册成功"));
		logInWith(login, "20240002", "free1");
		assertEquals(1, PortalStandIn.sessionsOf("20240002"));
	}

	@Test
	public void anAccountThatNeedsACodeGetsItBySmsAndLogsInWithIt() throws Exception {
		// From here on the portal demands an SMS code for account 20240001.
		PortalStandIn.requireCode("20240001", "13812345678");
		GDLoginActivity login = openLogin(Robolectric.buildActivity(GDMainUiActivity.class).setup().get());
		final android.view.View row = login.findViewById(R.id.rl_verificatecode);
		((EditText) login.findViewById(R.id.me_login_user_et)).setText("20240001");
		((EditText) login.findViewById(R.id.editTextPassword)).setText("pw123");
		login.findViewById(R.id.me_login_button).performClick();
		// With the right password the first login does not finish; it reveals the code row
		// instead.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row.getVisibility() == android.view.View.VISIBLE;
			}
		});
		// the code comes by SMS and fills in
		login.findViewById(R.id.tv_get_verificatecode_link).performClick();
		final EditText code = login.findViewById(R.id.et_verificatecode);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The pattern needs exactly six digits, so a partly filled field does not count.
				return text(code).matches("\\d{6}");
			}
		});
		String sent = text(code);
		// Five digits cannot match the six-digit code that was sent, so the portal answers
		// 11063000 and opens no session.
		code.setText("12345");
		login.findViewById(R.id.me_login_button).performClick();
		waitForAlert("错误码：11063000");
		assertEquals(0, PortalStandIn.sessionsOf("20240001"));
		// Putting back the code that arrived lets the same login go through.
		code.setText(sent);
		logInWith(login, "20240001", "pw123");
		assertEquals(1, PortalStandIn.sessionsOf("20240001"));
	}

	@Test
	public void thePasswordPageChangesThePasswordAndTheLoginTakesTheNewOne() throws Exception {
		final GDLoginActivity login = openLogin(Robolectric.buildActivity(GDMainUiActivity.class).setup().get());
		login.findViewById(R.id.me_login_resetpwd).performClick();
		// A one-element array lets the anonymous Callable pass the Intent out, since the local
		// variables it captures must be final.
		final Intent[] browser = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Every poll removes the head of the queue, and the first non-null intent is kept.
				return (browser[0] = shadowOf(login).getNextStartedActivity()) != null;
			}
		});
		// The password page opens outside the app through ACTION_VIEW, and its URL is the intent's
		// data.
		assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
		String page = browser[0].getDataString();
		assertTrue(fetch(page).contains("name=\"oldpwd\""));
		// A wrong old password is refused; the right one switches the account to pw456, which the
		// login then accepts.
		assertTrue(post(page, "account=20240001&oldpwd=nope&newpwd=pw456").contains("原密码错误"));
		assertTrue(post(page, "account=20240001&oldpwd=pw123&newpwd=pw456").contains("密码修改成功"));
		logInWith(login, "20240001", "pw456");
	}

	@Test
	public void logInKeepTheSessionAndLogOut() throws Exception {
		ActivityController<GDMainUiActivity> controller = logIn();
		final GDMainUiActivity main = controller.get();

		// the login started the time service, whose heartbeats keep the session
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GDTimeService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1.
		ServiceController<GDTimeService> service = Robolectric.buildService(GDTimeService.class, started).create()
				.startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for at least two heartbeats shows that they repeat, not that a single
				// call was made.
				return PortalStandIn.keepsOf("20240001") >= 2;
			}
		});

		// back on the main screen the online panel shows the account and counts the time
		controller.pause().resume();
		final TextView num = main.findViewById(R.id.zhu_num_tv);
		final TextView times = main.findViewById(R.id.zhu_times_tv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The number field must begin with the account, and the time field must contain 秒.
				return text(num).startsWith("20240001") && text(times).contains("秒");
			}
		});

		// the me page shows the account; its logout screen ends the session
		main.findViewById(R.id.sdk_me_tv).performClick();
		Activity me = Robolectric.buildActivity(com.zalvilio.xjhui.noactivity.Fragment.GDMeFragment.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("20240001", text((TextView) me.findViewById(R.id.me_loginnum_tv)));
		// Tapping the account row opens GDLoginOutActivity.
		me.findViewById(R.id.me_loginnum_ll).performClick();
		final Activity logout = Robolectric.buildActivity(GDLoginOutActivity.class, shadowOf(me).getNextStartedActivity())
				.setup().get();
		logout.findViewById(R.id.me_loginout_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logout.isFinishing();
			}
		});
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PortalStandIn.sessionsOf("20240001"));
		// The service is destroyed at the end so its heartbeats stop.
		service.destroy();
	}

	@Test
	public void theWifiReceiverLogsInAgainWhenTheWifiComesBack() throws Exception {
		// logged in with automatic connection, the user leaves the portal's screens
		logIn().pause().stop().destroy();
		// the portal restarts and forgets the session; then the phone's Wi-Fi connects again
		PortalStandIn.stop();
		// The restarted portal holds no accounts or sessions, so the account is added again before
		// the broadcast.
		PortalStandIn.start();
		PortalStandIn.addAccount("20240001", "pw123", 1250);
		Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The broadcast carries connected Wi-Fi network info in EXTRA_NETWORK_INFO.
		app.sendBroadcast(connected);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one session must appear, opened without any screen being touched.
				return PortalStandIn.sessionsOf("20240001") == 1;
			}
		});
	}

	@Test
	public void announcementUsedTimeOnlineMoneyAndHelpShowWhatThePortalHolds() throws Exception {
		// Title first, then body; the main screen shows the title and the announcement page shows
		// the body.
		PortalStandIn.addAnnouncement("停网维护", "周六凌晨两点至四点停网维护");
		ActivityController<GDMainUiActivity> controller = logIn();
		final GDMainUiActivity main = controller.get();
		controller.pause().resume();
		final android.widget.TextSwitcher news = main.findViewById(R.id.mTextSwitcher);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The switcher's current view must show the title once the announcements arrive.
				return "停网维护".equals(text((TextView) news.getCurrentView()));
			}
		});
		main.findViewById(R.id.mTextSwitcher).performClick();
		Activity announcement = Robolectric.buildActivity(GDAnnouncementActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(fetch(loaded(announcement)).contains("周六凌晨两点至四点停网维护"));

		main.findViewById(R.id.zhu_onlinemoney_ll).performClick();
		Activity money = Robolectric.buildActivity(GDOnlineMoneyActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The money page shows the 1250 balance from setUp as 12.50元.
		assertTrue(fetch(loaded(money)).contains("20240001 余额：12.50元"));

		main.findViewById(R.id.sdk_guide_tv).performClick();
		Activity help = Robolectric.buildActivity(GDHlepGuideActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(fetch(loaded(help)).contains("下线"));

		// the tools page's used-time entry
		main.findViewById(R.id.sdk_tool_tv).performClick();
		Activity tools = Robolectric.buildActivity(com.zalvilio.xjhui.noactivity.Fragment.GDToolFragment.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		android.widget.ListView list = tools.findViewById(R.id.Common_tools);
		// The second row of the tools list holds both the used-time entry and the network-check
		// entry, each found by its tag.
		android.view.View row = list.getAdapter().getView(1, null, list);
		row.findViewWithTag("时长查询").performClick();
		Activity time = Robolectric.buildActivity(GDQueryTimeActivity.class,
				shadowOf(tools).getNextStartedActivity()).setup().get();
		// The account has used no time yet, so the page shows 0 hours and 0 minutes.
		assertTrue(fetch(loaded(time)).contains("20240001 已用时长：0小时0分"));
	}

	@Test
	public void anAnnouncementWithoutATitleOpensOnItsTap() throws Exception {
		// The title is empty, so the switcher has no title text to wait on.
		PortalStandIn.addAnnouncement("", "周日图书馆闭馆");
		ActivityController<GDMainUiActivity> controller = logIn();
		final GDMainUiActivity main = controller.get();
		controller.pause().resume();
		final android.widget.TextSwitcher news = main.findViewById(R.id.mTextSwitcher);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The test waits for the switcher's content description to be set instead of for
				// its text.
				return news.getContentDescription() != null;
			}
		});
		news.performClick();
		Activity announcement = Robolectric.buildActivity(GDAnnouncementActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(fetch(loaded(announcement)).contains("周日图书馆闭馆"));
	}

	@Test
	public void theNetworkCheckPassesItsStepsOnTheCampusWifi() throws Exception {
		// Without a login the check must still reach the completed result on the faked campus
		// Wi-Fi.
		assertEquals("检测完成", checkNetwork(Robolectric.buildActivity(GDMainUiActivity.class).setup().get()));
	}

	@Test
	public void afterTheLoginTheNetworkCheckPassesAndThePortalKeepsTheReports() throws Exception {
		GDMainUiActivity main = logIn().get();
		assertEquals("检测完成", checkNetwork(main));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// After the check the portal must have kept a PhoneMarketing.ashx report with
				// uid=20240001 and a PostErrorLog.ashx report with Account=20240001.
				return PortalStandIn.kept("PhoneMarketing.ashx").toString().contains("uid=20240001")
						&& PortalStandIn.kept("PostErrorLog.ashx").toString().contains("Account=20240001");
			}
		});
	}

	/** Runs the network check of the tools page; answers its result. */
	private static String checkNetwork(GDMainUiActivity main) throws Exception {
		main.findViewById(R.id.sdk_tool_tv).performClick();
		Activity tools = Robolectric.buildActivity(com.zalvilio.xjhui.noactivity.Fragment.GDToolFragment.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		android.widget.ListView list = tools.findViewById(R.id.Common_tools);
		// The network check sits in the tools list's second row, found by its tag.
		list.getAdapter().getView(1, null, list).findViewWithTag("网络检测").performClick();
		Activity check = Robolectric.buildActivity(GDCheckNetActivity.class, shadowOf(tools).getNextStartedActivity())
				.setup().get();
		final TextView button = check.findViewById(R.id.check_click_btn);
		final TextView result = check.findViewById(R.id.check_yellow_pictv);
		button.performClick();
		// Right after the click the button reads 停止检测, which shows the check is running.
		assertEquals("停止检测", text(button));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The check is over once the button reads 重新检测; only then is the result text read.
				return "重新检测".equals(text(button));
			}
		});
		return text(result);
	}

	@Test
	public void theMainScreensBannerShowsAnAdAndItsTapOpensTheLandingPage() throws Exception {
		// The ad platform is started inside the try so that finally always stops it, even when an
		// assert fails.
		AdPlatformStandIn.start();
		try {
			// the app's key and secret, as its developer registered them with the ad platform
			AdPlatformStandIn.addApp("YOUR_APP_KEY", "YOUR_APP_SECRET");
			GDMainUiActivity main = Robolectric.buildActivity(GDMainUiActivity.class).setup().get();
			final android.view.ViewGroup banner = main.findViewById(R.id.adview_layout);
			final com.cyrovio.ads.view.AdImageView[] shown = new com.cyrovio.ads.view.AdImageView[1];
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The ad view is added only after an ad loads, so each poll searches the
					// banner again.
					shown[0] = find(banner, com.cyrovio.ads.view.AdImageView.class);
					return shown[0] != null;
				}
			});
			// A down at time 0 and an up at time 10, both at (1, 1) with meta state 0, make a
			// single tap on the ad.
			shown[0].dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
			shown[0].dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			String landing = view.getDataString();
			// The creative is the last path segment of the landing URL; for example, a landing URL
			// ending in /ad/42 gives "42".
			final String creative = landing.substring(landing.lastIndexOf('/') + 1);
			assertTrue(fetch(landing).contains(creative));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The platform must record exactly one click for that creative.
					return AdPlatformStandIn.events("click", creative) == 1;
				}
			});
		} finally {
			AdPlatformStandIn.stop();
		}
	}

	/**
	 * Searches depth first with the view itself checked before its children, and returns the first
	 * match or null when the subtree holds none.
	 */
	private static <T> T find(android.view.View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String loaded(Activity page) {
		WebView web = findWebView(page.getWindow().getDecorView());
		// Fails, naming the activity's class, when the screen has no WebView.
		assertNotNull(page.getClass().getName(), web);
		// The URL is null if the WebView has loaded nothing.
		return shadowOf(web).getLastLoadedUrl();
	}

	/**
	 * Searches the same way as find, limited to WebView.
	 */
	private static WebView findWebView(android.view.View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
