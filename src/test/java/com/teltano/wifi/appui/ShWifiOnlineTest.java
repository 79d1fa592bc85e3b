/*
 * Runs a local HttpServer on a free port in the gateway's place. It answers /online with two
 * devices for the queried account and records the query sent to /kickoff. setUp parses a redirect
 * page naming those URLs through ShWifiXmlParser and saves it with the account u1, so
 * ActShWifiOnline takes its gateway addresses and account from CampusSettings. The test polls the
 * screen's adapter while draining the main looper: first for both devices, then, after the second
 * row's kick-off button is clicked, for one.
 */
package com.teltano.wifi.appui;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.wifi.utils.ShWifiXmlParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hotspot account's devices: the screen lists the devices the hotspot gateway reports online
 * for the account, and taking one off line asks the gateway to kick that device.
 */
@RunWith(RobolectricTestRunner.class)
public class ShWifiOnlineTest {

	private HttpServer gateway;
	private String kicked;

	private static void reply(HttpExchange ex, String param) throws java.io.IOException {
		// Each answer carries its XML inside an HTML comment under WISPAccessGatewayParam, the
		// same wrapping as the redirect page parsed in setUp.
		byte[] body = ("<html><!--<WISPAccessGatewayParam>" + param + "</WISPAccessGatewayParam>--></html>").getBytes("UTF-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	@Before
	public void setUp() throws Exception {
		gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + gateway.getAddress().getPort();
		gateway.createContext("/online", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The query is "UserName=u1". Removing the prefix leaves the account, which is
				// echoed into both Online entries so both belong to the account the screen asked
				// for.
				String user = ex.getRequestURI().getQuery().replace("UserName=", "");
				reply(ex, "<ResultCode>0</ResultCode>"
						+ "<Online><UserName>" + user + "</UserName><UserIP>10.0.0.2</UserIP><NasIP>10.0.0.1</NasIP></Online>"
						+ "<Online><UserName>" + user + "</UserName><UserIP>10.0.0.3</UserIP><NasIP>10.0.0.1</NasIP></Online>");
			}
		});
		gateway.createContext("/kickoff", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The raw query is kept so the test can check which device the screen named.
				kicked = ex.getRequestURI().getQuery();
				reply(ex, "<LogoffReply><MessageType>130</MessageType><ResponseCode>150</ResponseCode></LogoffReply>");
			}
		});
		gateway.start();
		// what the network check read from the hotspot's redirect page
		String page = "<html><!--<WISPAccessGatewayParam><Redirect><MessageType>100</MessageType><ResponseCode>0</ResponseCode>"
				+ "<LoginURL>" + base + "/login</LoginURL><OnlineURL>" + base + "/online</OnlineURL>"
				+ "<KickOffURL>" + base + "/kickoff</KickOffURL></Redirect></WISPAccessGatewayParam>--></html>";
		// The redirect must be set before the screen is built, since the screen finds the online
		// and kick-off URLs through it.
		CampusSettings.setWifiRedirect(ShWifiXmlParser.getShWifiRedirect(new ByteArrayInputStream(page.getBytes("UTF-8"))));
		CampusSettings.saveWifiLogin("u1", "pw");
	}

	@After
	public void tearDown() {
		gateway.stop(0);
	}

	@Test
	public void theAccountsDevicesAreListedAndOneIsTakenOffLine() throws Exception {
		ActShWifiOnline screen = Robolectric.buildActivity(ActShWifiOnline.class).setup().get();
		// The loop runs at most 600 rounds of about 50 ms each, roughly 30 seconds.
		for (int i = 0; i < 600 && screen.onlineAdapter.getCount() < 2; i++) {
			idle();
		}
		assertEquals(2, screen.onlineAdapter.getCount());

		screen.onlineAdapter.getView(1, null, null).findViewById(R.id.id_kickoff_device).performClick();
		for (int i = 0; i < 600 && screen.onlineAdapter.getCount() > 1; i++) {
			idle();
		}
		assertEquals(1, screen.onlineAdapter.getCount());
		assertEquals("10.0.0.2", screen.onlineAdapter.items.get(0).userip);
		assertEquals("UserName=u1&UserIP=10.0.0.3&NasIP=10.0.0.1", kicked);
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
