/*
 * Stand-in for the app's servers (the web API, upload, file, store, circle and live servers),
 * which can't be had: a small local HTTP server on this machine that answers the requests the
 * app's jobs make, computing each answer from what it was sent and what it holds in memory.
 * The app's server settings (res/values/arrays.xml and strings_core.xml) point every server type
 * at http://127.0.0.1:18080: the API at the root, the others under /upload, /store, /circle,
 * /live and /web.
 */
package com.teltano.loochadroid.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in server: start() listens on 127.0.0.1:18080 (the address of the app's settings),
 * stop() ends it. Each request goes to the route of its method and path; an unknown path gets
 * the 404 answer that sends the app down its error path.
 */
public class StandInServer {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 18080;

	/** The base paths of the server types, as the app's settings name them (the API has none). */
	static final String API = "";
	static final String UPLOAD = "/upload";
	static final String STORE = "/store";
	static final String CIRCLE = "/circle";
	static final String LIVE = "/live";
	static final String WEB = "/web";

	private static HttpServer server;
	private static ExecutorService executor;
	private static Store store;
	private static final List<Route> routes = new ArrayList<Route>();

	/** One path of the API: its method, its pattern ("#name#" a value) and the family answering it. */
	static class Route {
		final String method;
		final String[] segments;
		final String name;
		final Family family;
		final int literals;

		Route(String method, String pattern, String name, Family family) {
			this.method = method;
			this.segments = pattern.length() <= 1 ? new String[0] : pattern.substring(1).split("/");
			this.name = name;
			this.family = family;
			int n = 0;
			for (String s : segments) {
				if (!s.startsWith("#")) {
					n++;
				}
			}
			this.literals = n;
		}

		/** Fills the values of the path into call, or returns false when the path is another. */
		boolean match(String method, String[] path, Call call) {
			if (!this.method.equals(method) || path.length != segments.length) {
				return false;
			}
			for (int i = 0; i < path.length; i++) {
				if (!segments[i].startsWith("#") && !segments[i].equals(path[i])) {
					return false;
				}
			}
			for (int i = 0; i < path.length; i++) {
				if (segments[i].startsWith("#")) {
					call.vars.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
				}
			}
			return true;
		}
	}

	public static synchronized void start() throws IOException {
		start(PORT);
	}

	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		store = new Store("http://" + HOST + ":" + port);
		routes.clear();
		Family[] families = new Family[] { new AccountFamily(), new FriendFamily(), new ChatFamily(), new SpaceFamily(),
				new GroupFamily(), new ChatRoomFamily(), new CircleFamily(), new GiftFamily(), new GameFamily(), new ActivityFamily(), new WalletFamily(),
				new LiveFamily(), new FileFamily(), new GossipFamily(), new StoreFamily(), new AdFamily(), new JudgeFamily(), new WifiFamily(),
				new OfficeFamily(), new LoveFamily(), new FunFamily(), new ZoneFamily() };
		for (Family family : families) {
			family.store = store;
			family.register();
		}
		server = HttpServer.create(new InetSocketAddress(HOST, port), 50);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		executor = Executors.newFixedThreadPool(8);
		server.setExecutor(executor);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
			store = null;
		}
	}

	/** What the server holds, for a test that sets up what only another device would send. */
	public static synchronized Store getStore() {
		return store;
	}

	static void add(String method, String base, String pattern, String name, Family family) {
		routes.add(new Route(method, base + pattern, name, family));
	}

	static void answer(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Call call = Call.read(exchange, store);
			Route route = find(call);
			if (route == null) {
				reply = Reply.notFound();
			} else if (call.authFailed) {
				reply = Reply.unauthorized("Unauthorized");
			} else if (call.signedInElsewhere && !Call.isAccountPath(call.path)) {
				// the account signed in on another device since: 409 with status 996 ends this session
				reply = Reply.status(409, "996");
				reply.body.put("response", "Your account signed in on another device");
			} else {
				synchronized (store) {
					reply = route.family.answer(route.name, call);
				}
			}
		} catch (Family.Refusal refusal) {
			reply = refusal.reply;
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500, "11");
		}
		if (reply.body != null && store.guidePagesTime > 0) {
			// The app learns from any answer when the splash pages last changed (setting 3).
			reply.body.put("updateSettingInfo", Json.obj("settings", Json.obj("3", store.guidePagesTime)));
		}
		send(exchange, reply);
	}

	private static Route find(Call call) {
		String[] path = call.path.length() <= 1 ? new String[0] : call.path.substring(1).split("/");
		Route best = null;
		for (Route route : routes) {
			if ((best == null || route.literals > best.literals) && route.match(call.method, path, new Call())) {
				best = route;
			}
		}
		if (best != null) {
			best.match(call.method, path, call);
		}
		return best;
	}

	private static void send(HttpExchange exchange, Reply reply) throws IOException {
		byte[] body = reply.bytes();
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		if (reply.range != null) {
			exchange.getResponseHeaders().set("Content-Range", reply.range);
		}
		if (reply.location != null) {
			exchange.getResponseHeaders().set("Location", reply.location);
		}
		if (reply.cookie != null) {
			exchange.getResponseHeaders().set("Set-Cookie", reply.cookie);
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		// No connection is kept for another request: the app's client would keep one from a server
		// that a test has stopped and started again.
		exchange.getResponseHeaders().set("Connection", "close");
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(reply.code, -1);
		} else {
			exchange.sendResponseHeaders(reply.code, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** The README's start command: runs the server until the process ends. */
	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("stand-in server on http://" + HOST + ":" + (args.length > 0 ? args[0] : String.valueOf(PORT)));
		Thread.currentThread().join();
	}
}
