package com.teltano.loochadroid.campuscloud.appui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account's jobs from the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		CampusProfilePresenter.logout();
		ReflectionHelpers.<Map<?, ?>>getStaticField(ProcessorFactory.class, "processors").clear();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.call());
	}

	/** Another device signs in with the same account: its own client, the app's login request. */
	static void logInOnAnotherDevice(String mobile) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + "/login").openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((mobile + ":" + TestUsers.PASSWORD).getBytes("UTF-8")));
		connection.setDoOutput(true);
		connection.getOutputStream().close();
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}

	@Test
	public void signingInOnAnotherDeviceKicksThisOneOut() throws Exception {
		TestUsers.signUp("13800000061", "Ann");
		TestUsers.logIn("13800000061");
		logInOnAnotherDevice("13800000061");
		// this device's next requests: the campus service's sync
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
		assertEquals(ActKickOut.class.getName(), next[0].getComponent().getClassName());
		Robolectric.buildActivity(ActKickOut.class, next[0]).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((com.teltano.loochadroid.ui.dialog.CustomDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(ActCampusRegisterAndLogin.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}
}
