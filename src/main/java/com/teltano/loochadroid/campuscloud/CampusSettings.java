/*
 * Keeps the app's campus-wide settings as static state, backed by several SharedPreferences files
 * and, for a few values, by files under FileUtils.SD_CARD_PATH. Profile fields such as school name
 * or college are read lazily from "campus_profile_preference.xml" and cached until clearCache
 * nulls them. Id lists such as no-disturb or stuck chat rooms are kept as comma-joined preference
 * strings and cached as mutable lists in listCache. init must run first, because it creates
 * listCache and loads the stored flags and Wi-Fi URLs. Wi-Fi URLs of types 12 and 13, and the QR
 * code ids, are written both to preferences and to a file, so they can be read back from either.
 */
package com.teltano.loochadroid.campuscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.cache.VideoRoomElement;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.WifiUrl;
import com.teltano.loochadroid.model.server.WifiUrls;
import com.teltano.loochadroid.provider.processor.CampusRemote;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.CryptoUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.wifi.model.ShWifiRedirect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampusSettings {

	public static int timeoutMillis = 240000;
	public static int retryCount = 100;
	public static boolean liveOrdering = false;
	public static boolean liveApplaying = false;
	public static VideoRoomElement liveRoom;
	public static long carrierType = 8;
	/**
	 * Overwritten by updateWifiUrls on every non-null call, falling back to 8 when the server
	 * sends no province; isSpecialProvince tests it for 7 or 9.
	 */
	public static long provinceId = 8;
	public static String currentUserKey;
	public static boolean ready;
	public static String hostUrl;
	public static String campusName;
	public static boolean nameSet = false;
	
	/**
	 * Built once by getSelfStudent from stored preferences; clearCache does not reset it, so later
	 * profile edits reach it only through the same object.
	 */
	private static CacheStudent selfStudent;

	/**
	 * Lazily filled caches of profile values; a getter rereads preferences while its field is null
	 * (or empty, for the StringUtil-checked ones), and clearCache nulls them all.
	 */
	private static String schoolGroupId;
	private static String collegeServerId;
	private static String schoolShortName;
	private static String collegeName;
	private static String schoolCode;
	private static String schoolCustomUrl;

	private static String navWebResKey = "nav_web_res_url";
	public static String navWebRes;

	/**
	 * Created by init; getDisturbList hands out the cached lists themselves, so any caller that
	 * adds or removes ids changes the cache directly.
	 */
	private static Map<String, List<String>> listCache;

	/**
	 * Holds only URLs of types 12 and 13; it is the object serialized to JSON, encrypted and
	 * persisted, and merged back by loadWifiUrls.
	 */
	private static final SettingsSnapshot snapshot = new SettingsSnapshot();
	/**
	 * Every URL type received from the server or putWifiUrl; the hasUrlType checks and getWifiUrl
	 * read it, but only the snapshot's part of it survives a restart.
	 */
	private static final HashMap<Integer, String> wifiUrlMap = new HashMap<Integer, String>();
	/**
	 * File mirror of the local QR code id, read by getLocalQrcodeId when the preference is empty.
	 */
	private static final String settingsPath = FileUtils.SD_CARD_PATH
			+ "/.loochaSettings";
	/**
	 * File mirror of the local QR code province id.
	 */
	private static final String settingsIdPath = FileUtils.SD_CARD_PATH
			+ "/.loochaSettingsId";
	/**
	 * File mirror of the encrypted Wi-Fi URL snapshot, read when the preference entry is empty.
	 */
	private static final String settingsUrlPath = FileUtils.SD_CARD_PATH
			+ "/.loochaSettingsUrl";

	/**
	 * Serializable wrapper so JsonUtil can turn the URL map into JSON and back as one object.
	 */
	public static class SettingsSnapshot implements Serializable {
		public HashMap<Integer, String> urlMap = new HashMap<Integer, String>();
	}

	/**
	 * Preferences file holding the youth/sister flags, the nav web resource URL and the encrypted
	 * Wi-Fi URLs.
	 */
	public static String prefsName = "campus_cookie_prefs";
	public static boolean youthOlympicEnabled = true;
	public static boolean sisterEnabled = true;
	public static boolean hideGpsLocation = false;

	public static String upConversationKey = "key_up_conversation";

	public static String youthOlympicKey = "new_youth_olypic";
	public static String sisterKey = "new_unior_sister";
	public static String hideGpsKey = "hide_my_gps_location";

	public static String taskStatusStart = "task_status_start";
	public static String taskStatusIng = "task_status_ing";
	public static String taskStatusOver = "task_status_over";

	public static String weekOfTerm = "week_of_term";
	public static String weekOfTermTime = "week_of_term_time";
	public static String tempProfile = "temp_profile";

	public static String buzzingAlertKey = "buzzing_alert_checkbox_status";
	public static String buzzingAlertShakeKey = "buzzing_alert_shake_checkbox_status";
	/** The flag set (PreferenceUtil.setFlag) once the user has signed in to the campus. */
	public static final String KEY_LOGIN_STATE = "key_login_state";

	/**
	 * Set together by setWifiRedirect: both true only after a redirect answered with response code
	 * "0".
	 */
	public static boolean wifiRedirectOk = false;
	public static boolean wifiRedirectDone = false;
	public static boolean loginRequired = false;
	public static boolean offlineMode = false;
	public static String loginHint;
	public static String loginTip;
	public static String[] cookieNames;

	public static boolean liveSwitch = false;
	public static ShWifiRedirect wifiRedirect = null;
	public static String wifiUrlsKey = "key_wifi_urls";

	public static long getLiveLastTime() {
		return PreferenceUtil.getLong(AppContext.getInstance(), "key_live_last_time",
				0L);
	}

	public static boolean isSpecialProvince() {
		if (provinceId == 7 || provinceId == 9) {
			return true;
		}
		return false;
	}

	public static boolean hasUrlType9() {
		// TextUtils.isEmpty treats null as empty, so a type that was never stored counts as absent
		// just like an empty URL.
		if (!TextUtils.isEmpty(wifiUrlMap.get(9))) {
			return true;
		}
		return false;
	}

	public static boolean hasUrlType1() {
		if (!TextUtils.isEmpty(wifiUrlMap.get(1))) {
			return true;
		}
		return false;
	}

	public static boolean hasUrlType6() {
		if (!TextUtils.isEmpty(wifiUrlMap.get(6))) {
			return true;
		}
		return false;
	}

	public static boolean isCarrierType9() {
		if (carrierType == 9) {
			return true;
		}
		return false;
	}

	/**
	 * Encrypts the JSON of the snapshot once and writes the same text to the preference entry and
	 * to the file. The class lock serializes it with loadWifiUrls and other writers. A failing
	 * CryptoUtil.init is only logged and encryption is still attempted. commit writes the
	 * preference synchronously before the file is touched.
	 */
	private static void persistWifiUrls() {
		synchronized (CampusSettings.class) {
			SharedPreferences.Editor editor = AppContext
					.getInstance()
					.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
					.edit();
			try {
				CryptoUtil.init();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String encryptedUrls = CryptoUtil.encrypt(JsonUtil.getJsonString(snapshot));
			editor.putString(wifiUrlsKey, encryptedUrls);
			editor.commit();
			OutputStream os = null;
			try {
				File file = new File(settingsUrlPath);
				// A missing or empty file reports length 0 and is created through FileUtils first;
				// an existing file is truncated by FileOutputStream and rewritten whole.
				if (file.length() <= 0) {
					file = FileUtils.createFile(settingsUrlPath);
				}
				os = new FileOutputStream(file);
				os.write(encryptedUrls.getBytes("UTF-8"));
				os.flush();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
						os = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns null for a type that has never been stored.
	 */
	public static String getWifiUrl(Integer type) {
		return wifiUrlMap.get(type);
	}

	/***
	 * 设置闪退次数
	 * 
	 */
	public static void setCrashCount(int count) {
		PreferenceUtil.putInt(AppContext.getInstance(), "key_crash_count", count);
	}

	public static void setCurrentStudentCodeDate(long date) {
		PreferenceUtil.putLong(AppContext.getInstance(),
				"current_student_code_date", date,
				"campus_profile_preference.xml");
	}

	/**
	 * Must run before getDisturbList, any toggle or clearCache, since they dereference listCache;
	 * calling it again drops all cached lists.
	 */
	public static void init(Context context) {
		listCache = new HashMap<String, List<String>>();
		loadPreferences(context);
	}

	/**
	 * Reads the encrypted snapshot from the preference entry, or when that is empty from the file
	 * mirror, then decrypts and parses it. It runs under the same class lock as persistWifiUrls.
	 * Any parse failure is logged and leaves both maps unchanged.
	 */
	private static void loadWifiUrls(SharedPreferences preferences) {
		synchronized (CampusSettings.class) {
			String storedUrls = preferences.getString(wifiUrlsKey, "");
			if (TextUtils.isEmpty(storedUrls)) {
				InputStream is = null;
				try {
					File file = new File(settingsUrlPath);
					if (file.length() > 0) {
						is = new FileInputStream(file);
						int pos = 0;
						byte[] bs = new byte[1024];
						// The file is read with a single read into a 1024-byte buffer, and only
						// the bytes actually read are decoded as UTF-8.
						if ((pos = is.read(bs)) > 0) {
							storedUrls = new String(bs, 0, pos, "UTF-8");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
							is = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if (!TextUtils.isEmpty(storedUrls)) {
				try {
					CryptoUtil.init();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String urlsJson = CryptoUtil.decrypt(storedUrls);
				try {
					SettingsSnapshot savedSnapshot = JsonUtil
							.toObject(urlsJson, SettingsSnapshot.class);
					if (savedSnapshot != null) {
						// putAll merges rather than replaces, so entries already present are kept
						// unless the saved map holds the same type.
						snapshot.urlMap.putAll(savedSnapshot.urlMap);
						wifiUrlMap.putAll(savedSnapshot.urlMap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/***
	 * 保存小组设置
	 * 
	 */
	public static void saveGroupSet(CacheGroup groups) {
		// Only a group with both an id and a manager id, whose verify value equals
		// LEAGUE_VERIFY_GROUP as a string, is recorded; it is stored as "id|managerId" under
		// "group_set" for the current user id.
		synchronized (CampusSettings.class) {
			if (groups != null && !TextUtils.isEmpty(groups.id)
					&& !TextUtils.isEmpty(groups.managerId)) {
				if (TextUtils.equals(groups.verify,
						String.valueOf(Group.LEAGUE_VERIFY_GROUP))) {
					String uid = LoochaCookie.getLoochaUserId();
					LoochaCookie.addGroupItem("group_set", groups.id + "|"
							+ groups.managerId, uid);
				}
			}
		}
	}

	public static void startLiveRoom(VideoRoom room) {
		// Each call replaces liveRoom with a fresh element copied from the server room, so earlier
		// references keep the old copy.
		liveRoom = new VideoRoomElement();
		liveRoom.copyFrom(room);
	}

	/**
	 * Every URL goes into wifiUrlMap, overwriting the same type; types 12 and 13 are also copied
	 * into snapshot, and one persist runs after the loop. For example, a list with types 1 and 12
	 * updates both in memory but persists only type 12. A null argument changes nothing,
	 * provinceId included.
	 */
	public static void updateWifiUrls(WifiUrls wifiUrls) {
		if (wifiUrls != null) {
			provinceId = wifiUrls.provinceId != null ? wifiUrls.provinceId : 8;
			boolean isPersistWifiUrls = false;
			for (WifiUrl wifiUrl : wifiUrls.getWifiUrls()) {
				wifiUrlMap.put(wifiUrl.type, wifiUrl.getUrl());
				if (isSpecialUrlType(wifiUrl.type)) {
					isPersistWifiUrls = true;
					snapshot.urlMap.put(wifiUrl.type, wifiUrl.getUrl());
				}
			}
			if (isPersistWifiUrls) {
				persistWifiUrls();
			}
		}
	}

	public static void setWifiRedirect(ShWifiRedirect shWifiRedirect) {
		// Success needs a non-null result whose responseCode is the string "0"; null or any other
		// code clears both flags, and the object, null included, is stored either way.
		if (shWifiRedirect != null
				&& TextUtils.equals(shWifiRedirect.responseCode,
						String.valueOf(0))) {
			wifiRedirectDone = true;
			wifiRedirectOk = true;
		} else {
			wifiRedirectDone = false;
			wifiRedirectOk = false;
		}
		wifiRedirect = shWifiRedirect;
	}

	public static boolean isLiveSwitch() {
		return liveApplaying;
	}

	/**
	 * Each argument is written only when non-null, so a caller can update the flag and the status
	 * code independently.
	 */
	public static void setLiveOrderStatus(Boolean liveOrder, String statusCode) {
		if (liveOrder != null) {
			PreferenceUtil.putBoolean(AppContext.getInstance(),
					"live_ordering_or_applaying", liveOrder);
		}
		if (statusCode != null) {
			PreferenceUtil.putString(AppContext.getInstance(), "live_order_status_code",
					statusCode);
		}
	}

	public static void putWifiUrl(Integer type, String url) {
		// A null or empty URL is ignored rather than removing the type; types 12 and 13 are
		// persisted on every such call.
		if (!TextUtils.isEmpty(url)) {
			wifiUrlMap.put(type, url);
			if (isSpecialUrlType(type)) {
				snapshot.urlMap.put(type, url);
				persistWifiUrls();
			}
		}
	}

	private static boolean isSpecialUrlType(int urlType) {
		return (urlType == 12) || (urlType == 13);
	}

	public static void setNavWebResUrl(String url) {
		navWebRes = url;
		AppContext context = AppContext.getInstance();
		PreferenceUtil.putString(context, navWebResKey, url, prefsName);
	}

	/**
	 * Both values go into the "wifi_info" preferences; hasWifiLogin treats the login as present
	 * only when both are non-empty.
	 */
	public static void saveWifiLogin(String account, String password) {
		AppContext context = AppContext.getInstance();
		SharedPreferences shWifiSharedPreferences = context
				.getSharedPreferences("wifi_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor shWifiInfoEditor = shWifiSharedPreferences
				.edit();
		shWifiInfoEditor.putString("sh_wifi_login_account", account);
		shWifiInfoEditor.putString("sh_wifi_login_password", password);
		shWifiInfoEditor.commit();
	}

	/**
	 * Adds or removes the id only when that changes membership, and writes the joined list back
	 * only then. For example, with ["a","b"] adding "b" writes nothing, while removing "a" stores
	 * "b". The list is the cached one, so the change is visible before the write.
	 */
	private static void updateDisturbList(final String key, String id,
			boolean add) {
		boolean changed = false;
		List<String> disturbList = getDisturbList(key);
		if (disturbList.contains(id)) {
			if (!add) {
				disturbList.remove(id);
				changed = true;
			}
		} else {
			if (add) {
				disturbList.add(id);
				changed = true;
			}
		}
		if (changed) {
			String newStickList = TextUtils.join(",", disturbList);
			PreferenceUtil.putString(AppContext.getInstance(), key, newStickList);
		}
	}

	public static void setChatRoomNoDisturb(final String id, boolean add) {
		updateDisturbList("chat_room_no_disturb_v2", id, add);
	}

	public static void setBuzzingAlert(boolean check) {
		PreferenceUtil.putBoolean(AppContext.getInstance(), buzzingAlertKey, check,
				"campus_profile_preference.xml");
	}

	public static void setTrick(boolean hasTrick, int width) {
		PreferenceUtil.putBoolean(AppContext.getInstance(), "trick_status", hasTrick);
		PreferenceUtil.putInt(AppContext.getInstance(), "trick_width", width);
	}

	// Toggles the id in the stored list; for a positive type the change is sent to the server first.
	private static boolean toggleListItem(final int type, final String key,
			final String id) {
		// The cached list is toggled at once, so readers see the new state before the server
		// answers.
		final List<String> list = getDisturbList(key);
		final boolean contained = list.contains(id);
		if (contained) {
			list.remove(id);
		} else {
			list.add(id);
		}
		final String newString = TextUtils.join(",", list);
		// A positive type sends the change from a background executor and stores the preference
		// only after the server call returns. Types 11 and 14 send setGroupType with 0 when the id
		// was removed and 1 when it was added; other types send the whole joined list through
		// updateUserSetting.
		if (type > 0) {
			LoochaExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					boolean saved = false;
					try {
						if (type == 11 || type == 14) {
							ProcessorFactory.getInstance(CampusRemote.class).setGroupType(id, contained ? 0 : 1);
						} else {
							ProcessorFactory.getInstance(CampusRemote.class).updateUserSetting(type, newString);
						}
						PreferenceUtil.putString(AppContext.getInstance(), key,
								newString);
						saved = true;
					} catch (ConnectException e) {
						e.printStackTrace();
					} catch (HttpRequestStatusException e) {
						e.printStackTrace();
					} catch (HttpException e) {
						e.printStackTrace();
					} finally {
						// On any failure, caught or not, saved stays false and the cached list is
						// put back, so the value returned to the caller can differ from the state
						// the list ends in.
						if (!saved) {
							if (contained) {
								list.add(id);
							} else {
								list.remove(id);
							}
						}
					}
				}
			});
		} else {
			PreferenceUtil.putString(AppContext.getInstance(), key, newString);
		}
		// The returned value is the new membership as toggled locally: true when the id was added.
		return !contained;
	}

	public static String getSchoolShortName(Context context) {
		// An empty stored value counts as unset, so preferences are reread on every call until a
		// name is stored.
		if (StringUtil.isEmpty(schoolShortName)) {
			schoolShortName = context.getSharedPreferences(
					"campus_profile_preference.xml", Context.MODE_PRIVATE)
					.getString("_school_short_name", null);
		}
		return schoolShortName;
	}

	/***
	 * 设置直播标志，是否已经申请或预定直播
	 * 
	 */
	public static void setLiveFlag(int liveFlaging) {
		// Codes 1 and 2 set and clear liveOrdering, 3 and 4 set and clear liveApplaying; any other
		// value changes nothing.
		switch (liveFlaging) {
		case 1:
			liveOrdering = true;
			break;
		case 2:
			liveOrdering = false;
			break;
		case 3:
			liveApplaying = true;
			break;
		case 4:
			liveApplaying = false;
			break;
		}
	}

	public static void setLastExperienceTime(long experienceTime) {
		PreferenceUtil.putLong(AppContext.getInstance(), "last_experience_time",
				experienceTime, "wifi_store");
	}

	public static void setCurrentStudentCode(String studentCode) {
		PreferenceUtil.putString(AppContext.getInstance(), "current_student_code",
				studentCode, "campus_profile_preference.xml");
	}
	public static void setGroupMessageDisturb(final String id, boolean add) {
		updateDisturbList("group_message_distur_v2", id, add);
	}
	public static void setBuzzingAlertShake(boolean check) {
		PreferenceUtil.putBoolean(AppContext.getInstance(), buzzingAlertShakeKey, check,
				"campus_profile_preference.xml");
	}

	/**
	 * The user's introduction: the signature of the own profile, or a default line while there is
	 * none.
	 */
	public static String getIntroduction(Context context) {
		CacheStudent student = getSelfStudent();
		if (student != null && !TextUtils.isEmpty(student.signature)) {
			return student.signature;
		}
		return context.getString(R.string.str_space_signature_owner_default);
	}

	public static CacheStudent getSelfStudent() {
		// Filled once from the stored self profile; later calls return the same object.
		if (selfStudent == null) {
			selfStudent = new CacheStudent();
			CacheStudent.fillSelfProfileFromPreferences(selfStudent);
		}
		return selfStudent;
	}

	public static String getCollege(Context context) {
		if (StringUtil.isEmpty(collegeName)) {
			collegeName = context.getSharedPreferences(
					"campus_profile_preference.xml", Context.MODE_PRIVATE)
					.getString("_college", null);
		}
		return collegeName;
	}

	public static List<String> getDisturbList(final String key) {
		List<String> list = listCache.get(key);
		if (list == null) {
			// Each stored string is split on commas into a fresh ArrayList, because the list from
			// Arrays.asList has a fixed size and could not take add or remove.
			String stickList = PreferenceUtil.getString(AppContext.getInstance(), key);
			list = new ArrayList<String>(Arrays.asList(stickList.split(",")));
			listCache.put(key, list);
		}
		return list;
	}

	public static void setTime(long time) {
		PreferenceUtil.putLong(AppContext.getInstance(), "time", time);
	}

	/** 隐藏GPS定位 */
	public static void setHideGpsLocation(boolean value) {
		AppContext context = AppContext.getInstance();
		PreferenceUtil.putBoolean(context, hideGpsKey, value);
		hideGpsLocation = value;
	}

	public static String getSchoolGroupId() {
		// Only null triggers a read, and the default "0" means the field is never null again until
		// clearCache.
		if (schoolGroupId == null) {
			schoolGroupId = AppContext
					.getInstance()
					.getSharedPreferences("campus_profile_preference.xml",
							Context.MODE_PRIVATE).getString("_school_group_id",
							"0");
		}
		return schoolGroupId;
	}

	public static String getSchoolCustomUrl(Context context) {
		if (StringUtil.isEmpty(schoolCustomUrl)) {
			schoolCustomUrl = context.getSharedPreferences(
					"campus_profile_preference.xml", Context.MODE_PRIVATE)
					.getString("_school_customized_url", null);
		}
		return schoolCustomUrl;
	}

	public static void setLiveLastTime(long liveTime) {
		AppContext appcontext = AppContext.getInstance();
		PreferenceUtil.putLong(appcontext, "key_live_last_time", liveTime);
	}

	public static void setWalletPasswordSet(boolean isSet) {
		// The stored value is "0" when a password is set and "1" when not; isWalletPasswordSet
		// compares with "0", so a missing value reads as not set.
		PreferenceUtil.putString(AppContext.getInstance(), "wallet_set_password",
				isSet ? "0" : "1");
	}

	public static boolean isChatRoomStick(String id) {
		return getDisturbList("chat_room_stick").contains(id);
	}

	public static String getCollegeServerId() {
		if (collegeServerId == null) {
			collegeServerId = AppContext
					.getInstance()
					.getSharedPreferences("campus_profile_preference.xml",
							Context.MODE_PRIVATE).getString(
							"college_server_id", "0");
		}
		return collegeServerId;
	}

	private static void loadPreferences(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Missing entries default to enabled youth and sister features, an empty nav resource URL
		// and a visible GPS location.
		youthOlympicEnabled = preferences.getBoolean(
				youthOlympicKey, true);
		sisterEnabled = preferences.getBoolean(sisterKey, true);
		navWebRes = preferences.getString(navWebResKey, "");
		hideGpsLocation = PreferenceUtil.getBoolean(context, hideGpsKey,
				"loocha_preference.xml", false);
		// Runs last, reusing the already opened preferences object for the encrypted Wi-Fi URLs.
		loadWifiUrls(preferences);
	}

	public static boolean isChatRoomNoDisturb(String contactsId) {
		return getDisturbList("chat_room_no_disturb_v2").contains(contactsId);
	}

	/** The chat room's messages are notified (it is not on the no-disturb list). */
	public static boolean isNotifyEnabled(String id) {
		return !isChatRoomNoDisturb(id);
	}

	public static boolean isCollegeVersion() {
		return AppContext.getInstance().getResources()
				.getBoolean(R.bool.college_version);
	}

	public static boolean toggleChatRoomStick(String id) {
		try {
			// Type 10 takes the updateUserSetting path in toggleListItem, sending the whole stick
			// list.
			boolean isStick = toggleListItem(
					10, "chat_room_stick", id);
			return isStick;
		} finally {
			// Runs in finally, so ChatRoomService.setTop is called even when the toggle throws.
			ProcessorFactory.getInstance(ChatRoomService.class).setTop(id);
		}
	}

	public static String getCurrentStudentCode() {
		return PreferenceUtil.getString(
				AppContext.getInstance(), "current_student_code",
				"campus_profile_preference.xml", null);
	}
	public static void clearCache() {
		schoolGroupId = null;
		collegeServerId = null;
		schoolShortName = null;
		collegeName = null;
		schoolCode = null;
		schoolCustomUrl = null;
		// Requires init to have run; the next getter call rereads each nulled value from
		// preferences.
		listCache.clear();
	}

	public static boolean toggleChatRoomNoDisturb(String contactsId) {
		// Type 11 takes the setGroupType path; returns true when the chat room is now on the
		// no-disturb list.
		boolean isNoDisturb = toggleListItem(
				11, "chat_room_no_disturb_v2",
				contactsId);
		return isNoDisturb;
	}

	public static long getCurrentStudentCodeDate() {
		return PreferenceUtil.getLong(
				AppContext.getInstance(), "current_student_code_date",
				"campus_profile_preference.xml", 0L);
	}

	public static boolean isGroupMessageDisturb(String id) {
		return getDisturbList("group_message_distur_v2").contains(id);
	}

	public static boolean toggleGroupMessageDisturb(String groupId) {
		// Type 14 also takes the setGroupType path, for the group message no-disturb list.
		boolean isNoDisturb = toggleListItem(
				14, "group_message_distur_v2",
				groupId);
		return isNoDisturb;
	}

	public static boolean isBuzzingAlert() {
		return PreferenceUtil.getBoolean(AppContext.getInstance(),
				buzzingAlertKey,
				"campus_profile_preference.xml", true);
	}

	public static void saveQrcodeId(String qrcodeId) {

		// The preference is written first, so it is kept even when writing the file mirror fails.
		PreferenceUtil.putString(AppContext.getInstance(), "local_qrcode_id", qrcodeId,
				"wifi_store");
		OutputStream os = null;
		try {
			File file = new File(settingsPath);
			if (file.length() <= 0) {
				file = FileUtils.createFile(settingsPath);
			}
			os = new FileOutputStream(file);
			os.write(qrcodeId.getBytes("UTF-8"));
			os.flush();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
					os = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static boolean isBuzzingAlertShake() {
		return PreferenceUtil.getBoolean(AppContext.getInstance(),
				buzzingAlertShakeKey, "campus_profile_preference.xml", true);
	}

	public static void saveQrcodeProvinceId(String qrcodeProvinceId) {
		PreferenceUtil.putString(AppContext.getInstance(), "local_qrcode_province_id",
				qrcodeProvinceId, "wifi_store");
		OutputStream os = null;
		try {
			File file = new File(settingsIdPath);
			if (file.length() <= 0) {
				file = FileUtils.createFile(settingsIdPath);
			}
			os = new FileOutputStream(file);
			os.write(qrcodeProvinceId.getBytes("UTF-8"));
			os.flush();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
					os = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean isWalletPasswordSet() {
		return TextUtils.equals("0", PreferenceUtil.getString(
				AppContext.getInstance(), "wallet_set_password"));
	}

	public static void setExperienceQrcodeId(String qrcodeId) {
		PreferenceUtil.putString(AppContext.getInstance(), "experience_qrcode_id",
				qrcodeId, "wifi_store");
	}

	/**
	 * Returns the preference value when set, otherwise the first read of the file mirror, and ""
	 * when neither holds a value; a value found in the file is not copied back into preferences.
	 */
	public static String getLocalQrcodeId() {
		String qrcodeId = PreferenceUtil.getString(AppContext.getInstance(),
				"local_qrcode_id", "wifi_store", "");

		if (!TextUtils.isEmpty(qrcodeId)) {
			return qrcodeId;
		}
		InputStream is = null;
		try {
			File file = new File(settingsPath);
			if (file.length() > 0) {
				is = new FileInputStream(file);
				int pos = 0;
				byte[] bs = new byte[1024];
				if ((pos = is.read(bs)) > 0) {
					qrcodeId = new String(bs, 0, pos, "UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return qrcodeId;
	}

	/** The device is online by a Wi-Fi QR code: its id is kept until it goes offline. */
	public static boolean isQrcodeOnline() {
		return !TextUtils.isEmpty(getLocalQrcodeId());
	}

	public static void setLogoffUrl(String url) {
		PreferenceUtil.putString(AppContext.getInstance(), "logoffUrl", url,
				"loocha_sh.xml");
	}

	public static String getLocalQrcodeProvinceId() {
		// Same lookup as getLocalQrcodeId, using the province id preference and its own file
		// mirror.
		String qrcodeProvinceId = PreferenceUtil.getString(AppContext.getInstance(),
				"local_qrcode_province_id", "wifi_store", "");
		if (!TextUtils.isEmpty(qrcodeProvinceId)) {
			return qrcodeProvinceId;
		}
		InputStream is = null;
		try {
			File file = new File(settingsIdPath);
			if (file.length() > 0) {
				is = new FileInputStream(file);
				int pos = 0;
				byte[] bs = new byte[1024];
				if ((pos = is.read(bs)) > 0) {
					qrcodeProvinceId = new String(bs, 0, pos, "UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return qrcodeProvinceId;
	}

	public static long getLastExperienceTime() {
		return PreferenceUtil.getLong(AppContext.getInstance(),
				"last_experience_time", "wifi_store", 0L);
	}

	public static boolean isTelecomRestricted() {
		// Restricted unless the login has passed, a login user exists and that user is permitted
		// the telecom carrier.
		if (!LoochaCookie.isLoginPass() || LoochaCookie.getLoginUser() == null
				|| LoochaCookie.getLoginUser() == null
				|| !LoochaCookie.getLoginUser().isPermittedTelecomCarrier()) {
			return true;
		}
		return false;
	}

	/** The user may log in to the carrier's Wi-Fi (signed in and permitted the carrier). */
	public static boolean isWifiLoginEnabled() {
		return !isTelecomRestricted();
	}

	public static String getExperienceQrcodeId() {

		return PreferenceUtil.getString(AppContext.getInstance(),
				"experience_qrcode_id", "wifi_store", "");
	}

	public static boolean isTrickStatus() {
		return PreferenceUtil.getBoolean(AppContext.getInstance(),
				"trick_status", "loocha_preference.xml", true);
	}

	public static int getTrickWidth() {
		return PreferenceUtil.getInt(AppContext.getInstance(),
				"trick_width", "loocha_preference.xml", 0);
	}

	public static Long getTime() {
		return PreferenceUtil.getLong(AppContext.getInstance(), "time",
				0L);
	}

	public static String getLogoffUrl() {
		return PreferenceUtil.getString(AppContext.getInstance(), "logoffUrl",
				"loocha_sh.xml", "");
	}

	public static String getWifiLoginAccount() {
		AppContext context = AppContext.getInstance();
		SharedPreferences shWifiSharedPreferences = context
				.getSharedPreferences("wifi_info", Context.MODE_PRIVATE);
		String account = shWifiSharedPreferences.getString(
				"sh_wifi_login_account", "");
		return account;
	}

	/**
	 * Reads both values from "wifi_info"; a stored account without a password, or the reverse,
	 * counts as no login.
	 */
	public static boolean hasWifiLogin() {
		AppContext context = AppContext.getInstance();
		SharedPreferences shWifiSharedPreferences = context
				.getSharedPreferences("wifi_info", Context.MODE_PRIVATE);
		String account = shWifiSharedPreferences.getString(
				"sh_wifi_login_account", "");
		String pwd = shWifiSharedPreferences.getString(
				"sh_wifi_login_password", "");
		return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd);
	}

	public static String getWifiLoginPassword() {
		AppContext context = AppContext.getInstance();
		SharedPreferences shWifiSharedPreferences = context
				.getSharedPreferences("wifi_info", Context.MODE_PRIVATE);
		String pwd = shWifiSharedPreferences.getString(
				"sh_wifi_login_password", "");
		return pwd;
	}

	/***
	 * 获得闪退次数
	 * 
	 */
	public static int getCrashCount() {
		// Read from the default preferences through PreferenceUtil; the value is the one last
		// written by setCrashCount.
		return PreferenceUtil.getInt(AppContext.getInstance(), "key_crash_count");
	}
}
