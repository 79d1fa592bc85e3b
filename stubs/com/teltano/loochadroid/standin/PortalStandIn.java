/*
 * Stand-in for the campus Wi-Fi portal server (the carrier's ePortal behind the campus Wi-Fi), which
 * can't be had: a small local HTTP server on 127.0.0.1:8081, the address of the portal settings
 * (Constant.PORTAL_SERVER, GDConstant.ip). It is the captive portal of this machine: a client without
 * a session is redirected from /generate_204 to the portal's config, and /ticket, /auth, /keep and
 * /term speak the portal's own encoding (PortalCipher under the Algo-ID header, CDC-Checksum, the
 * Error-Code header). Its answers are computed from the accounts and sessions it holds; the
 * EsurfingClient/Other pages show the account's used time, balance and the school's announcements.
 * The account data page (GDTC/PackRedirect.html, answering through the screen's script callback
 * external.QueryResult) shows an account's package and balance, the free registration page opens an
 * account from its form, and the broadband password page (dc/password.jsp) changes an account's
 * password, the old one checked. An account that needs a verification code gets one by SMS from
 * VerificateCode.ashx (delivered to this device as the system's SMS_RECEIVED), and /auth checks it.
 * What the clients report (PhoneMarketing.ashx, PostErrorLog.ashx) is kept.
 */
package com.teltano.loochadroid.standin;

import android.app.ActivityThread;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvilio.dykeylib.PortalCipher;
import com.zalvilio.httppap.PortalInfoMgr;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The portal stand-in: start() listens on 127.0.0.1:8081, stop() ends it and forgets what it held.
 */
public class PortalStandIn {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 8081;
	/** The algorithm id of the initial key, which every client starts with. */
	static final String INITIAL_ALGO = "00000000";

	/** A broadband account of the school. */
	public static class Account {
		String password;
		/** Seconds online in the sessions that have ended. */
		long usedSeconds;
		/** Balance in fen. */
		long balance;
		/** The package the account is on. */
		final String pack;
		/** The phone that a login's verification code goes to, null for an account that needs none; the code last sent. */
		String phone, code;

		Account(String password, long balance, String pack) {
			this.password = password;
			this.balance = balance;
			this.pack = pack;
		}
	}

	/** A client's session from a successful /auth until /term. */
	static class Session {
		final String user;
		final String ip;
		final long start = System.currentTimeMillis();
		int keeps;

		Session(String user, String ip) {
			this.user = user;
			this.ip = ip;
		}
	}

	private static HttpServer server;
	private static ExecutorService executor;
	private static String base;
	private static String schoolId = "361";
	private static String domain = "campus";
	private static int keepInterval = 60;
	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	/** The tickets handed out, and the client ip each was handed to. */
	private static final Map<String, String> tickets = new HashMap<String, String>();
	/** The sessions by ticket. */
	private static final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	private static final Map<String, PortalCipher> ciphers = new HashMap<String, PortalCipher>();
	/** A key update ("algo:hexkey") to hand to the next client that asks, or null. */
	private static String pendingKey;
	private static final List<String[]> announcements = new ArrayList<String[]>();
	/** What the clients reported (PhoneMarketing.ashx, PostErrorLog.ashx): the query and JSON fields, or the upload's size. */
	private static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

	public static synchronized void start() throws IOException {
		start(PORT);
	}

	/** Port 0 takes a free port; base() tells the address. */
	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(HOST, port), 50);
		base = "http://" + HOST + ":" + server.getAddress().getPort();
		PortalCipher initial = new PortalCipher();
		initial.zsmInitial();
		ciphers.put(INITIAL_ALGO, initial);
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
			executor = null;
		}
		accounts.clear();
		tickets.clear();
		sessions.clear();
		ciphers.clear();
		announcements.clear();
		reports.clear();
		pendingKey = null;
		keepInterval = 60;
	}

	public static synchronized String base() {
		return base;
	}

	/** Opens a broadband account (balance in fen), as the school's office would. */
	public static synchronized void addAccount(String user, String password, long balance) {
		addAccount(user, password, balance, "校园宽带");
	}

	/** Opens a broadband account on a package. */
	public static synchronized void addAccount(String user, String password, long balance, String pack) {
		accounts.put(user, new Account(password, balance, pack));
	}

	/** Makes the account's logins need a verification code, sent to the phone, as the school's office sets it. */
	public static synchronized void requireCode(String user, String phone) {
		accounts.get(user).phone = phone;
	}

	/** The PAP check of a broadband dial-up (JEOper): the account, with or without the domain, and its password. */
	public static synchronized boolean papAuth(String user, String password) {
		Account account = user == null ? null : accounts.get(bare(user));
		return account != null && account.password.equals(password);
	}

	/** Posts an announcement of the school. */
	public static synchronized void addAnnouncement(String title, String text) {
		announcements.add(new String[] { title, text });
	}

	/** The heartbeat interval in seconds that /keep tells the clients. */
	public static synchronized void setKeepInterval(int seconds) {
		keepInterval = seconds;
	}

	/** Hands a new key to the next client that asks; the client must use it from then on. */
	public static synchronized void updateKey(String algoId, String hexKey) {
		pendingKey = algoId + ":" + hexKey;
	}

	/** What the clients reported to the page of this name. */
	public static synchronized List<Map<String, String>> kept(String name) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> report : reports) {
			if (name.equals(report.get("report"))) {
				found.add(report);
			}
		}
		return found;
	}

	/** The sessions now open for the user. */
	public static synchronized int sessionsOf(String user) {
		int n = 0;
		for (Session s : sessions.values()) {
			if (s.user.equals(user)) {
				n++;
			}
		}
		return n;
	}

	/** The heartbeats the user's open sessions have sent. */
	public static synchronized int keepsOf(String user) {
		int n = 0;
		for (Session s : sessions.values()) {
			if (s.user.equals(user)) {
				n += s.keeps;
			}
		}
		return n;
	}

	/** Seconds the user has been online: ended sessions and the open ones. */
	static long usedSeconds(String user) {
		Account account = accounts.get(user);
		long used = account == null ? 0 : account.usedSeconds;
		for (Session s : sessions.values()) {
			if (s.user.equals(user)) {
				used += (System.currentTimeMillis() - s.start) / 1000;
			}
		}
		return used;
	}

	static void answer(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			String ip = ex.getRemoteAddress().getAddress().getHostAddress();
			byte[] body = read(ex.getRequestBody());
			synchronized (PortalStandIn.class) {
				if (path.equals("/generate_204")) {
					if (online(ip)) {
						send(ex, 204, null, null, new byte[0]);
					} else {
						ex.getResponseHeaders().set("Location", base + "/config?wlanuserip=" + ip + "&wlanacip="
								+ ex.getLocalAddress().getAddress().getHostAddress() + "&schoolid=" + schoolId
								+ "&domain=" + domain + "&area=" + schoolId);
						send(ex, 302, null, null, new byte[0]);
					}
				} else if (path.equals("/config")) {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config><ticket-url>" + base
							+ "/ticket</ticket-url><auth-url>" + base + "/auth</auth-url><state-url>" + base
							+ "/state</state-url><query-url>" + base
							+ "/EsurfingClient/Other/GetUseredTime.aspx</query-url><auth-type>0</auth-type>"
							+ "<auth-default>0</auth-default></config>";
					send(ex, 200, "text/xml", null, xml.getBytes("UTF-8"));
				} else if (path.equals("/ticket") || path.equals("/auth") || path.equals("/keep")
						|| path.equals("/term")) {
					protocol(ex, path.substring(1), ip, body);
				} else if (path.startsWith("/EsurfingClient/Other/")) {
					page(ex, path.substring("/EsurfingClient/Other/".length()), query, body);
				} else if (path.equals("/GDTC/PackRedirect.html")) {
					ex.getResponseHeaders().set("Location", base + "/TS/xykd/Package_GD.htm");
					send(ex, 302, null, null, new byte[0]);
				} else if (path.startsWith("/TS/xykd/")) {
					pack(ex, path.substring("/TS/xykd/".length()), query(new String(body, "UTF-8")));
				} else if (path.equals("/More/Registration/Phone/Registration.html")) {
					register(ex, query, body.length == 0 ? null : query(new String(body, "UTF-8")));
				} else if (path.equals("/dc/password.jsp")) {
					password(ex, ip, body.length == 0 ? null : query(new String(body, "UTF-8")));
				} else {
					send(ex, 404, "text/plain", null, "not found".getBytes());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", null, new byte[0]);
		}
	}

	private static boolean online(String ip) {
		for (Session s : sessions.values()) {
			if (s.ip.equals(ip)) {
				return true;
			}
		}
		return false;
	}

	/** The encrypted requests: decrypted with the key of their Algo-ID, answered under the same key. */
	private static void protocol(HttpExchange ex, String step, String ip, byte[] body) throws Exception {
		String algo = ex.getRequestHeaders().getFirst("Algo-ID");
		PortalCipher cipher = algo == null ? null : ciphers.get(algo);
		if (cipher == null) {
			send(ex, 200, "text/html", "13", new byte[0]);
			return;
		}
		if (!PortalInfoMgr.genMD5(body).equals(ex.getRequestHeaders().getFirst("CDC-Checksum"))) {
			send(ex, 200, "text/html", "15", new byte[0]);
			return;
		}
		byte[] plain = cipher.zsmDecrypt(body);
		if (plain == null) {
			send(ex, 200, "text/html", "1", new byte[0]);
			return;
		}
		if (pendingKey != null) {
			String[] update = pendingKey.split(":");
			PortalCipher next = new PortalCipher();
			next.zsmInitial();
			next.zsmUpdate(next.zsmEncrypt(pendingKey.getBytes()));
			ciphers.put(update[0], next);
			send(ex, 200, "text/html", "13", cipher.zsmEncrypt(pendingKey.getBytes()));
			pendingKey = null;
			return;
		}
		String request = new String(plain, "UTF-8");
		String ticket = element(request, "ticket");
		if (step.equals("ticket")) {
			ticket = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			tickets.put(ticket, ip);
			reply(ex, cipher, "<ticket>" + ticket + "</ticket><expire>3600</expire>");
		} else if (step.equals("auth")) {
			String user = bare(element(request, "userid"));
			Account account = user == null ? null : accounts.get(user);
			if (ticket == null || !tickets.containsKey(ticket)) {
				send(ex, 200, "text/html", "14", new byte[0]);
			} else if (account == null) {
				send(ex, 200, "text/html", "104", new byte[0]);
			} else if (account.phone != null && element(request, "verify") == null) {
				send(ex, 200, "text/html", "11062000", new byte[0]);
			} else if (account.phone != null && !element(request, "verify").equals(account.code)) {
				send(ex, 200, "text/html", "11063000", new byte[0]);
			} else if (!account.password.equals(element(request, "passwd"))) {
				send(ex, 200, "text/html", "100", new byte[0]);
			} else {
				sessions.put(ticket, new Session(user, tickets.get(ticket)));
				reply(ex, cipher, "<userid>" + user + "</userid><keep-retry>3</keep-retry><keep-url>" + base
						+ "/keep</keep-url><term-url>" + base + "/term</term-url>");
			}
		} else if (step.equals("keep")) {
			Session session = ticket == null ? null : sessions.get(ticket);
			if (session == null) {
				send(ex, 200, "text/html", "14", new byte[0]);
			} else {
				session.keeps++;
				reply(ex, cipher, "<interval>" + keepInterval + "</interval>");
			}
		} else {
			Session session = ticket == null ? null : sessions.remove(ticket);
			if (session == null) {
				send(ex, 200, "text/html", "14", new byte[0]);
			} else {
				tickets.remove(ticket);
				Account account = accounts.get(session.user);
				if (account != null) {
					account.usedSeconds += (System.currentTimeMillis() - session.start) / 1000;
				}
				reply(ex, cipher, "");
			}
		}
	}

	private static void reply(HttpExchange ex, PortalCipher cipher, String inner) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + inner + "</response>";
		send(ex, 200, "text/html", "0", cipher.zsmEncrypt(xml.getBytes("UTF-8")));
	}

	/** The client's pages and JSON queries. */
	private static void page(HttpExchange ex, String name, Map<String, String> query, byte[] body) throws Exception {
		String account = query.get("account");
		if (name.equals("QueryAnnouncement.ashx")) {
			// one school behind this portal: its announcements whatever school id the client still holds
			JSONObject out = new JSONObject();
			JSONArray content = new JSONArray();
			for (int i = 0; i < announcements.size(); i++) {
				content.put(new JSONObject().put("title", announcements.get(i)[0]).put("url",
						base + "/EsurfingClient/Other/Announcement.aspx?id=" + i));
			}
			out.put("rescode", "0").put("resinfo", content.length() + " announcements").put("content", content)
					.put("moreurl", base + "/EsurfingClient/Other/Announcement.aspx");
			send(ex, 200, "application/json", null, out.toString().getBytes("UTF-8"));
		} else if (name.equals("QueryAuthCode.ashx") || name.equals("VerificateCode.ashx")) {
			// whether the account's login needs a code (11062000); asked for one, it is sent to the account's phone
			Account user = accounts.get(new JSONObject(new String(body, "UTF-8")).optString("username"));
			boolean asked = name.startsWith("Query");
			JSONObject out = new JSONObject().put("rescode", user == null ? "104"
					: user.phone != null ? (asked ? "11062000" : "0") : asked ? "0" : "11061000");
			if (user != null && user.phone != null && !asked) {
				user.code = String.format("%06d", new Random().nextInt(1000000));
				sms("10006011", "您的上网验证码是" + user.code + "，请您尽快输入。");
				out.put("phone", user.phone.substring(0, 3) + "****" + user.phone.substring(user.phone.length() - 4));
			}
			send(ex, 200, "application/json", null, out.toString().getBytes("UTF-8"));
		} else if (name.equals("Announcement.aspx")) {
			StringBuilder html = new StringBuilder();
			for (int i = 0; i < announcements.size(); i++) {
				if (query.get("id") == null || query.get("id").equals(String.valueOf(i))) {
					html.append("<h3>").append(announcements.get(i)[0]).append("</h3><p>").append(announcements.get(i)[1])
							.append("</p>");
				}
			}
			html(ex, "公告", html.toString());
		} else if (name.equals("GetUseredTime.aspx")) {
			long used = usedSeconds(account);
			html(ex, "已用时长", known(account) ? "<p>" + account + " 已用时长：" + used / 3600 + "小时"
					+ used % 3600 / 60 + "分" + used % 60 + "秒</p>" : "<p>账号不存在</p>");
		} else if (name.equals("OnlineMoney.aspx")) {
			html(ex, "上网费用", known(account) ? "<p>" + account + " 余额：" + money(accounts.get(account).balance) + "元</p>"
					: "<p>账号不存在</p>");
		} else if (name.equals("Recharge.aspx")) {
			html(ex, "充值", known(account) ? "<p>" + account + " 当前余额：" + money(accounts.get(account).balance)
					+ "元</p><p>" + ("1".equals(query.get("online")) ? "在线" : "离线") + "</p>" : "<p>账号不存在</p>");
		} else if (name.equals("HelpGuide.html")) {
			html(ex, "帮助", "<p>连接校园WiFi后在客户端输入宽带账号和密码登录；下线请点击“下线”。</p>");
		} else if (name.equals("PhoneMarketing.ashx") || name.equals("PostErrorLog.ashx")) {
			Map<String, String> report = new LinkedHashMap<String, String>(query);
			report.put("report", name);
			String text = new String(body, "UTF-8");
			if (text.startsWith("{")) {
				JSONObject json = new JSONObject(text);
				for (java.util.Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					report.put(key, json.get(key).toString());
				}
			} else {
				report.put("size", String.valueOf(body.length));
			}
			reports.add(report);
			send(ex, 200, "application/json", null, "{\"rescode\":\"0\"}".getBytes());
		} else {
			send(ex, 404, "text/plain", null, "not found".getBytes());
		}
	}

	/**
	 * The account data page: the client's script calls GD_SSO(area, account@domain, password), which
	 * asks PackageQuery.ashx for the account's package and balance, shows them and tells the screen.
	 */
	private static void pack(HttpExchange ex, String name, Map<String, String> form) throws IOException {
		if (name.equals("Package_GD.htm")) {
			html(ex, "账号信息查询", "<div id=\"pack\"></div><script>function GD_SSO(area, uid, pid) {"
					+ "var x = new XMLHttpRequest(); x.open('POST', 'PackageQuery.ashx', false);"
					+ "x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
					+ "x.send('area=' + encodeURIComponent(area) + '&uid=' + encodeURIComponent(uid) + '&pid=' + encodeURIComponent(pid));"
					+ "document.getElementById('pack').innerHTML = x.responseText; external.QueryResult(x.status == 200 ? 0 : 1);}"
					+ "</script>");
		} else if (name.equals("PackageQuery.ashx")) {
			String user = bare(String.valueOf(form.get("uid")));
			Account account = accounts.get(user);
			if (account == null || !account.password.equals(form.get("pid"))) {
				send(ex, 403, "text/html; charset=utf-8", null, "<p>账号或密码错误</p>".getBytes("UTF-8"));
			} else {
				send(ex, 200, "text/html; charset=utf-8", null, ("<p>账号：" + user + "</p><p>套餐：" + account.pack
						+ "</p><p>余额：" + money(account.balance) + "元</p>").getBytes("UTF-8"));
			}
		} else {
			send(ex, 404, "text/plain", null, "not found".getBytes());
		}
	}

	/** The free registration page: its form (account, password) opens a free account. */
	private static void register(HttpExchange ex, Map<String, String> query, Map<String, String> form) throws IOException {
		if (form == null) {
			html(ex, "免费账号注册", "<form method=\"post\"><input name=\"account\" placeholder=\"手机号码\">"
					+ "<input name=\"password\" type=\"password\"><input type=\"hidden\" name=\"schoolid\" value=\""
					+ query.get("schoolid") + "\"><button>注册</button></form>");
			return;
		}
		String user = form.get("account");
		String password = form.get("password");
		if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
			html(ex, "免费账号注册", "<p>请填写账号和密码</p>");
		} else if (known(user)) {
			html(ex, "免费账号注册", "<p>账号已存在</p>");
		} else {
			addAccount(user, password, 0, "免费账号");
			html(ex, "免费账号注册", "<p>注册成功，账号：" + user + "</p>");
		}
	}

	/** The broadband password page: its form (account, old and new password) changes the password. */
	private static void password(HttpExchange ex, String ip, Map<String, String> form) throws IOException {
		if (form == null) {
			String user = "";
			for (Session s : sessions.values()) {
				if (s.ip.equals(ip)) {
					user = s.user;
				}
			}
			html(ex, "修改密码", "<form method=\"post\"><input name=\"account\" value=\"" + user + "\">"
					+ "<input name=\"oldpwd\" type=\"password\"><input name=\"newpwd\" type=\"password\">"
					+ "<button>修改</button></form>");
			return;
		}
		Account account = accounts.get(form.get("account"));
		String password = form.get("newpwd");
		if (account == null) {
			html(ex, "修改密码", "<p>账号不存在</p>");
		} else if (!account.password.equals(form.get("oldpwd"))) {
			html(ex, "修改密码", "<p>原密码错误</p>");
		} else if (password == null || password.isEmpty()) {
			html(ex, "修改密码", "<p>新密码不能为空</p>");
		} else {
			account.password = password;
			html(ex, "修改密码", "<p>密码修改成功</p>");
		}
	}

	/**
	 * The carrier's SMS to this device: a moment later it arrives as the system's SMS_RECEIVED, its
	 * PDU an SMS-DELIVER (3GPP 23.040) from the sender with the text in UCS-2.
	 */
	private static void sms(String from, String text) throws IOException {
		final ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// no service centre address, SMS-DELIVER, the sender's digits (national number) in swapped nibbles
		pdu.write(new byte[] { 0, 4, (byte) from.length(), (byte) 0x81 });
		for (int i = 0; i < from.length(); i += 2) {
			pdu.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | from.charAt(i) - '0');
		}
		// protocol 0, UCS-2, the time stamp (yy MM dd HH mm ss, swapped nibbles; zone 0), the text
		pdu.write(new byte[] { 0, 8 });
		String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + "00";
		for (int i = 0; i < time.length(); i += 2) {
			pdu.write((time.charAt(i + 1) - '0') << 4 | time.charAt(i) - '0');
		}
		byte[] ud = text.getBytes("UTF-16BE");
		pdu.write(ud.length);
		pdu.write(ud);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
						sms.putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp");
						ActivityThread.currentApplication().sendBroadcast(sms);
					}
				});
			}
		}.start();
	}

	/** The account without this portal's domain, as the clients may send it ("user@domain"). */
	private static String bare(String user) {
		return user != null && user.endsWith("@" + domain) ? user.substring(0, user.length() - domain.length() - 1) : user;
	}

	private static boolean known(String account) {
		return account != null && accounts.containsKey(account);
	}

	private static String money(long fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}

	private static void html(HttpExchange ex, String title, String content) throws IOException {
		String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + content
				+ "</body></html>";
		send(ex, 200, "text/html; charset=utf-8", null, page.getBytes("UTF-8"));
	}

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		if (!m.find()) {
			return null;
		}
		return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	private static Map<String, String> query(String raw) throws Exception {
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

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, String errorCode, byte[] body) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		if (errorCode != null) {
			ex.getResponseHeaders().set("Error-Code", errorCode);
		}
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
		ex.close();
	}
}
