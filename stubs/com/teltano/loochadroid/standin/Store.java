/*
 * Stand-in for the app's servers: what the stand-in server holds, in memory (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The server's data: the users that signed up, their friendships, personal messages, spaces
 * and topics with their comments, groups, chat rooms, circles, gifts, wallets, live rooms and
 * uploaded files, as the requests create them. Every change takes a new number of one counter,
 * which the lists page by ("after", "before").
 */
public class Store {

	final String baseUrl;
	private long counter = 10000;
	final Random random = new Random();

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, User> usersByMobile = new HashMap<String, User>();
	final Map<String, String> verifyCodes = new HashMap<String, String>();
	final Map<String, Relation> relations = new HashMap<String, Relation>();
	final List<Message> personalMessages = new ArrayList<Message>();
	/** The complaints about users, as they were sent. */
	final List<Map<String, Object>> complaints = new ArrayList<Map<String, Object>>();
	final Map<String, Space> spaces = new LinkedHashMap<String, Space>();
	/** Who opened a user's space: the owner to the visitors and the time of their last visit, oldest first. */
	final Map<String, Map<String, String>> spaceVisits = new HashMap<String, Map<String, String>>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final Map<String, Group> chatRooms = new LinkedHashMap<String, Group>();
	final Map<String, Group> circles = new LinkedHashMap<String, Group>();
	final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	/** The complaints of live rooms: the room, who complained, the types and the evidence. */
	final List<Map<String, Object>> roomComplaints = new ArrayList<Map<String, Object>>();
	/** The wallets (their passwords and bills), which live gifts are paid from. */
	WalletFamily wallet;
	/** The versions of the app that the operator released, the newest last. */
	final List<Release> releases = new ArrayList<Release>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final Map<String, LiveRoom> liveRooms = new LinkedHashMap<String, LiveRoom>();
	final Map<String, String> devices = new HashMap<String, String>();
	/** The sign-ups to the campus activities: activity id to its players (user id to sign-up), in order. */
	final Map<String, Map<String, Enrolment>> enrolments = new HashMap<String, Map<String, Enrolment>>();
	/** The splash pages the app shows at its start, and the time they last changed (0: none yet). */
	final List<Map<String, Object>> guidePages = new ArrayList<Map<String, Object>>();
	long guidePagesTime;
	/** What users sent that the server only keeps (feedback, share reports), each with its path and sender. */
	final List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
	/** The apps the campus app list offers (their "type" the list's category), in the order they were put up. */
	final List<Map<String, Object>> appInfos = new ArrayList<Map<String, Object>>();
	/** The wallet's service center: the services the operator put up (the app's ServicesItem), in order. */
	final List<Map<String, Object>> serviceItems = new ArrayList<Map<String, Object>>();
	/** The devices online with each user's campus internet account: user id to its devices (the app's WifiOnline), in order. */
	final Map<String, List<Map<String, Object>>> wifiOnlines = new HashMap<String, List<Map<String, Object>>>();
	/** The carrier's Wi-Fi accounts bound to users (the carrier binds them; a test does as the carrier): user id to its Wi-Fi password. */
	final Map<String, String> telecomWifi = new HashMap<String, String>();

	public synchronized void bindTelecomWifi(String userId, String password) {
		telecomWifi.put(userId, password);
	}

	/** The carrier's lines that its office shows: number to its balance, bandwidth, package and bill. */
	final Map<String, Map<String, String>> telecomLines = new HashMap<String, Map<String, String>>();

	public synchronized void addTelecomLine(String number, String balance, String bandwidth, String plan, String bill) {
		Map<String, String> line = new HashMap<String, String>();
		line.put("balance", balance);
		line.put("bandwidth", bandwidth);
		line.put("package", plan);
		line.put("bill", bill);
		telecomLines.put(number, line);
	}

	/** The carrier's offers on the telecom password page (the app's TelecomPwdAdvertInfo, "type" its bits), and when they last changed. */
	final List<Map<String, Object>> telecomAdverts = new ArrayList<Map<String, Object>>();
	long telecomAdvertsTime;

	/** The offers' jobs that users took (the server does the job), each as "user:job". */
	final Set<String> takenJobs = new HashSet<String>();

	/** The carrier puts up an offer: its type bits, title, text, icon, button and the address it leads to. */
	public synchronized void addTelecomAdvert(int type, String title, String desc, String icon, String button, String redirect) {
		telecomAdvertsTime = next();
		telecomAdverts.add(Json.obj("id", String.valueOf(telecomAdvertsTime), "advertId", telecomAdvertsTime, "type", type, "title", title,
				"desc", desc, "icon", icon, "button", button, "redirect", redirect, "jobId", String.valueOf(telecomAdvertsTime), "time", telecomAdvertsTime));
	}

	/** The friends on each user's bound third-party accounts: "user:type" (1 QQ, 2 Sina, 3 Renren) to them (openid, nick, name, url), in order. */
	final Map<String, List<Map<String, Object>>> thirdFriends = new HashMap<String, List<Map<String, Object>>>();

	/** The platform (QQ, Sina, Renren) knows a friend of the user's account of this type (the platform is not had: a test tells it). */
	public synchronized void addThirdFriend(String userId, int type, String openid, String nick, String avatar) {
		String key = userId + ":" + type;
		if (!thirdFriends.containsKey(key)) {
			thirdFriends.put(key, new ArrayList<Map<String, Object>>());
		}
		thirdFriends.get(key).add(Json.obj("openid", openid, "nick", nick, "name", nick, "url", avatar));
	}

	/** The free Wi-Fi experience each user took: user id to its QR code id ("id"), password and start ("start"). */
	final Map<String, Map<String, Object>> wifiExperiences = new HashMap<String, Map<String, Object>>();
	/** The first-sight photos each user saved (save/lover): user id to its photos, as sent. */
	final Map<String, List<Object>> loverPhotos = new HashMap<String, List<Object>>();
	/** How each user marked another on the first-sight cards: "user:other" to 1 (love) or 2 (pass). */
	final Map<String, Integer> loverStates = new HashMap<String, Integer>();
	/** The funny tests the operator put up (a web page each), in the order they came. */
	final List<FunnyTest> funnyTests = new ArrayList<FunnyTest>();
	/** The secret crushes (relation/care): who loves whom, and whether the loved one unlocked (saw) who it is. */
	final List<Crush> crushes = new ArrayList<Crush>();
	/** The first-sight loves as notices to the loved one (a Crush each: who loved whom, when), in the order made. */
	final List<Crush> loveNotices = new ArrayList<Crush>();
	/** The cover people the operator put up, one an issue: the user, the issue's picture and its time. */
	final List<Map<String, Object>> covers = new ArrayList<Map<String, Object>>();
	/** The school pages' posts the campus secretary (the operator) put up, in order: school group, type, text. */
	final List<Map<String, Object>> memes = new ArrayList<Map<String, Object>>();
	/** The adverts the operator put up on the home and school pages (the app's AdvertInfo), and when they last changed. */
	final List<Map<String, Object>> adverts = new ArrayList<Map<String, Object>>();
	long advertsTime;

	Store(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** The next number of the counter: an id, or the mark of a change. */
	synchronized long next() {
		return ++counter;
	}

	String nextId() {
		return String.valueOf(next());
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	public synchronized User userByMobile(String mobile) {
		return mobile == null ? null : usersByMobile.get(mobile);
	}

	public synchronized User user(String id) {
		return id == null ? null : users.get(id);
	}

	/** A new account of this mobile (or third-party account name) and password. */
	public synchronized User addUser(String mobile, String password, String name) {
		User user = new User();
		user.id = nextId();
		user.mobile = mobile;
		user.password = password;
		user.name = name == null || name.length() == 0 ? mobile : name;
		user.time = now();
		user.update = next();
		users.put(user.id, user);
		usersByMobile.put(mobile, user);
		return user;
	}

	/**
	 * A splash page that the operator puts up: its type ("1" a web page, "2" an image, "3" an ad
	 * place) and its address (for an ad place the network's number).
	 */
	/** The ad network's show and click trackers called, by kind and ad. */
	final Map<String, Integer> adEvents = new HashMap<String, Integer>();

	synchronized void countAdEvent(String kind, String cadid) {
		Integer n = adEvents.get(kind + ":" + cadid);
		adEvents.put(kind + ":" + cadid, n == null ? 1 : n + 1);
	}

	/** How often the ad's show or click tracker was called. */
	public synchronized int adEvents(String kind, String cadid) {
		Integer n = adEvents.get(kind + ":" + cadid);
		return n == null ? 0 : n;
	}

	/** The operator releases a version of the app: its code, name, what is new, and its apk. */
	public synchronized void release(int code, String name, String description, boolean force, byte[] apk) {
		Release release = new Release();
		release.code = code;
		release.name = name;
		release.description = description;
		release.force = force;
		release.apk = apk;
		releases.add(release);
	}

	public synchronized void addGuidePage(String type, String addr) {
		guidePages.add(Json.obj("id", nextId(), "type", type, "addr", addr, "time", now()));
		guidePagesTime = next();
	}

	/** The ad places that the operator put up in the Wi-Fi home lists: the ad networks' numbers (509 adinall). */
	final List<String> listAds = new ArrayList<String>();

	public synchronized void addListAd(String network) {
		listAds.add(network);
	}

	/** What was sent to the paths that end with this one and are only kept (the feedback, the share reports). */
	public synchronized List<Map<String, Object>> kept(String path) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : kept) {
			if (((String) item.get("path")).endsWith(path)) {
				found.add(item);
			}
		}
		return found;
	}

	/** A device that went online with the user's campus internet account (its own sign-in, on another device); its id. */
	public synchronized String addWifiOnline(String userId, String device, String wanIp, String brasIp) {
		List<Map<String, Object>> devices = wifiOnlines.get(userId);
		if (devices == null) {
			devices = new ArrayList<Map<String, Object>>();
			wifiOnlines.put(userId, devices);
		}
		String id = nextId();
		devices.add(Json.obj("id", id, "device", device, "code", id, "type", 1, "wanIp", wanIp, "brasIp", brasIp, "time", now()));
		return id;
	}

	/** Whether the user took the free Wi-Fi experience on the device of this QR code id. */
	public synchronized boolean hasWifiExperience(String userId, String qrCodeId) {
		Map<String, Object> experience = wifiExperiences.get(userId);
		return experience != null && qrCodeId.equals(experience.get("id"));
	}

	/** An app that the operator puts up in the campus app list (type: its category, "0" the campus apps). */
	public synchronized void addAppInfo(String type, String name, String link) {
		long mark = next();
		appInfos.add(Json.obj("id", String.valueOf(mark), "type", type, "name", name, "link", link, "version", "1.0",
				"desc", name, "phone_flag", 1, "app_flag", 2, "update_time", now(), "mark", mark));
	}

	/** A funny test that the operator puts up: its title, the address of its web page and its logo; answers its id. */
	public synchronized String addFunnyTest(String title, String url, String logo) {
		FunnyTest test = new FunnyTest();
		test.seq = next();
		test.id = String.valueOf(test.seq);
		test.title = title;
		test.url = url;
		test.logo = logo;
		test.time = now();
		funnyTests.add(test);
		return test.id;
	}

	/** The operator puts a user on the cover of the next issue, with the issue's picture. */
	public synchronized void addCover(String userId, String picture) {
		covers.add(Json.obj("userId", userId, "issue", covers.size() + 1, "picture", picture, "time", System.currentTimeMillis()));
	}

	/** The campus secretary posts on a school's page: an answer (type 40001609 or 40001610) or another post. */
	public synchronized String addMeme(String schoolGroupId, int mType, String message) {
		long mark = next();
		memes.add(Json.obj("id", String.valueOf(mark), "genId", mark, "schoolGroupId", schoolGroupId, "mType", mType,
				"message", message, "title", message, "time", System.currentTimeMillis(), "template", 2, "status", 0, "anony", 0));
		return String.valueOf(mark);
	}

	/** The operator puts up an advert: its name, icon and the address it leads to. */
	public synchronized void addAdvert(String name, String icon, String redirect) {
		advertsTime = next();
		adverts.add(Json.obj("id", String.valueOf(advertsTime), "type", 1, "name", name, "icon", icon, "redirect", redirect));
	}

	/** A service that the operator puts up in the wallet's service center, opening its link. */
	public synchronized void addServiceItem(String title, String link) {
		serviceItems.add(Json.obj("id", next(), "title", title, "link", link, "type", 0, "disabled", 0, "time", System.currentTimeMillis()));
	}

	/** The code sent by SMS to this mobile (there is no SMS here: the request's answer shows it). */
	public synchronized String issueCode(String mobile) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		verifyCodes.put(mobile, code);
		return code;
	}

	/** The code last sent to this mobile: what its phone shows, for a test in its user's place. */
	/** The operator credits a user's wallet (a recharge paid outside the app: only a test's own call makes it). */
	public synchronized void credit(String mobile, long money) {
		userByMobile(mobile).balance += money;
	}

	/** The types of the complaints made of a live room, in the order made. */
	public synchronized List<String> complaintsOf(String room) {
		List<String> types = new ArrayList<String>();
		for (Map<String, Object> complaint : roomComplaints) {
			if (room.equals(complaint.get("room"))) {
				types.add(String.valueOf(complaint.get("types")));
			}
		}
		return types;
	}

	public synchronized String codeSentTo(String mobile) {
		return verifyCodes.get(mobile);
	}

	synchronized boolean checkCode(String mobile, String code) {
		return code != null && mobile != null && code.equals(verifyCodes.get(mobile));
	}

	/** The relation of one user to another (made on first use, with state 0: none). */
	Relation relation(String from, String to) {
		String key = from + ":" + to;
		Relation relation = relations.get(key);
		if (relation == null) {
			relation = new Relation();
			relation.id = nextId();
			relation.from = from;
			relation.to = to;
			relation.time = now();
			relations.put(key, relation);
		}
		return relation;
	}

	/** Keeps a message from one user to another, as the receiver will get it. */
	Message deliver(String from, String to, String type, Object content) {
		Message message = new Message();
		message.seq = next();
		message.id = String.valueOf(message.seq);
		message.from = from;
		message.to = to;
		message.type = type;
		message.content = Json.copy(content);
		message.time = now();
		personalMessages.add(message);
		return message;
	}

	boolean areFriends(String a, String b) {
		Relation ab = relations.get(a + ":" + b);
		Relation ba = relations.get(b + ":" + a);
		return ab != null && ba != null && ab.state == 2 && ba.state == 2;
	}

	static class User {
		String id;
		String mobile;
		String password;
		String name;
		String avatar;
		String savatar;
		String audioUrl;
		String signature;
		String realName;
		/** The real-name verification: 0 none, 1 sent (the operators who would review it are not had). */
		int verifyState;
		int gender;
		String data;
		String schoolGroupId = "1";
		String time;
		long update;
		boolean disabled;
		boolean visitor;
		long lastSeen;
		long credit;
		long balance;
		/** The last place the user's requests gave (nearby users), once located. */
		double lat;
		double lng;
		boolean located;
		/** How often other users opened the user's page. */
		int visits;
		/** The session of the user's latest login (a device signed in earlier holds another). */
		String session;
		/**
		 * The campus Wi-Fi rights the carrier gives the user (the app's Student.PRIVILEGE_WIFI_* bits):
		 * a student of the campus may get the Wi-Fi password, log in at once and manage its devices.
		 */
		int privilege = 1 | 2 | 4;
		/** The classifies (topic tags) the user subscribed to. */
		final Set<String> subscriptions = new LinkedHashSet<String>();
	}

	/** How one user stands to another: state 0 none, 1 asked (ignored), 2 accepted. */
	static class Relation {
		String id;
		String from;
		String to;
		int state;
		int closeState;
		boolean blocked;
		/** The user blocked the other in the anonymous chats (block/gp/user). */
		boolean gpBlocked;
		String alias;
		String memo;
		String time;
		long update;
	}

	/** A message of a user to another, or a post of a group, chat room or circle. */
	static class Message {
		String id;
		long seq;
		String from;
		String to;
		String type = "0";
		Object content;
		String time;
		boolean read;
		final Set<String> deletedFor = new LinkedHashSet<String>();
	}

	/** A space message (a post of a user's space, a topic, or a group's message) and its comments. */
	static class Space {
		String id;
		long seq;
		String owner;
		String publisher;
		String groupId;
		String classifyId;
		String type = "0";
		Object content;
		String title;
		String time;
		boolean deleted;
		boolean essence;
		final List<Comment> comments = new ArrayList<Comment>();
		final Set<String> praises = new LinkedHashSet<String>();
		/** The awards given to the post from the wallet, in the order given: the giver, the money, the time. */
		final List<String[]> awards = new ArrayList<String[]>();
	}

	static class Comment {
		String id;
		long seq;
		String messageId;
		String publisher;
		String replyTo;
		Object content;
		String time;
		boolean deleted;
		final Set<String> votes = new LinkedHashSet<String>();
	}

	/** A group, chat room or circle: its members (user id to their name in it) and its messages. */
	static class Group {
		String id;
		long seq;
		String name;
		String owner;
		String type = "0";
		String schoolGroupId;
		String description;
		String avatar;
		String notice;
		String qrcode;
		String time;
		boolean dismissed;
		final List<String> tags = new ArrayList<String>();
		final Map<String, String> members = new LinkedHashMap<String, String>();
		final Set<String> requests = new LinkedHashSet<String>();
		final List<Message> messages = new ArrayList<Message>();
	}

	static class Release {
		int code;
		String name;
		String description;
		boolean force;
		byte[] apk;
	}

	static class StoredFile {
		String id;
		String owner;
		String name;
		String type;
		String contentType;
		byte[] data;
		String time;
	}

	/** A purchase that waits for a payment (the payment services are not had: it stays unpaid). */
	static class Order {
		String id;
		String user;
		long amount;
		String time;
		boolean confirmed;
		/** Paid from the wallet; no outside payment service settles an order here. */
		boolean paid;
		/** The chat message that tells the receiver of a gift once it is paid (else null). */
		Message gift;
	}

	/** A user's sign-up to a campus activity: their declaration, music and files (contents). */
	static class Enrolment {
		String id;
		String activityId;
		String user;
		String declaration;
		String musicName;
		String mobile;
		Object contents;
		long time;
		/** The votes the players gave this sign-up. */
		int votes;
		/** How often the player asked for votes for it. */
		int canvasses;
	}

	/** The judges of the campus activities: activity id to its judges (user id to the judge's details). */
	final Map<String, Map<String, Map<String, Object>>> judges = new HashMap<String, Map<String, Map<String, Object>>>();

	/** The reviews the judges gave players: judge id to its reviews, in order. */
	final Map<String, List<Map<String, Object>>> reviews = new HashMap<String, List<Map<String, Object>>>();

	List<Map<String, Object>> reviews(String judge) {
		List<Map<String, Object>> list = reviews.get(judge);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			reviews.put(judge, list);
		}
		return list;
	}

	/** The campus activities that the operator put up, by id, in the order they came. */
	final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();

	/** A campus activity: its type, attributes, level (1 school to 4 country), zone and state (TelecomUsers.STATE_*). */
	static class Activity {
		String id;
		String groupId;
		String name;
		int type;
		long attribute;
		int level;
		String areaName;
		int state;
		int template;
		long startTime;
		long endTime;
		/** The users who praised the activity. */
		final Set<String> praises = new LinkedHashSet<String>();
	}

	/** A campus activity that the operator puts up (no request of the app creates one); answers its id. */
	public synchronized String addActivity(String name, int type, int template, long attribute, int level, String areaName, int state) {
		Activity activity = new Activity();
		activity.id = nextId();
		activity.groupId = nextId();
		activity.name = name;
		activity.type = type;
		activity.attribute = attribute;
		activity.level = level;
		activity.areaName = areaName;
		activity.state = state;
		activity.template = template;
		activity.startTime = System.currentTimeMillis();
		activity.endTime = activity.startTime + 30L * 24 * 3600 * 1000;
		activities.put(activity.id, activity);
		return activity.id;
	}

	/** The faculties of the schools that the operator put up: school id to its faculties (id, name), in order. */
	final Map<String, List<Map<String, Object>>> faculties = new HashMap<String, List<Map<String, Object>>>();

	/** A faculty of a school that the operator puts up; answers its id. */
	public synchronized String addFaculty(String school, String name) {
		if (!faculties.containsKey(school)) {
			faculties.put(school, new ArrayList<Map<String, Object>>());
		}
		String id = nextId();
		faculties.get(school).add(Json.obj("id", id, "name", name, "school_id", school));
		return id;
	}

	/** The provinces (id, name) and cities (id, name, province_id) that the operator put up, in order. */
	final List<Map<String, Object>> provinces = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();

	/** A province that the operator puts up; answers its id. */
	public synchronized String addProvince(String name) {
		String id = nextId();
		provinces.add(Json.obj("id", id, "name", name));
		return id;
	}

	/** A city of a province that the operator puts up; answers its id. */
	public synchronized String addCity(String province, String name) {
		String id = nextId();
		cities.add(Json.obj("id", id, "name", name, "province_id", province));
		return id;
	}

	/** The schools that the operator put up (id, name, type, group_id, city_id and their place), in order. */
	final List<Map<String, Object>> schools = new ArrayList<Map<String, Object>>();

	/** A school (type as the app's School: 5 a college) in a city, at its place; answers its id, which is also its school group's. */
	public synchronized String addSchool(String name, int type, String city, double lat, double lng) {
		String id = nextId();
		schools.add(Json.obj("id", id, "name", name, "type", String.valueOf(type), "group_id", id, "city_id", city, "lat", lat, "lng", lng));
		return id;
	}

	/** The zones of the activities, in the order they came. */
	final List<Zone> zones = new ArrayList<Zone>();

	/** An activity held in one region as a zone of a larger one. */
	static class Zone {
		String activityId;
		/** The activity it is a zone of (null for none). */
		String of;
		String province;
		String city;
	}

	/**
	 * A zone that the operator puts up: the activity (addActivity gives its name, level, area
	 * name, type and state) held in a province and city (null for none) as a zone of the activity
	 * "of" (null for none).
	 */
	public synchronized void addZone(String activity, String of, String province, String city) {
		Zone zone = new Zone();
		zone.activityId = activity;
		zone.of = of;
		zone.province = province;
		zone.city = city;
		zones.add(zone);
	}

	static class LiveRoom {
		String id;
		long seq;
		String anchor;
		String cover;
		int state;
		String time;
		final Set<String> viewers = new LinkedHashSet<String>();
	}

	static class FunnyTest implements Family.Marked {
		String id;
		long seq;
		String title;
		String url;
		String logo;
		String time;
		/** The answers of the users that took the test: user id to answer, in order. */
		final Map<String, String> answers = new LinkedHashMap<String, String>();

		@Override
		public long mark() {
			return seq;
		}
	}

	static class Crush {
		String id;
		String from;
		String to;
		String time;
		boolean unlocked;
	}
}
