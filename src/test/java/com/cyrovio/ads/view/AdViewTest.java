/*
 * Runs a real AdView against a local HTTP server that answers the ad request path with canned JSON
 * and the image path with a short fixed body. Each test starts the server with its own JSON,
 * builds an activity, initialises AdManager, starts the view and pumps the main looper until a
 * listener callback fires. tearDown stops the server so the next test can bind the same port.
 */
package com.cyrovio.ads.view;

import android.app.Activity;
import android.os.Looper;

import com.cyrovio.ads.listener.AdViewListener;
import com.cyrovio.ads.manage.AdManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The banner ad job: an AdView asks the ad server (the manifest's setting, this machine) for an ad,
 * downloads its image and reports it; a server answer without an ad is reported as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

	private HttpServer server;
	private String received;
	/**
	 * Set by listener callbacks, and requestAd polls them to decide when to stop waiting.
	 */
	private boolean failed;

	private void serve(final String adJson) throws Exception {
		// Fixed address and port 8090, which must be where the app sends its ad requests; if the
		// port is already in use, create throws.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
		server.createContext("/api/client/cashow", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				send(ex, adJson.getBytes("UTF-8"));
			}
		});
		server.createContext("/m.png", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				send(ex, new byte[]{(byte) 0x89, 'P', 'N', 'G'});
			}
		});
		server.start();
	}

	private static void send(HttpExchange ex, byte[] body) throws java.io.IOException {
		// Declares the exact body length before writing, so the client gets a complete
		// fixed-length response.
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private void requestAd() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdManager.getInstance().init(activity, "key", "secret");
		// Position 585 matches the posId in the first test's JSON.
		AdView view = new AdView(activity, "585", false, new AdSize(-1, -1));
		view.setAdViewListener(new AdViewListener() {
			public void onReceiveAd(String data) { received = data; }
			public void onReceiveFailed() { failed = true; }
			public void onClickAd(int eventType, String destination) { }
			public void onClickAd() { }
			public void onDisplayAd() { }
			public void onCloseAd() { }
		});
		view.start("tabSource=8");
		// Waits at most 100 rounds of 50 ms, about five seconds, and idles the main looper each
		// round so posted callbacks can run.
		for (int i = 0; i < 100 && received == null && !failed; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@After
	public void tearDown() {
		// A stop delay of 0 frees port 8090 at once for the next test.
		if (server != null) server.stop(0);
	}

	@Test
	public void adIsReceivedWithItsMaterial() throws Exception {
		serve("{\"result\":1,\"userAccess\":\"ua\",\"position\":{\"posId\":\"585\",\"cacheExpire\":0,\"publishes\":[{\"pubId\":\"p1\","
				+ "\"isDsp\":false,\"duration\":5,\"creatives\":[{\"creativeId\":\"c1\",\"creativeType\":1,\"mediaFiles\":[{\"type\":1,"
				+ "\"width\":320,\"height\":50,\"url\":\"http://127.0.0.1:8090/m.png\",\"event\":1,\"value\":\"http://127.0.0.1:8090/\","
				+ "\"backdata\":\"bd-1\"}]}]}]}}");
		requestAd();
		// The data reported to the listener is the media file's backdata value.
		assertEquals("bd-1", received);
	}

	@Test
	public void noAdIsAFailure() throws Exception {
		serve("{\"result\":0,\"msg\":\"no ad\"}");
		requestAd();
		assertTrue(failed);
	}
}
