/*
 * Serves a fixed 12-byte body from an HttpServer on a free local port and gives its URL to a
 * MicroVideoView placed in a set-up activity. It then asks MicroVideoManager to load that URL for
 * the view. The test polls the manager's cache folder while draining the main looper, and checks
 * that exactly one .mp4 file of the served length arrived.
 */
package com.teltano.microvideo;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.teltano.loochadroid.ui.widget.MicroVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The waterfall's micro video: a cell's video view asks the manager for its video, which is fetched
 * from the file server into the micro video cache for the decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroVideoJobTest {

	private HttpServer server;

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void aCellsVideoIsFetchedIntoTheCache() throws Exception {
		final byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'};
		// Port 0 lets the system pick a free port, which is read back for the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/v.mp4", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The body length is sent as the content length, so the download has a known size
				// to match in the final assert.
				ex.sendResponseHeaders(200, video.length);
				OutputStream os = ex.getResponseBody();
				os.write(video);
				os.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		MicroVideoView view = new MicroVideoView(screen);
		screen.setContentView(view);
		view.setUrl(url);
		MicroVideoManager.getInstance().resume();
		MicroVideoManager.getInstance().loadVideo(view, url, 1);

		File cache = new File(MicroVideoManager.MICRO_VIDEO_PATH);
		File[] files = null;
		// The loop runs at most 600 rounds of 50 ms, about 30 seconds. It stops once the first
		// listed file ends in .mp4. If nothing arrives, files stays null or empty and the asserts
		// below fail.
		for (int i = 0; i < 600 && ((files = cache.listFiles()) == null || files.length == 0 || !files[0].getName().endsWith(".mp4")); i++) {
			Thread.sleep(50);
			// Work that the download posts to the main thread is queued by Robolectric until the
			// main looper is idled, so each round drains it.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, files.length);
		assertEquals(video.length, files[0].length());
	}
}
