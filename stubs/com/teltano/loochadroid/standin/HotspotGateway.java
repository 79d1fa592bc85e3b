/*
 * Stand-in for the access gateway of a carrier Wi-Fi hotspot (a network device, which can't be
 * had): while it runs, the phone is on the hotspot and not yet signed in to it. Like a captive
 * portal it takes each outside HTTP request (it is the HTTP proxy of this JVM; this machine's own
 * addresses are not proxied) and redirects it to the hotspot's portal page on wlan.ct10000.com,
 * which carries the WISPr gateway parameters (WISPAccessGatewayParam/Redirect) that the app reads
 * (TelecomWifiService.checkWifiNetwork, ShWifiXmlParser).
 */
package com.teltano.loochadroid.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

/**
 * The hotspot gateway: start() listens on 127.0.0.1:18081 and puts the phone on the hotspot,
 * stop() takes it off.
 */
public class HotspotGateway {

	public static final int PORT = 18081;
	static final String PORTAL_HOST = "wlan.ct10000.com";

	private static ServerSocket server;
	private static int sessions;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		final ServerSocket socket = new ServerSocket(PORT, 10, InetAddress.getByName(StandInServer.HOST));
		server = socket;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try {
						Socket phone = socket.accept();
						try {
							answer(phone);
						} finally {
							phone.close();
						}
					} catch (Exception e) {
						// closed by stop(), or a phone that went away
					}
				}
			}
		}, "hotspot-gateway");
		thread.setDaemon(true);
		thread.start();
		System.setProperty("http.proxyHost", StandInServer.HOST);
		System.setProperty("http.proxyPort", String.valueOf(PORT));
	}

	static synchronized boolean isRunning() {
		return server != null;
	}

	/** The hotspot's portal page for a phone of the given address. */
	static String portalPage(String address) {
		return "http://" + PORTAL_HOST + "/portal?wlanuserip=" + address;
	}

	public static synchronized void stop() {
		if (server != null) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			try {
				server.close();
			} catch (IOException e) {
				// already closed
			}
			server = null;
		}
	}

	/**
	 * Answers one proxied request ("GET http://host/path HTTP/1.1"): the portal page gives the
	 * gateway parameters of the asking phone (its address and a new session); any other page
	 * redirects there, with the phone's address, as a hotspot does before its user signs in.
	 */
	static void answer(Socket phone) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream(), "UTF-8"));
		String[] request = in.readLine().split(" ");
		String line;
		while ((line = in.readLine()) != null && line.length() > 0) {
			// the headers: nothing in them changes the answer
		}
		String address = phone.getInetAddress().getHostAddress();
		String head;
		String page = "";
		if (!PORTAL_HOST.equals(URI.create(request[1]).getHost())) {
			head = "HTTP/1.1 302 Found\r\nLocation: " + portalPage(address) + "\r\n";
		} else {
			int session;
			synchronized (HotspotGateway.class) {
				session = ++sessions;
			}
			String query = "?wlanuserip=" + address + "&amp;session=" + session;
			page = "<html><body><!--<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<WISPAccessGatewayParam><Redirect><MessageType>100</MessageType><ResponseCode>0</ResponseCode>"
					+ "<LoginURL>http://" + PORTAL_HOST + "/login" + query + "</LoginURL>"
					+ "<QrCodeURL>https://" + PORTAL_HOST + "/qrcodeAuth" + query + "</QrCodeURL>"
					+ "</Redirect></WISPAccessGatewayParam>--></body></html>";
			head = "HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\n";
		}
		byte[] body = page.getBytes("UTF-8");
		OutputStream out = phone.getOutputStream();
		out.write((head + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(body);
		out.flush();
	}
}
