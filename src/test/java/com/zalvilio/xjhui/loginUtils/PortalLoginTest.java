package com.zalvilio.xjhui.loginUtils;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvilio.dykeylib.PortalCipher;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The portal login job (HN): probe the portal, get a ticket, log in and keep the session, against a
 * local portal on this machine that speaks the portal cipher.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalLoginTest {

	private HttpServer server;
	private String base;
	private Context context;
	/** The portal's side of the cipher; it starts with the initial key, as the client does. */
	private final PortalCipher portal = new PortalCipher();
	private String lastAlgoId;
	private boolean askKeyUpdate;

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = in.read(b)) != -1) out.write(b, 0, n);
		return out.toByteArray();
	}

	private void reply(HttpExchange ex, int status, String errorCode, byte[] body) throws java.io.IOException {
		if (errorCode != null) ex.getResponseHeaders().add("Error-Code", errorCode);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** An encrypted request answered with an encrypted XML body (or a key update when asked). */
	private HttpHandler portalReply(final String xml) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				try {
					lastAlgoId = ex.getRequestHeaders().getFirst("Algo-ID");
					byte[] request = portal.zsmDecrypt(read(ex.getRequestBody()));
					if (request == null) {
						reply(ex, 200, "1", new byte[0]);
					} else if (askKeyUpdate) {
						askKeyUpdate = false;
						byte[] update = portal.zsmEncrypt("A1B2C3D4:00112233445566778899aabbccddeeff".getBytes());
						reply(ex, 200, "13", update);
					} else {
						reply(ex, 200, "0", portal.zsmEncrypt(xml.getBytes()));
					}
				} catch (Exception e) {
					reply(ex, 500, null, new byte[0]);
				}
			}
		};
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		portal.zsmInitial();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/generate_204", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.getResponseHeaders().add("Location", base + "/config?wlanuserip=10.1.2.3&schoolid=361&domain=campus");
				reply(ex, 302, null, new byte[0]);
			}
		});
		server.createContext("/config", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				reply(ex, 200, null, ("<config><ticket-url>" + base + "/ticket</ticket-url><auth-url>" + base
						+ "/auth</auth-url></config>").getBytes());
			}
		});
		server.createContext("/ticket", portalReply("<response><ticket>T-1</ticket><expire>3600</expire></response>"));
		server.createContext("/auth", portalReply("<response><userid>u1</userid><keep-retry>2</keep-retry><keep-url>" + base
				+ "/keep</keep-url><term-url>" + base + "/term</term-url></response>"));
		server.createContext("/keep", portalReply("<response><interval>120</interval></response>"));
		server.start();
		Constant.DetectURL = base + "/generate_204";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void probeTicketLoginAndKeep() {
		LoginParams.getUseFulurl(context);
		assertTrue(DefaultUtils.isschoolwifi(context));
		assertEquals("campus", PreferencesUtils.getString(context, Constant.DOMAIN, ""));

		assertEquals(0, LoginUtils.DoTicket("u1", false, context));
		assertEquals("T-1", PreferencesUtils.getString(context, Constant.TICKET, ""));
		assertEquals(0, LoginUtils.DoLogin("u1", "pw", "", context));
		assertTrue(LoginUtils.isloginSuccess(context));

		PreferencesUtils.putString(context, "UID", "u1");
		assertEquals(0, KeepUtils.DoKeep(context));
		assertEquals("120", PreferencesUtils.getString(context, Constant.INTERVAL, ""));
	}

	@Test
	public void keyUpdateIsUsedForTheNextRequest() {
		LoginParams.getUseFulurl(context);
		askKeyUpdate = true;
		assertEquals(13, LoginUtils.DoTicket("u1", false, context));
		assertFalse(LoginUtils.isDoTicketSuccess(context));

		// The portal switches to the key it sent; the client must now use it, under its algorithm id.
		portal.zsmUpdate(portal.zsmEncrypt("A1B2C3D4:00112233445566778899aabbccddeeff".getBytes()));
		assertEquals(0, LoginUtils.DoTicket("u1", false, context));
		assertEquals("A1B2C3D4", lastAlgoId);
	}

	@Test
	public void refusedPortalGives202() {
		server.stop(0);
		PreferencesUtils.putString(context, Constant.KEEP_URL, base + "/keep");
		assertEquals(202, KeepUtils.DoKeep(context));
	}
}
