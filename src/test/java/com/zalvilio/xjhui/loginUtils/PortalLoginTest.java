/*
 * Calls the HN portal login utilities directly against PortalStandIn on a local port, with the
 * application context. Each step leaves its result in preferences for the next: the probe stores
 * the domain, the ticket step stores the ticket, and keep stores the interval. Return codes seen
 * here are 0 for success, 100 for a wrong password, 13 for the request answered with a key update,
 * and 202 when the portal refuses the connection.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;

import com.teltano.loochadroid.standin.PortalStandIn;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The portal login job (HN): probe the portal, get a ticket, log in and keep the session, against the
 * portal stand-in, which speaks the portal cipher.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalLoginTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		PortalStandIn.start(0);
		PortalStandIn.addAccount("u1", "pw", 0);
		PortalStandIn.setKeepInterval(120);
		// DetectURL is a static field, so it must point at the local portal before getUseFulurl
		// probes it.
		Constant.DetectURL = PortalStandIn.base() + "/generate_204";
	}

	@After
	public void tearDown() {
		PortalStandIn.stop();
	}

	@Test
	public void probeTicketLoginAndKeep() {
		// The probe runs first because the ticket and login steps build on what it stores, such as
		// the "campus" domain.
		LoginParams.getUseFulurl(context);
		assertTrue(DefaultUtils.isschoolwifi(context));
		assertEquals("campus", PreferencesUtils.getString(context, Constant.DOMAIN, ""));

		assertEquals(0, LoginUtils.DoTicket("u1", false, context));
		assertTrue(PreferencesUtils.getString(context, Constant.TICKET, "").length() > 0);
		// A wrong password gives 100 and leaves isloginSuccess false. The right one then gives 0.
		assertEquals(100, LoginUtils.DoLogin("u1", "wrong", "", context));
		assertFalse(LoginUtils.isloginSuccess(context));
		assertEquals(0, LoginUtils.DoLogin("u1", "pw", "", context));
		assertTrue(LoginUtils.isloginSuccess(context));

		// DoKeep reads the account from the "UID" preference, so it is written by hand here.
		PreferencesUtils.putString(context, "UID", "u1");
		assertEquals(0, KeepUtils.DoKeep(context));
		// The interval set on the portal with setKeepInterval(120) is stored as the string "120".
		assertEquals("120", PreferencesUtils.getString(context, Constant.INTERVAL, ""));
		assertEquals(1, PortalStandIn.keepsOf("u1"));
	}

	@Test
	public void keyUpdateIsUsedForTheNextRequest() {
		LoginParams.getUseFulurl(context);
		PortalStandIn.updateKey("A1B2C3D4", "00112233445566778899aabbccddeeff");
		// After updateKey, the first ticket request gives 13 and does not succeed. The second
		// succeeds with nothing changed by the test, so the client must have taken the new key
		// from the first answer.
		assertEquals(13, LoginUtils.DoTicket("u1", false, context));
		assertFalse(LoginUtils.isDoTicketSuccess(context));

		// The portal now answers under the key it sent; the client must use it, under its algorithm id.
		assertEquals(0, LoginUtils.DoTicket("u1", false, context));
		assertTrue(LoginUtils.isDoTicketSuccess(context));
	}

	@Test
	public void refusedPortalGives202() {
		// The keep URL is built while the portal runs, then the portal is stopped, so the
		// connection is refused. Setting KEEP_URL directly lets DoKeep run without a probe.
		String keep = PortalStandIn.base() + "/keep";
		PortalStandIn.stop();
		PreferencesUtils.putString(context, Constant.KEEP_URL, keep);
		assertEquals(202, KeepUtils.DoKeep(context));
	}
}
