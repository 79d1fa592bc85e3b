/*
 * Sends the USER_ACTIVE request through HttpRequests as a freshly signed-up, logged-in user and
 * checks three answers. A normal call gets a 200 whose body names userActive. A stale stored
 * password gets a 401, which also sets LoochaCookie.sessionInvalid and broadcasts ACTION_LOGOUT. A
 * stopped server gives -1. StandInServer is started before each test and stopped after it.
 */
package com.teltano.loochadroid.http;

import android.content.Intent;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.http.entity.HttpResult;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user's request through the app's HTTP layer, to the server its settings name (the
 * stand-in server on this machine), and the layer's answers when the server refuses the session
 * or can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestsTest {

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		CampusProfilePresenter.logout();
		TestUsers.signUp("13800000091", "Ann");
		TestUsers.logIn("13800000091");
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	private static HttpResult userActive() throws Exception {
		HashMap<String, String> param = new HashMap<String, String>();
		// The user id comes from the cookie of the user logged in by the setup, so all three tests
		// use the same request.
		param.put("user_id", LoochaCookie.getLoochaUserId());
		return HttpRequests.sendWithParams(UrlConstant.USER_ACTIVE, param);
	}

	@Test
	public void aSignedInUsersRequestIsAnsweredByTheServerOfTheSettings() throws Exception {
		HttpResult result = userActive();
		assertEquals(200, result.getStatusCode());
		// The body is passed as the failure message so a wrong answer shows what came back.
		assertTrue(result.getBody(), result.getBody().contains("\"userActive\""));
	}

	@Test
	public void aRefusedSessionSignsTheUserOut() throws Exception {
		// the password was changed on another phone
		LoochaCookie.getLoginUser().password = "stale";
		assertEquals(401, userActive().getStatusCode());
		assertTrue(LoochaCookie.sessionInvalid);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked, so broadcasts sent earlier, during sign-up or login,
		// don't affect the result.
		assertEquals(BroadcastActions.ACTION_LOGOUT, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void noServerMeansNoAnswer() throws Exception {
		StandInServer.stop();
		// With nothing listening, sendWithParams returns a result with status -1 rather than
		// throwing.
		assertEquals(-1, userActive().getStatusCode());
	}
}
