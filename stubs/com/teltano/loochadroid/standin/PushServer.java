/*
 * Stand-in for the app's push server (an XMPP server), which can't be had: a small TCP server on
 * the push setting's address (127.0.0.1:5222) that relays chats between the signed-in users, in
 * the line protocol of the push connection stand-in (com.teltano.loochadroid.net.impl.PushConnection).
 */
package com.teltano.loochadroid.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The push server: "LOGIN user" signs a connection in as that user ("OK"); "CHAT to text" hands the
 * text to the user "to" as "CHAT from text", at once when they are connected, else when they next
 * sign in. A test runs it (start, stop) while it needs chats carried.
 */
public class PushServer {

	public static final int PORT = 5222;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static ServerSocket server;
	/** The connection of each signed-in user. */
	private static final Map<String, PrintWriter> online = new HashMap<String, PrintWriter>();
	/** The chats waiting for their user to sign in, in order. */
	private static final Map<String, List<String>> waiting = new HashMap<String, List<String>>();

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		online.clear();
		waiting.clear();
		final ServerSocket listening = new ServerSocket(PORT, 50, InetAddress.getByName(StandInServer.HOST));
		server = listening;
		Thread accept = new Thread("push stand-in") {
			@Override
			public void run() {
				while (!listening.isClosed()) {
					try {
						serve(listening.accept());
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			server = null;
		}
	}

	private static void serve(final Socket socket) {
		Thread reader = new Thread("push stand-in connection") {
			@Override
			public void run() {
				String user = null;
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF8));
					PrintWriter out = new PrintWriter(new java.io.OutputStreamWriter(socket.getOutputStream(), UTF8), true);
					for (String line; (line = in.readLine()) != null; ) {
						String[] parts = line.split(" ", 3);
						if ("LOGIN".equals(parts[0]) && parts.length > 1) {
							user = parts[1];
							signIn(user, out);
						} else if ("CHAT".equals(parts[0]) && parts.length == 3 && user != null) {
							relay(user, parts[1], parts[2]);
						}
					}
				} catch (IOException e) {
					// the connection ended
				} finally {
					signOut(user);
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	private static synchronized void signIn(String user, PrintWriter out) {
		online.put(user, out);
		out.println("OK");
		List<String> chats = waiting.remove(user);
		if (chats != null) {
			for (String chat : chats) {
				out.println(chat);
			}
		}
	}

	private static synchronized void signOut(String user) {
		if (user != null) {
			online.remove(user);
		}
	}

	private static synchronized void relay(String from, String to, String text) {
		String chat = "CHAT " + from + " " + text;
		PrintWriter out = online.get(to);
		if (out != null) {
			out.println(chat);
		} else {
			List<String> chats = waiting.get(to);
			if (chats == null) {
				chats = new ArrayList<String>();
				waiting.put(to, chats);
			}
			chats.add(chat);
		}
	}
}
