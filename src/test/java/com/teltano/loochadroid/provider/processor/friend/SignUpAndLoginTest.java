package com.teltano.loochadroid.provider.processor.friend;

import com.teltano.loochadroid.exception.AccountException;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.VerifyCode;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * The sign-up and login job through the app's own request code (AccountProcessor, HttpRequests)
 * against the stand-in server that the app's settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndLoginTest {

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		CampusProfilePresenter.logout();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void signsUpWithTheSentCodeThenLogsIn() throws Exception {
		AccountProcessor accounts = new AccountProcessor();
		// The code handed back here is what recommendUser needs on the user to create the account.
		VerifyCode code = accounts.getVerifyCode(0, "13800000001");
		User user = new User();
		user.mobile = "13800000001";
		user.password = "secret";
		user.name = "Ann";
		user.code = code.code;
		User created = accounts.recommendUser(user, null);
		assertNotNull(created.getId());

		// The id from login must match the id from sign-up, showing that login finds the newly
		// created account.
		assertEquals(created.getId(), accounts.login("13800000001", "secret", null, null).getId());
		try {
			accounts.login("13800000001", "wrong", null, null);
			// Reached only if login returns normally with the wrong password.
			fail("a wrong password logged in");
		} catch (AccountException e) {
			// the app's answer to a 401
		}
	}
}
