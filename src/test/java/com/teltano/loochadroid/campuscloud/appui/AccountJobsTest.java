/*
 * Robolectric tests drive the app's account screens, dialogs and processors against the local HTTP
 * server that StandInServer runs, which is started before each test and stopped after it. Each
 * test sets up users through TestUsers or the helpers here, builds activities, clicks their views,
 * and then polls with waitFor until the asynchronous outcome appears. That outcome is checked on
 * screen, in the latest toast or dialog, in a started activity's intent, or in what the server
 * kept. The main looper is idled explicitly so that work posted to it runs before a check reads
 * its effects.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.campuscloud.ui.ActCampusAppInfos;
import com.teltano.loochadroid.campuscloud.ui.ActCampusFeedback;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPasswdModify;
import com.teltano.loochadroid.campuscloud.ui.ActCampusMyProfile;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSettingAbout;
import com.teltano.loochadroid.campuscloud.ui.ActivityJobsTest;
import com.teltano.loochadroid.campuscloud.wxapi.WXEntryActivity;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.provider.processor.FirstSightLoverService;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.AccountProcessor;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.model.server.FirstSightLovers;
import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account's jobs from the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void startServer() throws Exception {
		// Every test starts from the state TestUsers.startAsNewApp sets up; the matching stop
		// below runs after each test, whether it passed or failed.
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		// Paired with startServer, so each test gets its own server run.
		StandInServer.stop();
	}

	/** Another device signs in with the same account: its own client, the app's login request. */
	static void logInOnAnotherDevice(String mobile) throws Exception {
		// Uses a plain HttpURLConnection on the loopback address and StandInServer.PORT instead of
		// the app's processors, so this device's stored session is untouched while the server
		// records a second sign-in for the same mobile.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + "/login").openConnection();
		connection.setRequestMethod("POST");
		// The Basic credentials are the base64 of the UTF-8 bytes of mobile, a colon and
		// TestUsers.PASSWORD; every test user shares that one password.
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((mobile + ":" + TestUsers.PASSWORD).getBytes("UTF-8")));
		connection.setDoOutput(true);
		// Enabling output and closing the stream at once sends the POST with an empty body;
		// getResponseCode then waits for the server's answer.
		connection.getOutputStream().close();
		// Any status but 200 fails here, before the test goes on to look for the kick-out.
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}

	@Test
	public void wechatAndQqLoginReportTheSdksRefusal() throws Exception {
		ActCampusRegisterAndLogin login = Robolectric.buildActivity(ActCampusRegisterAndLogin.class).setup().get();
		// setup() has already taken the activity through create, start and resume. This click
		// opens the third-party panel, and the idle runs whatever the click posted.
		login.findViewById(R.id.id_jump_to_third_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Both buttons must produce the same toast. The reset at the top of each pass keeps a
		// toast from the first button from satisfying the check for the second.
		for (int id : new int[] { R.id.id_third_login_weixin, R.id.id_third_login_qq }) {
			ShadowToast.reset();
			login.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The expected text is read from the activity's own resources, so the test follows the
			// bind_account_fail string rather than a copy of it.
			assertEquals(login.getString(R.string.bind_account_fail), ShadowToast.getTextOfLatestToast());
		}
	}

	/** WeChat's answer as WeChat puts it in its intent: the command (1 a sign-in, 2 a share), the code, its words, the transaction, the state. */
	private static Intent weChatAnswer(Intent to, int command, int code, String words, String transaction, String state) {
		// putExtra returns the same intent, so the chain fills and returns the caller's intent.
		// Null arguments are stored as null extras rather than being left out.
		return to.putExtra("_wxapi_command_type", command).putExtra("_wxapi_baseresp_errcode", code).putExtra("_wxapi_baseresp_errstr", words)
				.putExtra("_wxapi_baseresp_transaction", transaction).putExtra("_wxapi_sendauth_resp_state", state);
	}

	@Test
	public void weChatsAnswersCloseItsEntryAndTellTheRefusal() throws Exception {
		// a sign-in refused (-4): told once it carries the state that the app's last request sent, closed unread with another
		String sent = AppContext.getInstance().getSharedPreferences("share_token", 0).getString("key_weichat_state", "");
		// A mismatching state comes first and the stored one second. Either way the entry activity
		// must finish, but only the second may toast.
		for (String state : new String[] { "an older one", sent }) {
			ShadowToast.reset();
			Intent answer = weChatAnswer(new Intent(AppContext.getInstance(), WXEntryActivity.class), 1, -4, "Refused by the user", null, state);
			assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
			// With the toast reset at the start of each pass, null here means the stale answer was
			// dropped without any message.
			assertEquals(state.equals(sent) ? "Refused by the user" : null, ShadowToast.getTextOfLatestToast());
		}
		// a share to the moments (its transaction starts with the scene, 1) cancelled (-2): closed, told to no one
		ShadowToast.reset();
		// Command 2 with code -2 and a null state; the transaction is "1" followed by the current
		// time in milliseconds.
		Intent cancelled = weChatAnswer(new Intent(AppContext.getInstance(), WXEntryActivity.class), 2, -2, null, "1" + System.currentTimeMillis(), null);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, cancelled).setup().get().isFinishing());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// the refusal broadcast to the app reaches WXMessageReceiver
		AppContext.getInstance().sendBroadcast(weChatAnswer(new Intent("com.tencent.mm.sdk.openapi.Intent.ACTION_WXAPPMESSAGE"), 1, -4, "Refused by the user", "t1", sent));
		// Broadcast delivery is queued on the main looper, so the receiver only runs once it is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver builds its toast from the answer's errStr and transaction, so both "Refused
		// by the user" and "t1" must show in it.
		assertEquals("get auth resp, processed here: errStr is Refused by the user, transaction is t1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signingInOnAnotherDeviceKicksThisOneOut() throws Exception {
		TestUsers.signUp("13800000061", "Ann");
		TestUsers.logIn("13800000061");
		// After this call the server holds a newer sign-in for the mobile than the one this device
		// made just before.
		logInOnAnotherDevice("13800000061");
		// this device's next requests: the campus service's sync
		TestUsers.tellTheCampusService();
		final org.robolectric.shadows.ShadowApplication app = shadowOf(AppContext.getInstance());
		// A one-element array lets the anonymous Callable keep the intent. getNextStartedActivity
		// removes the intent from the queue, so once it is found it is kept instead of being
		// fetched again.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (next[0] == null) {
					next[0] = app.getNextStartedActivity();
				}
				return next[0] != null;
			}
		});
		assertEquals(ActKickOut.class.getName(), next[0].getComponent().getClassName());
		// The captured intent is used to build the kick-out activity, which shows its notice
		// dialog during setup.
		Robolectric.buildActivity(ActKickOut.class, next[0]).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((com.teltano.loochadroid.ui.dialog.CustomDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Reading the next started activity also consumes it from the application's queue.
		assertEquals(ActCampusRegisterAndLogin.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backLeavesTheKickOutNoticeUntilItIsConfirmed() throws Exception {
		TestUsers.signUp("13800000063", "Ann");
		TestUsers.logIn("13800000063");
		logInOnAnotherDevice("13800000063");
		TestUsers.tellTheCampusService();
		final org.robolectric.shadows.ShadowApplication app = shadowOf(AppContext.getInstance());
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (next[0] == null) {
					next[0] = app.getNextStartedActivity();
				}
				return next[0] != null;
			}
		});
		Robolectric.buildActivity(ActKickOut.class, next[0]).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// the notice can't be sent away with back: the user goes on through its button
		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Still showing after back means the notice can only be left through its positive button,
		// which the next lines use.
		assertTrue(dialog.isShowing());
		((com.teltano.loochadroid.ui.dialog.CustomDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(ActCampusRegisterAndLogin.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}

	/** Signs a new user up and in; the login screens then tell the campus service. */
	static void signedIn(String mobile, String name) throws Exception {
		// Unlike logInOnAnotherDevice, this logs in as this app. The campus service call then runs
		// the same follow-up requests the login screens trigger.
		TestUsers.signUp(mobile, name);
		TestUsers.logIn(mobile);
		TestUsers.tellTheCampusService();
	}

	@Test
	public void myProfileShowsTheNameTheServerHolds() throws Exception {
		TestUsers.signUp("13800000062", "Ann");
		final ActCampusRegisterAndLogin login = Robolectric.buildActivity(ActCampusRegisterAndLogin.class).setup().get();
		((EditText) login.findViewById(R.id.id_login_accout)).setText("13800000062");
		((EditText) login.findViewById(R.id.id_login_pwd)).setText(TestUsers.PASSWORD);
		// Signs in through the real login screen rather than TestUsers, so the app stores the
		// profile itself.
		login.findViewById(R.id.id_login_submit).performClick();
		// The login screen finishes only once sign-in has completed, which marks when the profile
		// screen can load.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		ActCampusMyProfile profile = Robolectric.buildActivity(ActCampusMyProfile.class).setup().get();
		final TextView nickname = (TextView) profile.findViewById(R.id.id_campus_nickname);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the nickname view shows exactly the name given at sign-up, which the
				// profile has to load from the server.
				return "Ann".equals(nickname.getText().toString());
			}
		});
	}

	/** Ann, then Bob, then Ann again sign in on the login screen: it then fills in Ann's mobile. */
	@Test
	public void theLoginScreenFillsInTheAccountSignedInLast() throws Exception {
		TestUsers.signUp("13800000067", "Ann");
		TestUsers.signUp("13800000068", "Bob");
		// Three sign-ins, with the first mobile last, so the check at the end tells "last" apart
		// from "first".
		for (String mobile : new String[] { "13800000067", "13800000068", "13800000067" }) {
			final ActCampusRegisterAndLogin login = Robolectric.buildActivity(ActCampusRegisterAndLogin.class).setup().get();
			((EditText) login.findViewById(R.id.id_login_accout)).setText(mobile);
			((EditText) login.findViewById(R.id.id_login_pwd)).setText(TestUsers.PASSWORD);
			login.findViewById(R.id.id_login_submit).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return login.isFinishing();
				}
			});
			// the profile that the login loaded (it records the account) is kept on the database thread
			final CountDownLatch kept = new CountDownLatch(1);
			// An empty task posted after the profile save counts the latch down when the database
			// thread reaches it. This waits for the save only if that thread runs its tasks in the
			// order they were posted.
			DatabaseManager.post(new Runnable() {
				@Override
				public void run() {
					kept.countDown();
				}
			});
			// Fails rather than hangs if the database thread does not reach the task within 10
			// seconds.
			assertTrue(kept.await(10, TimeUnit.SECONDS));
			// Signs out so the next pass and the final screen start from a login screen again.
			CampusProfilePresenter.logout();
		}
		ActCampusRegisterAndLogin login = Robolectric.buildActivity(ActCampusRegisterAndLogin.class).setup().get();
		// The account field must come filled in with the mobile of the last sign-in, not the one
		// from the latest sign-up.
		assertEquals("13800000067", ((EditText) login.findViewById(R.id.id_login_accout)).getText().toString());
	}

	@Test
	public void myProfilePreviewsThreeOfTheWallsPhotos() throws Exception {
		signedIn("13800000072", "Ann");
		ActCampusMyProfile profile = Robolectric.buildActivity(ActCampusMyProfile.class).setup().get();
		profile.findViewById(R.id.id_campus_profile_edit_photo_wall).performClick();
		// The intent the profile started for the edit button is reused to build the photo-wall
		// screen.
		ActCampusPhotoWallEdit wall = Robolectric.buildActivity(ActCampusPhotoWallEdit.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) wall.findViewById(R.id.id_grid);
		for (int added = 1; added <= 3; added++) {
			// the add cell, and the photo picked in the picker
			grid.getAdapter().getView(0, null, grid).findViewById(com.teltano.loochadroid.R.id.id_campus_main_photo_wall_item).performClick();
			// Hands the picker result to the wall screen as if the user had picked this local
			// photo file.
			ActivityJobsTest.picked(wall, new File(SpaceJobsTest.photo().localPath));
			// A final copy of the loop counter for the Callable. After the third pick the grid
			// must hold four cells, the add cell and three photos.
			final int count = added;
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// the add cell and the photos
					return grid.getAdapter().getCount() == 1 + count;
				}
			});
		}

		// A fresh profile screen, so the preview loads the wall as it is now, with the three
		// photos added above.
		profile = Robolectric.buildActivity(ActCampusMyProfile.class).setup().get();
		final View[] thumbs = { profile.findViewById(R.id.id_loocha_photo_first), profile.findViewById(R.id.id_loocha_photo_second),
				profile.findViewById(R.id.id_loocha_photo_third) };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return thumbs[0].getVisibility() == View.VISIBLE && thumbs[1].getVisibility() == View.VISIBLE
						&& thumbs[2].getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void theCampusAppListShowsTheAppsTheServerHolds() throws Exception {
		signedIn("13800000063", "Ann");
		// Both entries are stored under type "0", which matches the type 0 extra the list screen
		// is opened with below.
		StandInServer.getStore().addAppInfo("0", "Timetable", "http://127.0.0.1/timetable");
		StandInServer.getStore().addAppInfo("0", "Library", "http://127.0.0.1/library");
		Intent intent = new Intent(AppContext.getInstance(), ActCampusAppInfos.class).putExtra("type", 0);
		ActCampusAppInfos apps = Robolectric.buildActivity(ActCampusAppInfos.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) apps.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// PullToRefreshListView's inner list counts header and footer views in its
				// adapter, so they are subtracted to leave only the two app rows.
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
			}
		});
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		signedIn("13800000064", "Ann");
		ActCampusFeedback feedback = Robolectric.buildActivity(ActCampusFeedback.class).setup().get();
		((EditText) feedback.findViewById(R.id.id_campus_et_feedback)).setText("The map is slow");
		feedback.findViewById(R.id.id_campus_friend_send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls what the server kept for /feedback until the typed text appears in it,
				// proving the send reached the server.
				return StandInServer.getStore().kept("/feedback").toString().contains("The map is slow");
			}
		});
	}

	/** Changes the signed-in user's mobile on its screen: the code the server sends, the password, and the screen closes. */
	private static ActModifyMobile changeMobile(String mobile) throws Exception {
		final ActModifyMobile modify = Robolectric.buildActivity(ActModifyMobile.class).setup().get();
		((EditText) modify.findViewById(R.id.id_campus_phone)).setText(mobile);
		// Asks the server for a validation code for the new mobile, and the screen is expected to
		// fill that code into its field.
		modify.findViewById(R.id.get_validate_code).performClick();
		final EditText code = (EditText) modify.findViewById(R.id.id_campus_validate_code);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll advances the main looper's clock by one second, so delayed posts such
				// as the code's arrival or a countdown get to run.
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
				return code.getText().length() > 0;
			}
		});
		((EditText) modify.findViewById(R.id.id_campus_register_pwd)).setText(TestUsers.PASSWORD);
		// Submitting with the filled code and the password must finish the screen once the server
		// accepts the change.
		modify.findViewById(R.id.id_campus_register).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return modify.isFinishing();
			}
		});
		return modify;
	}

	@Test
	public void aChangedMobileSignsIn() throws Exception {
		signedIn("13800000065", "Ann");
		ActModifyMobile modify = changeMobile("13800000066");
		// The latest toast is the success message the modify screen shows on a completed change.
		assertEquals(modify.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
		// Logging in with the new mobile must give back the profile name from sign-up, proving the
		// account moved rather than a new one being made.
		assertEquals("Ann", TestUsers.logIn("13800000066").name);
	}

	@Test
	public void thePasswordChangesAfterTheMobileChanged() throws Exception {
		signedIn("13800000073", "Ann");
		changeMobile("13800000074");

		// String.valueOf turns a missing toast into "null", so the comparisons below work even
		// when no toast has been shown.
		final String toastBefore = String.valueOf(ShadowToast.getTextOfLatestToast());
		ActCampusPasswdModify change = Robolectric.buildActivity(ActCampusPasswdModify.class).setup().get();
		((EditText) change.findViewById(R.id.id_loocha_password_edit_old)).setText(TestUsers.PASSWORD);
		((EditText) change.findViewById(R.id.id_loocha_password_edit_new)).setText("secret2");
		((EditText) change.findViewById(R.id.id_loocha_password_edit_confirm)).setText("secret2");
		change.findViewById(R.id.id_loocha_password_submit).performClick();
		// Waits for either a CustomDialog or a toast that differs from the earlier one. Whichever
		// comes first ends the wait, and the next line rejects the toast case.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idle();
				return ShadowDialog.getLatestDialog() instanceof CustomDialog
						|| !toastBefore.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
		// An unchanged toast means the password change raised no error message.
		assertEquals(toastBefore, String.valueOf(ShadowToast.getTextOfLatestToast()));
		// Signs in directly through AccountProcessor with the new mobile and the new password. The
		// name coming back proves both changes took effect on the server.
		assertEquals("Ann", ProcessorFactory.getProcessor(AccountProcessor.class).login("13800000074", "secret2", null, null).name);
	}

	@Test
	public void aWrongOldPasswordIsToldAndTheScreenFreed() throws Exception {
		signedIn("13800000075", "Ann");
		final ActCampusPasswdModify change = Robolectric.buildActivity(ActCampusPasswdModify.class).setup().get();
		((EditText) change.findViewById(R.id.id_loocha_password_edit_old)).setText("not-mine");
		((EditText) change.findViewById(R.id.id_loocha_password_edit_new)).setText("secret2");
		((EditText) change.findViewById(R.id.id_loocha_password_edit_confirm)).setText("secret2");
		change.findViewById(R.id.id_loocha_password_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idle();
				// Passes only when the illegal-password toast is shown and the latest dialog,
				// raised during the submit, is no longer showing, so the screen is usable again.
				return change.getString(R.string.change_password_illegal).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
						&& !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void theMainScreensTabBarLeavesThePageVisible() throws Exception {
		signedIn("13800000067", "Ann");
		ActNewMain main = Robolectric.buildActivity(ActNewMain.class).setup().get();
		View decor = main.getWindow().getDecorView();
		// Measures and lays out the whole window at an exact 480 by 800 pixels, so that views get
		// real sizes and positions to check.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		View tabs = main.findViewById(R.id.id_home_tab);
		int[] where = new int[2];
		tabs.getLocationInWindow(where);
		// The tab bar must be under 100 pixels tall and start below y 700, which keeps it in the
		// bottom strip and leaves the page above it visible.
		assertTrue(tabs.getHeight() < 100 && where[1] > 700);
	}

	@Test
	public void aboutShowsTheAppsVersion() throws Exception {
		ActCampusSettingAbout about = Robolectric.buildActivity(ActCampusSettingAbout.class).setup().get();
		String version = ((TextView) about.findViewById(R.id.setting_about_software_version)).getText().toString();
		// Uses the shown text as the failure message, so a wrong version line reports what was
		// actually displayed.
		assertTrue(version, version.endsWith(" 1.0"));
	}

	@Test
	public void theNearbyLoversAreTheOtherUsersWithPhotos() throws Exception {
		TestUsers.signUp("13800000068", "Bob");
		TestUsers.signUp("13800000069", "Carl");
		// Three other users sign up, but only the first two save a card below, so the third must
		// not be listed.
		TestUsers.signUp("13800000071", "Dan");
		// those who saved the photos of their card
		for (String mobile : new String[] { "13800000068", "13800000069" }) {
			TestUsers.logIn(mobile);
			// Each card holds a single photo at pos 1 with a URL built from the mobile, enough for
			// the server to count the user as having photos.
			FirstSightLover card = new FirstSightLover();
			card.photos = new java.util.ArrayList<com.teltano.loochadroid.model.server.LoverPhoto>();
			card.photos.add(new com.teltano.loochadroid.model.server.LoverPhoto());
			card.photos.get(0).pos = 1;
			card.photos.get(0).src = "http://127.0.0.1/" + mobile + ".jpg";
			ProcessorFactory.getProcessor(FirstSightLoverService.class).saveLover(card);
		}
		signedIn("13800000070", "Ann");
		// The names are gathered into a set, so the order of the results and any repeated user do
		// not affect the comparison.
		FirstSightLovers lovers = ProcessorFactory.getProcessor(FirstSightLoverService.class).getNearbyLovers("0", "0", -1, 30);
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (FirstSightLover lover : lovers.users) {
			names.add(lover.name);
		}
		// Only the two users who saved photos may appear. The third user and the signed-in viewer
		// must both be absent.
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("Bob", "Carl")), names);
	}
}
