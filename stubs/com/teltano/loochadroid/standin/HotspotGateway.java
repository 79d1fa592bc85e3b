/*
 * Stand-in for the access gateway of a carrier Wi-Fi hotspot (a network device, which can't be
 * had): while it runs, the phone is on the hotspot and not yet signed in to it. Like a captive
 * portal it takes each outside HTTP request (it is the HTTP proxy of this JVM; this machine's own
 * addresses are not proxied) and redirects it to the hotspot's portal page on wlan.ct10000.com,
 * which carries the WISPr gateway parameters (WISPAccessGatewayParam/Redirect) that the app reads
 * (TelecomWifiService.checkWifiNetwork, ShWifiXmlParser). It holds the hotspot's accounts and the
 * phones signed in to it: the portal's login, QR code sign-in (https, as the QR codes carry it: the
 * gateway is also the https proxy and its own certificate is trusted while it runs), logoff, online
 * list and kick-off answer from what it holds, and a signed-in phone's outside requests pass
 * (answered 204, as there is no outside network to pass them to).
 */
package com.teltano.loochadroid.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The hotspot gateway: start() listens on 127.0.0.1:18081 and puts the phone on the hotspot,
 * stop() takes it off.
 */
public class HotspotGateway {

	public static final int PORT = 18081;
	static final String PORTAL_HOST = "wlan.ct10000.com";

	/** The gateway's certificate for PORTAL_HOST (PKCS12, password "hotspot"), made for this stand-in. */
	private static final String CERTIFICATE = "MIIECAIBAzCCA7IGCSqGSIb3DQEHAaCCA6MEggOfMIIDmzCCASIGCSqGSIb3DQEHAaCCARMEggEPMIIBCzCCAQcGCyqGSIb3DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBTVvuUJ58D9P+C2X0cQ/yP9kkGpewICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEDdoPzvnplaK8DXAS9t4cUAEUOro+ZJI0SBdSWOM/U8U/qHVdnWFDE9ANUtqKehKBHjV3ykpwxzFUCbBo1wDOmaCBI5h2yNEaQGf8TfwQHeU1hCiyCwtb8j6MqvKoZTV+OpCMTgwEwYJKoZIhvcNAQkUMQYeBABnAHcwIQYJKoZIhvcNAQkVMRQEElRpbWUgMTc5NzIxNjU1NzY0NDCCAnEGCSqGSIb3DQEHBqCCAmIwggJeAgEAMIICVwYJKoZIhvcNAQcBMGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBSJqUesxpCtuHBEV2vBRCc6qqPwqwICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEHVeE3RA81NR30IfSlPeYeiAggHgxY83PQWY+nhZhE5CTq+o67ACyI64/lB1rTc+pA4O+PjVyTgnoqcIg2ELKUmLu0+cri/9SM8egXJCqvaGJPB1OmQtYok5GUw5dm4aaXGmGuYTq08rag3aVRbpZpzqY7fDYaSBLDRUW92oD1jdzJrnJP20nlFDuSkVdVgS1bqqTZh1X1zDjRLsN3eHW+25NI++tKUXhz7Cjy40hnmZM6atiMilXuSoSPTlBEPlKQlkecegVojbomKypQtDYd5gOGex53RIp+kTNYOPLejTZ6HABFGLXU27CK0GX7mBLJfhxF4Izx7Dn6bJ8gyhzt9lLJ1ebCnVMn6LjEQQnEXkgUHkYtgvSXen7T9k5AdR0KN/Y6GzmI29vU68xvkiP9k60IRKHiQGKVoRiRiLlkkk0op1qYt7hXafKHNNxClZkQrwO2u8TyEJt8C09KGF+G4IUMFjSrhhZ9gY7nMODaS5O6AejmuN80ZO9+6sYCdmlEHfLTrDbpjmQD/Rlk2WTvAoevWbuaDO3xNrlZs3pc7+mUhfw4xtc13SZYP8d1aH2ZG2ywfW1CTiHFa8LVA4+6Ty0NKLLsUj8RyjEBm2+UMFR6UTUyKoiq2IHVuiMkuj6puEX+RSOyzDGVwF+TF56mmjAFlbME0wMTANBglghkgBZQMEAgEFAAQgCTPfQ4898KSsKt4g14DuiL13vrZBQFaa37NPiWYPs4QEFKp+CAN8s7Qa9Z3gI8diFggiSdx6AgInEA==";

	private static ServerSocket server;
	private static int sessions;
	private static SSLContext tls;
	private static SSLSocketFactory formerFactory;
	/** The hotspot's accounts: name and password. */
	private static final Map<String, String> accounts = new HashMap<String, String>();
	/** The phones signed in: address and account. */
	private static final Map<String, String> online = new LinkedHashMap<String, String>();

	/** Opens an account of the hotspot, as the carrier's office does. */
	public static synchronized void addAccount(String name, String password) {
		accounts.put(name, password);
	}

	/** The account the phone of the address is signed in with, or null. */
	public static synchronized String signedIn(String address) {
		return online.get(address);
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		final ServerSocket socket = new ServerSocket(PORT, 10, InetAddress.getByName(StandInServer.HOST));
		server = socket;
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(CERTIFICATE)), "hotspot".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "hotspot".toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		} catch (Exception e) {
			throw new IOException(e);
		}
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
		System.setProperty("https.proxyHost", StandInServer.HOST);
		System.setProperty("https.proxyPort", String.valueOf(PORT));
		formerFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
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
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			HttpsURLConnection.setDefaultSSLSocketFactory(formerFactory);
			accounts.clear();
			online.clear();
			try {
				server.close();
			} catch (IOException e) {
				// already closed
			}
			server = null;
		}
	}

	/**
	 * Answers one proxied request ("GET http://host/path HTTP/1.1", or a CONNECT to PORTAL_HOST:443
	 * and the request inside the tunnel): the portal's pages answer from the accounts and the phones
	 * signed in; any other page redirects a phone not signed in to the portal page, with its
	 * address, as a hotspot does before its user signs in.
	 */
	static void answer(Socket phone) throws IOException {
		String address = phone.getInetAddress().getHostAddress();
		InputStream in = phone.getInputStream();
		OutputStream out = phone.getOutputStream();
		String[] request = readLine(in).split(" ");
		Map<String, String> headers = readHeaders(in);
		boolean secure = false;
		if ("CONNECT".equals(request[0])) {
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
			out.flush();
			SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(phone, PORTAL_HOST, 443, false);
			tunnel.setUseClientMode(false);
			in = tunnel.getInputStream();
			out = tunnel.getOutputStream();
			request = readLine(in).split(" ");
			headers = readHeaders(in);
			secure = true;
		}
		byte[] sent = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
		for (int n = 0; n < sent.length;) {
			int r = in.read(sent, n, sent.length - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		URI uri = URI.create(secure ? "https://" + PORTAL_HOST + request[1] : request[1]);
		Map<String, String> params = params(uri.getRawQuery());
		params.putAll(params(new String(sent, "UTF-8")));
		String head = "HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\n";
		String param = null;
		if (!PORTAL_HOST.equals(uri.getHost())) {
			head = signedIn(address) != null ? "HTTP/1.1 204 No Content\r\n"
					: "HTTP/1.1 302 Found\r\nLocation: " + portalPage(address) + "\r\n";
		} else if ("/portal".equals(uri.getPath())) {
			int session;
			synchronized (HotspotGateway.class) {
				session = ++sessions;
			}
			String query = "?wlanuserip=" + address + "&amp;session=" + session;
			param = "<Redirect><MessageType>100</MessageType><ResponseCode>0</ResponseCode>"
					+ "<LoginURL>http://" + PORTAL_HOST + "/login" + query + "</LoginURL>"
					+ "<QrCodeURL>https://" + PORTAL_HOST + "/qrcodeAuth" + query + "</QrCodeURL>"
					+ "<OnlineURL>http://" + PORTAL_HOST + "/online</OnlineURL>"
					+ "<KickOffURL>http://" + PORTAL_HOST + "/kickoff</KickOffURL></Redirect>";
		} else if ("/login".equals(uri.getPath()) || "/qrcodeAuth".equals(uri.getPath())) {
			// the phone of the page's address is signed in with the account sent (by itself, or
			// by the phone that scanned its QR code)
			String user = params.get("UserName");
			String code;
			synchronized (HotspotGateway.class) {
				code = user != null && params.get("Password") != null && params.get("Password").equals(accounts.get(user)) ? "50" : "100";
				if ("50".equals(code)) {
					online.put(params.get("wlanuserip"), user);
				}
			}
			param = "<AuthenticationReply><MessageType>120</MessageType><ResponseCode>" + code + "</ResponseCode>"
					+ ("50".equals(code) ? "<LogoffURL>http://" + PORTAL_HOST + "/logoff?wlanuserip=" + params.get("wlanuserip")
							+ "</LogoffURL>" : "<ReplyMessage>wrong account or password</ReplyMessage>")
					+ "</AuthenticationReply>";
		} else if ("/logoff".equals(uri.getPath()) || "/kickoff".equals(uri.getPath())) {
			String ip = "/logoff".equals(uri.getPath()) ? params.get("wlanuserip") : params.get("UserIP");
			boolean done;
			synchronized (HotspotGateway.class) {
				done = online.containsKey(ip) && ("/logoff".equals(uri.getPath()) || online.get(ip).equals(params.get("UserName")));
				if (done) {
					online.remove(ip);
				}
			}
			param = "<LogoffReply><MessageType>130</MessageType><ResponseCode>" + (done ? "150" : "255")
					+ "</ResponseCode></LogoffReply>";
		} else if ("/online".equals(uri.getPath())) {
			StringBuilder list = new StringBuilder("<ResultCode>0</ResultCode>");
			synchronized (HotspotGateway.class) {
				for (Map.Entry<String, String> e : online.entrySet()) {
					if (e.getValue().equals(params.get("UserName"))) {
						list.append("<Online><UserName>").append(e.getValue()).append("</UserName><UserIP>").append(e.getKey())
								.append("</UserIP><NasIP>").append(StandInServer.HOST).append("</NasIP></Online>");
					}
				}
			}
			param = list.toString();
		} else {
			head = "HTTP/1.1 404 Not Found\r\n";
		}
		String page = param == null ? "" : "<html><body><!--<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<WISPAccessGatewayParam>" + param + "</WISPAccessGatewayParam>--></body></html>";
		byte[] body = page.getBytes("UTF-8");
		out.write((head + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(body);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("UTF-8");
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		String line;
		while ((line = readLine(in)).length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
		}
		return headers;
	}

	private static Map<String, String> params(String raw) throws IOException {
		Map<String, String> out = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return out;
	}
}
