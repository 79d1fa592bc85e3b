package com.teltano.loochadroid.standin;

import android.content.Intent;

import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.campuscloud.service.CampusCloudService;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.provider.processor.AccountProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The tests' users, signed up and in through the app's own account requests against the stand-in server. */
public final class TestUsers {

	public static final String PASSWORD = "secret";

	private TestUsers() {
	}

	/**
	 * Starts the stand-in server and the app as a new start of it: no one signed in, and new
	 * processors, whose refresh throttles start over (statics outlive a test; a sync of the test
	 * before would swallow this one's).
	 */
	public static void startAsNewApp() throws Exception {
		StandInServer.start();
		CampusProfilePresenter.logout();
		// The map is emptied through reflection, so a rename of the factory's field breaks this at
		// run time, not at compile time. The next getProcessor call then builds new processors.
		ReflectionHelpers.<Map<?, ?>>getStaticField(ProcessorFactory.class, "processors").clear();
	}

	/** Signs up (a verify code, then the new user); answers the new user's id. */
	public static String signUp(String mobile, String name) throws Exception {
		AccountProcessor accounts = ProcessorFactory.getProcessor(AccountProcessor.class);
		User user = new User();
		user.mobile = mobile;
		user.password = PASSWORD;
		user.name = name;
		// The code is taken from the same processor just before the sign-up that carries it.
		user.code = accounts.getVerifyCode(0, mobile).code;
		return accounts.recommendUser(user, null).getId();
	}

	/** The user's profile as the server keeps it (the app's Student: "avatar", "data" with the schools). */
	public static Map<String, Object> profile(String mobile) {
		Store.User user = StandInServer.getStore().userByMobile(mobile);
		return AccountFamily.student(user, user);
	}

	public static User logIn(String mobile) throws Exception {
		// Every test user has PASSWORD, so a login needs only the mobile number.
		return ProcessorFactory.getProcessor(AccountProcessor.class).login(mobile, PASSWORD, null, null);
	}

	/** What the login screens do once the user is in: they tell the campus service, which syncs the user's data. */
	public static void tellTheCampusService() throws InterruptedException {
		// the processors refresh at most once a second
		Thread.sleep(1100);
		// The service is built and given its start command directly, with the login-success action
		// that the login screens send.
		Robolectric.buildService(CampusCloudService.class, new Intent(CampusCloudService.ACTION_LOGIN_SUCCESS)).create().startCommand(0, 1);
	}
}
