/*
 * Stand-in for the ad platform of the ad library (com.cyrovio.ads), which can't be had and whose
 * ads are not rebuilt: a plain ad server on 127.0.0.1:8090, the address of the manifest's
 * com.cyrovio.ads.SERVER setting. It knows the apps registered with it (app key and secret), reads
 * the ad request's parameters sealed with the app's secret, and answers with one ad of its own files
 * for the position asked: a placeholder picture of the size asked for, which opens its landing page;
 * it counts the show and click trackers.
 */
package com.teltano.loochadroid.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The ad platform: start() listens on 127.0.0.1:8090, stop() ends it and forgets what it held. */
public class AdPlatformStandIn {

	public static final int PORT = 8090;

	private static HttpServer server;
	private static ExecutorService executor;
	private static String base;
	private static int creatives;
	private static final Map<String, String> apps = new HashMap<String, String>();
	private static final Map<String, Integer> events = new HashMap<String, Integer>();

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(StandInServer.HOST, PORT), 20);
		base = "http://" + StandInServer.HOST + ":" + PORT;
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
		apps.clear();
		events.clear();
	}

	/** Registers an app with the platform, as its developer does. */
	public static synchronized void addApp(String appKey, String appSecret) {
		apps.put(appKey, appSecret);
	}

	/** How often the creative's show or click tracker was called. */
	public static synchronized int events(String kind, String creativeId) {
		Integer n = events.get(kind + ":" + creativeId);
		return n == null ? 0 : n;
	}

	static void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.equals("/api/client/cashow")) {
				Map<String, String> form = form(new String(read(ex.getRequestBody()), "UTF-8"));
				String secret;
				synchronized (AdPlatformStandIn.class) {
					secret = apps.get(form.get("appKey"));
				}
				Map<String, String> params = secret == null ? null : form(open(form.get("paras"), secret));
				send(ex, 200, "application/json", ad(params).toString().getBytes("UTF-8"));
			} else if (path.startsWith("/material/")) {
				String[] size = path.substring("/material/".length()).replace(".png", "").split("x");
				send(ex, 200, "image/png", AdFamily.png(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
			} else if (path.startsWith("/landing/")) {
				send(ex, 200, "text/html; charset=UTF-8", ("<html><body><h1>Stand-in ad " + path.substring(9)
						+ "</h1></body></html>").getBytes("UTF-8"));
			} else if (path.startsWith("/track/")) {
				String[] parts = path.substring(7).split("/");
				synchronized (AdPlatformStandIn.class) {
					Integer n = events.get(parts[0] + ":" + parts[1]);
					events.put(parts[0] + ":" + parts[1], n == null ? 1 : n + 1);
				}
				send(ex, 200, "text/plain", "ok".getBytes("UTF-8"));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	/** The answer to an ad request: an unknown app is refused, else one creative for the position. */
	private static JSONObject ad(Map<String, String> params) throws Exception {
		if (params == null || params.get("posId") == null) {
			return new JSONObject().put("result", 0).put("msg", "unknown app or position");
		}
		int w = params.containsKey("aw") ? Integer.parseInt(params.get("aw")) : 640;
		int h = params.containsKey("ah") ? Integer.parseInt(params.get("ah")) : 100;
		String id;
		synchronized (AdPlatformStandIn.class) {
			id = params.get("posId") + "-" + (++creatives);
		}
		JSONObject material = new JSONObject().put("mediaFileId", id).put("type", 1).put("width", w).put("height", h)
				.put("url", base + "/material/" + w + "x" + h + ".png").put("event", 1).put("value", base + "/landing/" + id)
				.put("txt", "Stand-in ad " + id);
		JSONArray trackings = new JSONArray()
				.put(new JSONObject().put("et", 1).put("tkus", new JSONArray().put(base + "/track/show/" + id)))
				.put(new JSONObject().put("et", 2).put("tkus", new JSONArray().put(base + "/track/click/" + id)));
		JSONObject creative = new JSONObject().put("creativeId", id).put("creativeType", 1).put("trackings", trackings)
				.put("mediaFiles", new JSONArray().put(material));
		JSONObject publish = new JSONObject().put("pubId", id).put("isDsp", false).put("duration", 5)
				.put("creatives", new JSONArray().put(creative));
		return new JSONObject().put("result", 1).put("userAccess", params.get("userAccess"))
				.put("position", new JSONObject().put("posId", params.get("posId")).put("cacheExpire", 0)
						.put("publishes", new JSONArray().put(publish)));
	}

	/** The parameters the library seals: AES-128/CBC under the MD5 of the app's secret, the IV first, Base64. */
	private static String open(String sealed, String secret) throws Exception {
		byte[] raw = Base64.getDecoder().decode(sealed);
		byte[] key = MessageDigest.getInstance("MD5").digest(secret.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(raw, 0, 16));
		return new String(cipher.doFinal(raw, 16, raw.length - 16), "UTF-8");
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> out = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return out;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
		ex.close();
	}
}
