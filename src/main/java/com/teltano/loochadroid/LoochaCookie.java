/*
 * Holds the app's process-wide session and settings state in static fields and static methods: the
 * signed-in user and its login and admin flags, server addresses, guide and notification switches,
 * group and pinned-chat sets, and cached device and SIM identifiers. Many getters read a
 * SharedPreferences value once and keep it in a static field, and the matching setter writes both
 * the field and the preference, so later reads skip the disk. Server URLs join string resources
 * for scheme, port and suffix with hosts from ServerConfig through hostWithPort. Several keys and
 * file names end with getLoochaUserId(), so they follow whichever user is signed in at the moment
 * of the call. Static initializers call AppContext.getInstance(), so the class must not be loaded
 * before the application instance exists, and init should run at startup to load the persisted
 * switches.
 */
package com.teltano.loochadroid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.MyGroupMapContainer;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.campus.GpMember;
import com.teltano.loochadroid.net.PushToTalkPresence;
import com.teltano.loochadroid.provider.processor.AdminProcessor;
import com.teltano.loochadroid.provider.processor.CachedIdProcessor;
import com.teltano.loochadroid.provider.processor.CampusRemote;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.utils.CacheHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.DeviceUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.ServerConfig;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The unchecked warning covers the raw Map values held in groupMapCache, which getGroupMap casts
 * to Map<String, Set<String>>.
 */
@SuppressWarnings("unchecked")
public class LoochaCookie {
    /**
     * Cached signed-in user id; null means not yet read, and getLoochaUserId reports a still-null
     * value as "0".
     */
    private static String loginUserId;
    /**
     * The three Boolean wrappers stay null until their getter first reads storexml, so null means
     * "not loaded" and not false; the setters fill them directly.
     */
    private static Boolean loginPass;
    private static Boolean registerPass;
    private static Boolean campusLoginPass;
    /**
     * Set by setLoginUser, or rebuilt lazily by getLoginUser from the serialized login_user
     * preference or from the stored mobile and password.
     */
    private static User loginUser;
    /**
     * Built once by getVisitorUser and reused afterwards, even if the server device id later
     * changes.
     */
    private static User visitorUser;
    /**
     * deviceKey, userPhonekey and deviceSecret are filled lazily by their getters; null means not
     * computed yet.
     */
    private static String deviceKey;
    private static String userPhonekey;
    private static String deviceSecret;
    /**
     * The guide flags are true while the guide is still due; loadPreferences overwrites them from
     * loocha_preference.xml and disableGuide sets them to false.
     */
    public static boolean firstPushToTalkGuide = true;
    public static boolean firstNewVersion = false;
    public static boolean firstNewVersionGuide = false;
    public static boolean firstInstall = false;
    public static boolean firstEnterTelecomPage = false;
    public static boolean newVersionGuideShown = false;
    public static boolean firstEnterSightLover = false;
    public static boolean friendRequest = false;
    public static boolean showNewFeature = false;
    public static boolean settingVersionChanged = false;
    /**
     * String form of a presence mode; loadPreferences compares its ending with the ONLINE, DND and
     * INVISIBLE names to restore the presence.
     */
    public static String onlineMode = PushToTalkPresence.LoochaOnlineMode.ONLINE.toString();
    /**
     * Overwritten by loadPreferences with NetworkUtil.isMainProcess; keeps this default of true
     * until then.
     */
    public static boolean isMainProcess = true;
    public static boolean loadDynamicView = false;
    /**
     * Filled by loadPreferences, which yields -1 when nothing was stored, and written by
     * setWuxiUser.
     */
    public static int wuxiUser;
    public static int unreadCount = 0;
    public static boolean appVisible = true;
    /**
     * getUnreadOffset returns the negation of this count.
     */
    public static int pendingCount = 0;
    public static boolean chatEnabled = true;
    /**
     * Per-user-id cache of the group map (the JSON-backed map of named string sets); getGroupMap
     * fills it under the LoochaCookie.class lock.
     */
    private static Map<String, Map> groupMapCache = new HashMap<String, Map>();
    public static boolean friendSyncFinished = false;
    public static Map<String, CacheHelper.Entry> cacheEntries = new HashMap<String, CacheHelper.Entry>();
    public static boolean needRefreshCache = false;
    /**
     * Created on the first addDuration call; holds total milliseconds or other units per model
     * name, as passed by the callers.
     */
    private static Map<String, Long> durationCounters;
    /**
     * Unread counts per user id, kept only in memory.
     */
    private static final Map<String, Integer> unreadCounts = new HashMap<String, Integer>();
    /**
     * Set true by setLoginUser when the device id on the user does not start with the local server
     * device id; no code here resets it.
     */
    public static boolean deviceChanged;

    /**
     * Unknown ids give 0 instead of unboxing a null Integer.
     */
    public static int getUnreadCount(String userId) {
        Integer count = unreadCounts.get(userId);
        if (count == null) {
            return 0;
        }
        return count;
    }

    public static void setUnreadCount(String userId, int count) {
        unreadCounts.put(userId, count);
    }

    /**
     * With pendingCount 3 this returns -3.
     */
    public static int getUnreadOffset() {
        return -pendingCount;
    }

    /**
     * Sums durations per model under the class lock, which is the same lock the group-map and
     * subscriber-id methods use; for example addDuration("chat", 500) then addDuration("chat",
     * 200) leaves 700 for "chat".
     */
    public static void addDuration(String model, long duration) {
        synchronized (LoochaCookie.class) {
            if (durationCounters == null)
                durationCounters = new HashMap<String, Long>();
            if (durationCounters.containsKey(model)) {
                long oldDuration = durationCounters.get(model);
                long newDuration = oldDuration + duration;
                durationCounters.put(model, newDuration);
            } else {
                durationCounters.put(model, duration);
            }
        }
    }

    /**
     * Empties the existing map rather than dropping it, and does nothing before the first
     * addDuration.
     */
    public static void clearDurations() {
        synchronized (LoochaCookie.class) {
            if (durationCounters != null) {
                durationCounters.clear();
            }
        }
    }

    /**
     * Appends the account and a trailing comma to the stored comma-joined string without checking
     * for duplicates; adding "a" and then "b" to an empty store gives "a,b,".
     */
    public static void addBindAccount(String account) {
        String accounts = PreferenceUtil.getString(AppContext.getInstance(), "bind_accounts");
        accounts += (account + ",");
        PreferenceUtil.putString(AppContext.getInstance(), "bind_accounts", accounts);
    }

    /**
     * String.split drops trailing empty strings, so a stored "a,b," yields {"a", "b"}; returns
     * null when the stored string is null.
     */
    public static String[] getBindAccounts() {
        String accounts = PreferenceUtil.getString(AppContext.getInstance(), "bind_accounts");
        if (accounts != null) {
            return accounts.split(",");
        }
        return null;
    }

    public static void setGifStatus(int status) {
        PreferenceUtil.putInt(AppContext.getInstance(), gifStatusKey, status, "local_application");
    }

    /**
     * Reads the key set by setGifStatus from the local_application preference file, with 2 when
     * nothing is stored.
     */
    public static int getGifStatus() {
        return PreferenceUtil.getInt(AppContext.getInstance(), gifStatusKey, "local_application", 2);
    }

    public static void setContentHeight(int contentHeight) {
        PreferenceUtil.putInt(AppContext.getInstance(), contentHeightKey, contentHeight, "campus_profile_preference.xml");
    }

    /**
     * Read from campus_profile_preference.xml under contentHeightKey, 0 when nothing is stored.
     */
    public static int getContentHeight() {
        return PreferenceUtil.getInt(AppContext.getInstance(), contentHeightKey, "campus_profile_preference.xml", 0);
    }

    /** The group avatar builders, by group (owner) id: a group's avatar is drawn by the builder of its latest avatars. */
    public static Map<String, com.teltano.loochadroid.utils.BitmapSaver.AvatarBuilder> accountMap =
            new ConcurrentHashMap<String, com.teltano.loochadroid.utils.BitmapSaver.AvatarBuilder>();
    /**
     * The dot-prefixed root and the dot-prefixed folders below it hold caches and temporary files
     * on the external storage path.
     */
    public static final String hiddenRootDir = FileUtils.SD_CARD_PATH + "/.Loocha";
    public static final String photoCacheDir = hiddenRootDir + "/.photoCache/";
    public static final String photoThumbCacheDir = hiddenRootDir + "/.photoThumbCache/";
    public static final String cameraPhotoCacheDir = hiddenRootDir + "/.CameraPhotoCache";
    public static final String tmpDir = hiddenRootDir + "/.tmp/";
    /**
     * The root without a dot holds the visible folders for photos, videos, audio, files and
     * messages.
     */
    public static final String rootDir = FileUtils.SD_CARD_PATH + "/Loocha";
    public final static String htmlDir = rootDir + "/Html/";
    public static final String photoDir = rootDir + "/Photo";
    public static final String videoDir = rootDir + "/Video";
    public static final String audioDir = rootDir + "/Audio";
    public static final String fileDir = rootDir + "/File/";
    public static final String cacheDir = rootDir + "/Cache";
    public static final String pluginDir = rootDir + "/plugin";
    /**
     * Evaluated when the class loads, so AppContext.getInstance() must already return the
     * application at that point.
     */
    public static final String internalFilesDir = AppContext.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();

    public static final String msgDir = rootDir + "/Msg";

    /**
     * Built by hand from the external storage path and the package name on every call; it ends
     * with a separator, unlike several of the constants above.
     */
    public static String getCacheDir() {
        return FileUtils.SD_CARD_PATH + "/Android/data/" + AppContext.getInstance().getPackageName() + "/cache/";
    }

    public static final String campusErrorLogFile = FileUtils.SD_CARD_PATH + "/Loocha/log/_campus_error.log";
    public static String gifStatusKey = "key_gif_status";
    public static String contentHeightKey = "key_content_height";
    public static String microVideoStatusKey = "key_micro_video_status";
    public static String emojisUseHistoryKey = "emojis_use_history";

    public static void setMicroVideoStatus(int status) {
        PreferenceUtil.putInt(AppContext.getInstance(), microVideoStatusKey, status, "local_application");
    }

    public static int getMicroVideoStatus() {
        // Same storage pattern as the GIF status: the local_application file, default 2.
        return PreferenceUtil.getInt(AppContext.getInstance(), microVideoStatusKey, "local_application", 2);
    }

    /**
     * These field defaults differ from the defaults loadPreferences uses (false for
     * notificationAll, true for sound, vibrate and light), so values read before init differ from
     * values loaded from an empty preference file.
     */
    public static boolean notificationAll = true;
    public static boolean notificationSound = false;
    public static boolean notificationVibrate = false;
    public static boolean notificationLight = false;
    public static boolean firstLaunchFlag = false;
    /**
     * Loaded by loadPreferences from the key_upload_trac preference.
     */
    public static boolean uploadTrace = false;

    public static boolean groupNewMsg = false;
    /**
     * shouldNotifyPersonal checks this flag together with whether the app is in the background.
     */
    public static boolean personalNewMsg = true;

    public static String downloadHost = "download.cdn.example";
    /**
     * 是否发送了全局联系人信息至服务端
     */
    public static boolean postContacts = false;
    public static boolean tokenRefreshed = false;
    public static boolean loginInProgress = false;
    public static boolean hasUnreadMessages = false;
    public static String serverHost = "";
    public static String serverPort = "";
    public static String serverScheme = "";
    public static String serverSuffix = "";
    /**
     * Memory copy of the member stored in the shared "anonyous_user" preference file; the next
     * field is the copy stored in the per-user file "anonyous_user_<user id>".
     */
    private static GpMember anonymousUser;
    private static GpMember anonymousUserForId;

    /**
     * "host:port"; a host of the server arrays that already names its port (as the web and store
     * hosts do, which other links use bare) keeps it, and an empty port adds none.
     */
    static String hostWithPort(String host, String port) {
        // For example host "h" with port "8080" gives "h:8080", host "h:81" with port "8080" stays
        // "h:81", and host "h" with an empty port stays "h".
        if (TextUtils.isEmpty(port) || (host != null && host.indexOf(':') >= 0)) {
            return host;
        }
        return host + ":" + port;
    }

    public static String getCircleServerScheme() {
        // The circle, live, upload and store servers all take scheme, port and suffix from string
        // resources and only the host from ServerConfig.
        return AppContext.getInstance().getString(R.string.circle_server_scheme);
    }

    public static String getCircleServerHost() {
        return ServerConfig.getInstance().getCircleServerHost();
    }

    public static String getCircleServerPort() {
        return AppContext.getInstance().getString(R.string.circle_server_port);
    }

    public static String getCircleServerSuffix() {
        return AppContext.getInstance().getString(R.string.circle_server_suffix);
    }

    public static String getCircleServerUrl() {
        return getCircleServerScheme() + "://" + hostWithPort(getCircleServerHost(), getCircleServerPort()) + getCircleServerSuffix();
    }

    public static String getLiveServerScheme() {
        return AppContext.getInstance().getString(R.string.live_server_scheme);
    }

    public static String getLiveServerHost() {
        return ServerConfig.getInstance().getLiveServerHost();
    }

    public static String getLiveServerPort() {
        return AppContext.getInstance().getString(R.string.live_server_port);
    }

    public static String getLiveServerSuffix() {
        return AppContext.getInstance().getString(R.string.live_server_suffix);
    }

    public static String getLiveServerUrl() {
        // When the live port is empty, the result is only scheme and host, and the suffix is left
        // out as well.
        if (TextUtils.isEmpty(getLiveServerPort())) {
            return getLiveServerScheme() + "://" + getLiveServerHost();
        }
        return getLiveServerScheme() + "://" + hostWithPort(getLiveServerHost(), getLiveServerPort()) + getLiveServerSuffix();
    }

    /**
     * The push and pull addresses come whole from resources and do not pass through hostWithPort.
     */
    public static String getLivePushServerAddress() {
        return AppContext.getInstance().getString(R.string.live_push_server_address);
    }

    public static String getLivePullServerAddress() {
        return AppContext.getInstance().getString(R.string.live_pull_server_address);
    }


    /**
     * The STUN host and port are returned separately; nothing here joins them.
     */
    public static String getStunServerHost() {
        return ServerConfig.getInstance().getStunServerHost();
    }

    public static String getStunServerPort() {
        return AppContext.getInstance().getString(R.string.stun_server_port);
    }

    public static String getLoginServerHost() {
        return ServerConfig.getInstance().getLoginServerHost();
    }

    public static String getDefaultServerHost() {
        return ServerConfig.getInstance().getDefaultServerHost();
    }

    public static String getUploadServerScheme() {
        return AppContext.getInstance().getString(R.string.upload_server_scheme);
    }

    public static String getUploadServerHost() {
        return ServerConfig.getInstance().getUploadServerHost();
    }

    public static String getUploadServerPort() {
        return AppContext.getInstance().getString(R.string.upload_server_port);
    }

    public static String getUploadServerSuffix() {
        return AppContext.getInstance().getString(R.string.upload_server_suffix);
    }

    public static String getUploadServerUrl() {
        return getUploadServerScheme() + "://" + hostWithPort(getUploadServerHost(), getUploadServerPort()) + getUploadServerSuffix();
    }

    public static String getStoreServerScheme() {
        return AppContext.getInstance().getString(R.string.store_server_scheme);
    }

    public static String getStoreServerHost() {
        return ServerConfig.getInstance().getStoreServerHost();
    }

    public static String getStoreServerPort() {
        return AppContext.getInstance().getString(R.string.store_server_port);
    }

    public static String getStoreServerSuffix() {
        return AppContext.getInstance().getString(R.string.store_server_suffix);
    }

    public static String getStoreServerUrl() {
        return getStoreServerScheme() + "://" + hostWithPort(getStoreServerHost(), getStoreServerPort()) + getStoreServerSuffix();
    }

    /**
     * This admin host also serves as the host in getWebServerUrl.
     */
    public static String getAdminServerHost() {
        return ServerConfig.getInstance().getAdminServerHost();
    }

    /**
     * The id is built from a number as the string "-100" and compared as a string with
     * TextUtils.equals.
     */
    public static String getAdminUserId() {
        return String.valueOf(-100);
    }

    /**
     * 是否为官方小管家对应的用户ID
     */
    public static boolean isVisitorId(String userId) {
        // True only for exactly that id string; a null userId gives false.
        return TextUtils.equals(userId, getAdminUserId());
    }

    public static String getWebServerScheme() {
        return AppContext.getInstance().getString(R.string.web_server_scheme);
    }

    public static String getWebServerPort() {
        return AppContext.getInstance().getString(R.string.web_server_port);
    }

    public static String getWebServerSuffix() {
        return AppContext.getInstance().getString(R.string.web_server_suffix);
    }

    public static String getWebServerUrl() {
        // Combines the web scheme, port and suffix with the admin server host.
        return getWebServerScheme() + "://" + hostWithPort(getAdminServerHost(), getWebServerPort()) + getWebServerSuffix();
    }

    public static String getNtpTimeSyncAddress() {
        return AppContext.getInstance().getString(R.string.ntp_time_sync_address);

    }

    public static String getXmppServerHost() {
        return ServerConfig.getInstance().getXmppServerHost();
    }

    public static String getXmppServerPort() {
        return AppContext.getInstance().getString(R.string.xmpp_server_port);
    }

    public static String getXmppServiceName() {
        return AppContext.getInstance().getString(R.string.xmpp_service_name);
    }

    /**
     * Sets the memory copy and persists it; passing null removes only user_name, which makes
     * getAnonymousMember treat the stored member as absent on a later load.
     */
    public static void setAnonymousMember(GpMember member) {
        anonymousUser = member;
        saveMember(member, "anonyous_user");
    }

    /**
     * The preference file name is taken from the user id current at call time, so members stored
     * for different users stay apart on disk.
     */
    public static void setAnonymousMemberForUser(GpMember member) {
        anonymousUserForId = member;
        saveMember(member, "anonyous_user_" + getLoochaUserId());
    }

    /**
     * commit writes synchronously, so a later load in this process sees the new values; a null
     * member leaves the other keys in place.
     */
    private static void saveMember(GpMember member, String name) {
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (member != null) {
            editor.putString("user_id", member.userId);
            editor.putString("user_name", member.name);
            editor.putString("user_avatar", member.avatar);
            editor.putBoolean("user_is_anony", member.anonymous);
            editor.putInt("user_gender", member.gender);
            editor.putBoolean("user_disabled", member.disabled);
        } else {
            editor.remove("user_name");
        }
        // commit runs in both branches, so the removal for a null member is also written.
        editor.commit();
    }

    /**
     * Clears only the memory copies; the next getter call reloads them from the preference files.
     */
    public static void clearAnonymousMembers() {
        anonymousUser = null;
        anonymousUserForId = null;
    }

    /**
     * loadAnonymousMember never returns null, so an empty stored name is the signal for "no
     * member"; the field is then reset to null, which makes every later call retry the load.
     */
    public static GpMember getAnonymousMember() {
        if (anonymousUser == null) {
            anonymousUser = loadAnonymousMember("anonyous_user");
            if (TextUtils.isEmpty(anonymousUser.name)) {
                anonymousUser = null;
            }
        }
        return anonymousUser;
    }

    public static GpMember getAnonymousMemberForUser() {
        if (anonymousUserForId == null) {
            anonymousUserForId = loadAnonymousMember("anonyous_user_" + getLoochaUserId());
            if (TextUtils.isEmpty(anonymousUserForId.name)) {
                anonymousUserForId = null;
            }
        }
        return anonymousUserForId;
    }

    /**
     * Missing keys give anonymous true, gender 0, disabled false and null for the id, name and
     * avatar.
     */
    private static GpMember loadAnonymousMember(String name) {
        GpMember member = new GpMember();
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        member.userId = preferences.getString("user_id", null);
        member.name = preferences.getString("user_name", null);
        member.avatar = preferences.getString("user_avatar", null);
        member.anonymous = preferences.getBoolean("user_is_anony", true);
        member.gender = preferences.getInt("user_gender", 0);
        member.disabled = preferences.getBoolean("user_disabled", false);
        return member;
    }

    /**
     * The visitor mobile is "10_" followed by the server device id; the underscore is what
     * isVisitorAccount and isAccountModifyRestricted look for.
     */
    public static User getVisitorUser() {
        if (visitorUser == null) {
            visitorUser = new User();
            visitorUser.mobile = "10_" + ServerSetting.getServerDeviceId();
            visitorUser.password = getDeviceSecret();
        }
        return visitorUser;
    }

    public static String getVisitorAnonymousId() {
        return ServerSetting.getServerSetting().visitorAnonymousId;
    }

    /**
     * The key carries the current user id, so each account keeps its own value; the same holds for
     * the token-saved flag below.
     */
    public static String getWithoutToken() {
        return PreferenceUtil.getString(AppContext.getInstance(), "without_token_" + getLoochaUserId());
    }

    public static void setWithoutToken(String token) {
        PreferenceUtil.putString(AppContext.getInstance(), "without_token_" + getLoochaUserId(), token);
    }

    /**
     * Reads the per-user "save_token_<id>" flag that setTokenSaved writes.
     */
    public static boolean isTokenSaved() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), "save_token_" + getLoochaUserId());
    }

    public static void setTokenSaved(boolean isSaved) {
        PreferenceUtil.putBoolean(AppContext.getInstance(), "save_token_" + getLoochaUserId(), isSaved);
    }

    /**
     * Loads only when no user is in memory and either the login flag is set or a user id other
     * than "0" is known; otherwise, with no cached user, it returns null.
     */
    public static User getLoginUser() {
        if (null == loginUser && (isLoginPass() || (!getLoochaUserId().equals("0")))) {
            try {
                String loginUserStr = PreferenceUtil.getString(AppContext.getInstance(), "login_user");
                // An empty stored blob and any deserialization exception both fall back to a User
                // holding only the stored mobile and password.
                if (!TextUtils.isEmpty(loginUserStr)) {
                    loginUser = BlobDeserializer.deserialize(loginUserStr, User.class);
                } else {
                    loginUser = new User();
                    loginUser.mobile = getUserMobile();
                    loginUser.password = getUserPassword();
                }
            } catch (Exception e) {
                loginUser = new User();
                loginUser.mobile = getUserMobile();
                loginUser.password = getUserPassword();
            }
        }
        return loginUser;
    }

    /**
     * Admin campus, game and flag are read from storexml on first use and then kept in memory.
     */
    private static String adminCampusId;
    private static String adminGameId;
    private static String adminFlag;

    /**
     * The flag defaults to "0" when never stored and is cached after the first read, so only
     * setAdminFlag changes it afterwards.
     */
    public static Boolean isLoginAdmin() {
        if (adminFlag == null) {
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
            adminFlag = preferences.getString("loginLoochaAdminFlag", "0");
        }
        // Tests the lowest bit of the stored number: "3" gives 3 & 1 = 1 and so true, "2" gives 0
        // and so false.
        return 1 == (ConvertUtil.stringToInt(adminFlag) & 1) ? true : false;
    }

    private static CacheUser adminUser;

    /**
     * Rebuilt whenever no admin user exists or its userId is empty, using adminCampusId, which is
     * filled only by isAdminCampus or setAdminCampus.
     */
    public static CacheUser getAdminUser() {
        if (adminUser == null || TextUtils.isEmpty(adminUser.userId)) {
            adminUser = new CacheUser(adminCampusId, AppContext.getInstance().getString(R.string.campus_admin), null);
            adminUser.isOfficial = true;
        }
        return adminUser;
    }

    /**
     * getUserMobile returns "" when nothing is stored, so an account with no stored mobile is not
     * a visitor here.
     */
    public static boolean isVisitorAccount() {
        String mobile = getUserMobile();
        return mobile.contains("_");
    }

    /**
     * Read from storexml on every call with no caching; "" when unset. The password getter below
     * works the same way.
     */
    public static String getUserMobile() {
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
        return preferences.getString("userMobile", "");
    }

    public static String getUserPassword() {
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
        return preferences.getString("userPassword", "");
    }

    /**
     * Cached after the first read; nothing in this class writes userRegistePass.
     */
    public static boolean isRegistePass() {
        if (registerPass == null) {
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
            registerPass = preferences.getBoolean("userRegistePass", false);
        }
        return registerPass;
    }

    /**
     * Cached after the first read; setLoginPass updates both the cache and storexml.
     */
    public static boolean isLoginPass() {
        if (loginPass == null) {
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
            loginPass = preferences.getBoolean("userLoginPass", false);
        }
        return loginPass;
    }

    public static boolean isCampusLoginPass() {
        if (campusLoginPass == null) {
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
            campusLoginPass = preferences.getBoolean("campusLoginPass", false);
        }
        return campusLoginPass;
    }

    /**
     * null when no invite text has been stored.
     */
    public static String getInviteSmsContent() {
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
        return preferences.getString("invite_sms_content", null);
    }

    /**
     * 生成邀请短信内容，替换其中的 {name} 与 {app}
     */
    public static String getInviteSmsText(String content) {
        // The text comes from the argument, else the stored invite content, else a resource
        // template filled with the app name, the short download address and the signed-in user's
        // name; the last case and the {name} replacement both need getLoginUser() to return a
        // user.
        if (StringUtil.isEmpty(content)) {
            content = getInviteSmsContent();
            if (StringUtil.isEmpty(content)) {
                String appName = AppContext.getInstance().getString(R.string.app_name);
                String downloadAddress = AppContext.getInstance().getString(R.string.str_short_download_address);
                content = AppContext.getInstance().getString(R.string.invite_sms_content, appName, downloadAddress, getLoginUser().name);
            }
        }
        // Placeholders are then replaced: "Join {app}" becomes "Join " followed by the app_name
        // string, and {name} becomes the signed-in user's name.
        if (content.contains("{name}")) {
            content = content.replace("{name}", getLoginUser().name);
        }
        if (content.contains("{app}")) {
            content = content.replace("{app}", AppContext.getInstance().getString(R.string.app_name));
        }
        return content;
    }

    /**
     * The id "0" marks signed out, so the login flag is cleared first; the new id then goes to
     * memory and to storexml. getEmojiDir keeps its cached path after the id changes.
     */
    public static void setLoochaUserId(String userId) {
        if ("0".equals(userId)) {
            setLoginPass(false);
        }
        loginUserId = userId;
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("loginLoochaUserId", userId);
        editor.commit();

    }

    /**
     * Logs the new account before writing it; getUserMobile reads it back from storexml on the
     * next call.
     */
    public static void setUserMobile(String userMobile) {
        LogUtil2.log("updateLoginAccout", userMobile);
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userMobile", userMobile);
        editor.commit();
    }

    public static void setUserPassword(String userPassword) {
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userPassword", userPassword);
        editor.commit();
    }

    /**
     * Updates the cache and storexml, then dispatches an event with id 7 and no arguments on every
     * call, whatever the value.
     */
    public static void setLoginPass(boolean pass) {
        loginPass = pass;
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("userLoginPass", pass);
        editor.commit();
        EventDispatcher.dispatch(7, new Object[0]);
        // On a successful login the stored mobile is reported to ServerSetting, so setUserMobile
        // must run before setLoginPass(true) for the right account to be reported.
        if (pass) {
            ServerSetting.getServerSetting().loginPass(LoochaCookie.getUserMobile());
        }
    }

    /**
     * Writing the cache as well as storexml lets isLoginAdmin see the new flag without a reload.
     */
    public static void setAdminFlag(String flag) {
        adminFlag = flag;
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("loginLoochaAdminFlag", flag);
        editor.commit();
    }

    /**
     * When nothing is stored the cache stays null, so storexml is read again on each call; a null
     * campusId gives false. isAdminGame below follows the same pattern.
     */
    public static boolean isAdminCampus(String campusId) {
        if (null == adminCampusId) {
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
            adminCampusId = preferences.getString("loginLoochaAdminCampus", null);
        }
        if (null != adminCampusId && adminCampusId.equals(campusId))
            return true;
        return false;
    }

    public static boolean isAdminGame(String gameId) {
        if (null == adminGameId) {
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
            adminGameId = preferences.getString("loginLoochaAdminGame", null);
        }
        if (null != adminGameId && adminGameId.equals(gameId))
            return true;
        return false;
    }

    /**
     * Empty ids are ignored, so this cannot clear the admin campus; after storing, the admin
     * processor is asked to sync the official news.
     */
    public static void setAdminCampus(String campusId) {
        if (!TextUtils.isEmpty(campusId)) {
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("loginLoochaAdminCampus", campusId);
            editor.commit();
            adminCampusId = campusId;
            ProcessorFactory.getProcessor(AdminProcessor.class).syncOfficialNews();
        }
    }

    /**
     * Same storage as setAdminCampus, without any sync call.
     */
    public static void setAdminGame(String gameId) {
        if (!TextUtils.isEmpty(gameId)) {
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("loginLoochaAdminGame", gameId);
            editor.commit();
            adminGameId = gameId;
        }
    }

    public static void setCampusLoginPass(boolean pass) {
        campusLoginPass = pass;
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("campusLoginPass", pass);
        editor.commit();
    }

    public static void setInviteSmsContent(String inviteSmsContent, long localContactFetchTime) {
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("invite_sms_content", inviteSmsContent);
        editor.commit();
    }

    /**
     * Serialized with BlobDeserializer under login_user, the form getLoginUser reads back.
     */
    public static void saveLoginUser(User user) {
        String userStr = BlobDeserializer.serialize(user);
        PreferenceUtil.putString(AppContext.getInstance(), "login_user", userStr);
    }

    /**
     * Keeps the user in memory only; saveLastUser both calls this and persists the user.
     */
    public static void setLoginUser(User user, boolean ignoreDevice) {
        loginUser = user;
        if (user != null) {
            // The device check runs only when ignoreDevice is true; an empty device id goes to the
            // ActivityRouter handler when a router exists.
            if (ignoreDevice) {
                if (StringUtil.isEmpty(user.did)) {
                    if (ActivityRouter.getInstance() != null)
                        ActivityRouter.getInstance().handleMissingDeviceId();
                } else if (!user.did.startsWith(ServerSetting.getServerDeviceId())) {
                    //设备更换
                    deviceChanged = true;
                    // A changed device resets the contacts-upload flag, so the contacts are
                    // uploaded again from this device.
                    setPostContacts(false);
                }
            }
        }
        // Bound account names replace the stored bind_accounts string in the same trailing-comma
        // form addBindAccount uses: ["a", "b"] becomes "a,b,". An empty list leaves the old value.
        if (user != null && user.account_names != null) {
            List<String> accounts = user.account_names;
            if (accounts != null && accounts.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (String s : accounts) {
                    sb.append(s);
                    sb.append(",");
                }
                PreferenceUtil.putString(AppContext.getInstance(), "bind_accounts", sb.toString());
            }
        }
    }

    /**
     * 是否发送了全局联系人信息至服务端 设置
     */
    public static void setPostContacts(boolean postContacts) {
        // The preference is written before the field, and loadPreferences reads it back with a
        // default of true.
        PreferenceUtil.putBoolean(AppContext.getInstance(), "key_post_contacts", postContacts);
        LoochaCookie.postContacts = postContacts;
    }

    /**
     * A broadcast goes out only on a change from hidden to visible; repeated visible calls send
     * nothing.
     */
    public static void setAppVisible(boolean visible) {
        if (visible) {
            boolean oldVisible = appVisible;
            appVisible = true;
            if (oldVisible == false) {
                Intent intent = new Intent(BroadcastActions.ACTION_APP_VISIBLE);
                AppContext.getInstance().sendBroadcast(intent);
            }
        } else if (appVisible) {
            // When the caller reports hidden, the flag follows whether the app is actually still
            // in the foreground; once false, further hidden calls do nothing.
            appVisible = NetworkUtil.isAppOnForeground(AppContext.getInstance());
        }

    }

    /**
     * A null device key becomes "", so the lookup runs only once; getDeviceSecret below caches
     * only non-null results and retries otherwise.
     */
    public static String getDeviceKey() {
        if (deviceKey == null) {
            deviceKey = DeviceUtil.getDeviceKey(AppContext.getInstance());
            if (deviceKey == null) {
                deviceKey = "";
            }
        }
        return deviceKey;
    }

    public static String getDeviceSecret() {
        if (deviceSecret == null)
            deviceSecret = DeviceUtil.getDeviceSecret(AppContext.getInstance());
        return deviceSecret;
    }

    /**
     * The stored phone key is cached even when empty; an empty key makes this return
     * getDeviceKey() instead.
     */
    public static String getUserPhonekey() {
        if (userPhonekey == null) {
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
            userPhonekey = preferences.getString("userPhonekey", "");
        }
        if (StringUtil.isEmpty(userPhonekey)) {
            return getDeviceKey();
        }
        return userPhonekey;
    }

    public static void setChatEnabled(boolean enabled) {
        chatEnabled = enabled;
    }

    /**
     * Both methods read _verify_state from campus_profile_preference.xml on each call; this one is
     * true only when the state equals 2.
     */
    public static boolean isVerified() {
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("campus_profile_preference.xml", Context.MODE_PRIVATE);
        return preferences.getInt("_verify_state", 0) == 2;
    }

    public static int getCampusVerifyState() {
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("campus_profile_preference.xml", Context.MODE_PRIVATE);
        return preferences.getInt("_verify_state", 0);
    }

    /**
     * Returns the cached live map, so changes made by callers are visible to every caller at once
     * but reach storage only through saveGroupMap. The class lock is reentrant, which lets
     * addGroupItem and others call this while already holding it.
     */
    public static Map<String, Set<String>> getGroupMap(String userId) {
        synchronized (LoochaCookie.class) {
            Map map = groupMapCache.get(userId);
            if (map == null) {
                map = loadGroupMap(userId);
                groupMapCache.put(userId, map);
            }
            return (Map<String, Set<String>>) map;
        }

    }

    /**
     * Drops only the memory copies without taking the class lock; the next getGroupMap reloads
     * from preferences.
     */
    public static void clearGroupMapCache() {
        groupMapCache.clear();
    }

    /**
     * The JSON is read from key my_group_set in the file my_group_map_<userId>, or in the file
     * my_group_map for an empty id; a missing value or a parse failure gives a fresh empty map.
     */
    private static Map<String, Set<String>> loadGroupMap(String userId) {
        String remoteFollowStr;
        if (!TextUtils.isEmpty(userId)) {
            remoteFollowStr = PreferenceUtil.getString(AppContext.getInstance(), "my_group_set", "my_group_map_" + userId, "");
        } else {
            remoteFollowStr = PreferenceUtil.getString(AppContext.getInstance(), "my_group_set", "my_group_map", "");
        }
        Map<String, Set<String>> myGroupMap = null;
        try {
            myGroupMap = JsonUtil.toObject(remoteFollowStr, MyGroupMapContainer.class).myGroupMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myGroupMap == null) {
            myGroupMap = new ConcurrentHashMap<String, Set<String>>();
        }
        // The admin, group and anonymous-block sets are always present afterwards, so callers can
        // use them without null checks; only group_set is created as a CopyOnWriteArraySet.
        if (!myGroupMap.containsKey("admin_set")) {
            myGroupMap.put("admin_set", new HashSet<String>());
        }
        if (!myGroupMap.containsKey("group_set")) {
            myGroupMap.put("group_set", new CopyOnWriteArraySet<String>());
        }
        if (!myGroupMap.containsKey("anony_block_user_set")) {
            myGroupMap.put("anony_block_user_set", new HashSet<String>());
        }
        return myGroupMap;
    }

    /**
     * Writes the whole map as JSON, including the pinned-chat sets getStickSet places in the same
     * map, into the same key and file that loadGroupMap reads.
     */
    public static void saveGroupMap(String userId, Map<String, Set<String>> myGroupMap) {
        String remoteFollowStr = JsonUtil.getJsonString(new MyGroupMapContainer(myGroupMap));
        if (!TextUtils.isEmpty(userId)) {
            PreferenceUtil.putString(AppContext.getInstance(), "my_group_set", remoteFollowStr, "my_group_map_" + userId);
        } else {
            PreferenceUtil.putString(AppContext.getInstance(), "my_group_set", remoteFollowStr, "my_group_map");
        }

    }

    /**
     * 添加群组
     */
    public static void addGroupItem(String key, String item, String userId) {
        // Only keys that already name a set are changed and saved; any other key is ignored and
        // nothing is written. Each change rewrites the whole JSON.
        synchronized (LoochaCookie.class) {
            Map<String, Set<String>> groupMap = getGroupMap(userId);
            if (groupMap != null) {
                Set<String> set = groupMap.get(key);
                if (set != null) {
                    set.add(item);
                    saveGroupMap(userId, groupMap);
                }
            }
        }
    }

    public static void removeGroupItem(String key, String item, String userId) {
        synchronized (LoochaCookie.class) {
            // The mirror of addGroupItem: removes the item from an existing set and saves the
            // whole map.
            Map<String, Set<String>> groupMap = getGroupMap(userId);
            if (groupMap != null) {
                Set<String> set = groupMap.get(key);
                if (set != null) {
                    set.remove(item);
                    saveGroupMap(userId, groupMap);
                }
            }
        }

    }

    /**
     * 清空已缓存的某一集合
     */
    public static boolean clearGroupItems(String key, String userId) {
        // Uses only the cache and does not load, so it returns false when the user's map has not
        // been read yet or the key has no set.
        synchronized (LoochaCookie.class) {
            Map<String, Set<String>> groupMap = groupMapCache.get(userId);
            if (groupMap == null) {
                return false;
            }
            Set<String> set = groupMap.get(key);
            if (set == null) {
                return false;
            }
            set.clear();
            PreferenceUtil.putString(AppContext.getInstance(), "my_group_set", "", "my_group_map");
            return true;
        }
    }

    /**
     * Runs without the class lock; group_set is created as a copy-on-write set by loadGroupMap,
     * which lets the loop iterate while other threads change it.
     */
    public static int countGroupItems(String userId) {
        int n = 0;
        Map<String, Set<String>> groupMap = getGroupMap(userId);
        Set<String> set = groupMap == null ? null : groupMap.get("group_set");
        if (set != null) {
            // Items in group_set have the form "<group id>|<owner id>"; with {"g1|u7", "g2|u7",
            // "g3|u9"} and userId "u7" the count is 2.
            String suffix = "|" + userId;
            for (String item : set) {
                if (item.endsWith(suffix)) {
                    ++n;
                }
            }
        }
        return n;
    }

    /**
     * 是否包含该项
     */
    public static boolean hasGroupItem(String key, String item, String userId) {
        synchronized (LoochaCookie.class) {
            Map<String, Set<String>> groupMap = getGroupMap(userId);
            if (groupMap == null) {
                return false;
            }
            Set<String> set = groupMap.get(key);
            if (set == null) {
                return false;
            }
            // For group_set the item is a group id matched by prefix with the "|" included, so
            // "g1" finds "g1|u7" but not "g10|u7"; other sets need an exact match.
            if (TextUtils.equals("group_set", key)) {
                for (String s : set) {
                    if (s.startsWith(item + "|")) {
                        return true;
                    }
                }
                return false;
            }
            return set.contains(item);
        }
    }


    /**
     * 私信是否置顶
     */
    public static boolean isPersonalMessageStick(String userId) {
        // The pinned private-chat ids live in the set stored under personal_message_stick.
        return getStickSet("personal_message_stick").contains(userId);
    }

    /**
     * 切换私信置顶
     */
    public static boolean togglePersonalMessageStick(String userId) {
        // Returns the new pinned state; the finally block tells the friend processor to update its
        // pin even when the toggle throws.
        try {
            return toggleStickItem(13, "personal_message_stick", userId);
        } finally {
            ProcessorFactory.getProcessor(FriendProcessor.class).setTopUp(userId);
        }
    }

    /**
     * Flips membership in the memory set and returns true when the item is now pinned, false when
     * it was unpinned.
     */
    private static boolean toggleStickItem(final int type, final String key, String item) {
        Set<String> set = getStickSet(key);
        try {
            if (set.contains(item)) {
                set.remove(item);
                return false;
            } else {
                set.add(item);
                return true;
            }
        } finally {
            // The set is joined before the task is queued, so the background upload and write
            // carry the state from this toggle and not from later ones; type is passed on as the
            // server's setting type.
            final String joined = TextUtils.join(",", set);
            LoochaExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The preference is written only after updateUserSetting returns without
                        // throwing. If the network call fails, the memory copy keeps the toggle
                        // but the stored copy keeps the old value.
                        ProcessorFactory.getProcessor(CampusRemote.class).updateUserSetting(type, joined);
                        PreferenceUtil.putString(AppContext.getInstance(), key, joined);
                    } catch (ConnectException e) {
                        e.printStackTrace();
                    } catch (HttpRequestStatusException e) {
                        e.printStackTrace();
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * "0" stands for no signed-in user. loadLoginUserId also returns "0" when the login flag is
     * off, and that value is cached, so a later setLoginPass(true) alone does not change the id;
     * setLoochaUserId does.
     */
    public static String getLoochaUserId() {

        if (null == loginUserId) {
            loginUserId = loadLoginUserId();
        }
        if (null == loginUserId) {
            return "0";
        }
        return loginUserId;
    }

    /**
     * Reads the stored id only when the login flag is set; a missing stored id returns null, which
     * the caller reports as "0".
     */
    private static String loadLoginUserId() {
        synchronized (LoochaCookie.class) {
            if (isLoginPass()) {
                SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
                return preferences.getString("loginLoochaUserId", null);
            } else {
                return "0";
            }
        }
    }


    /**
     * True only when personal new-message notification is off and the app is in the background;
     * every other combination gives false.
     */
    public static boolean shouldNotifyPersonal() {
        if (personalNewMsg || !AppContext.getInstance().isAppInBackground()) {
            return false;
        }
        return true;
    }

    /**
     * Persists the finished state in loocha_preference.xml, from which loadPreferences restores it
     * on the next start.
     */
    public static void setSyncFriendFinished() {
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("loocha_preference.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_sync_friend_finish", true);
        editor.commit();
        friendSyncFinished = true;
    }

    /**
     * A synchronized set, so the background load and callers on other threads can add and check
     * ids together.
     */
    private static Set<String> cachedIdSet = Collections.synchronizedSet(new HashSet<String>());

    public static void loadCachedIds() {
        // Starts the load only while the set is empty; addAll merges, so ids added in the meantime
        // by addCachedId are kept.
        if (cachedIdSet.isEmpty()) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<String> ids = ProcessorFactory.getProcessor(CachedIdProcessor.class).getVerifiedUserIds();
                    cachedIdSet.addAll(ids);
                }
            });
        }
    }

    /**
     * Returns false when the id was already present.
     */
    public static boolean addCachedId(String id) {
        return cachedIdSet.add(id);
    }

    /**
     * Null ids give false instead of being looked up.
     */
    public static boolean isCachedId(String id) {
        if (id != null) {
            return cachedIdSet.contains(id);
        }
        return false;
    }

    /**
     * True means the guide has not been dismissed yet; loadPreferences and disableGuide change
     * them.
     */
    public static boolean firstMeSpaceGuide = true;
    public static boolean firstMeSettingGuide = true;
    public static boolean firstFriendGuide = true;
    public static boolean firstSlideGuide = true;
    public static boolean firstRecordGuide = true;
    public static boolean firstPushGuide = true;

    /**
     * Persists false for the key and then clears the matching field; a key not known to
     * disableGuide is only persisted.
     */
    public static void disableFirstGuide(String key) {
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("loocha_preference.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, false);
        editor.commit();
        disableGuide(key);
    }


    /**
     * The keys match the preference names loadPreferences reads, so a dismissed guide stays
     * dismissed after a restart.
     */
    private static void disableGuide(String key) {
        if (key.equals("firstCampusMeSpaceGuide")) {
            firstMeSpaceGuide = false;
        } else if (key.equals("firstCampusMeSettingGuide")) {
            firstMeSettingGuide = false;
        } else if (key.equals("firstCampusFriendGuide")) {
            firstFriendGuide = false;
        } else if (key.equals("firstCampusSlideGuide")) {
            firstSlideGuide = false;
        } else if (key.equals("firstPushGuide")) {
            firstPushGuide = false;
        } else if (key.equals("firstCampusPushToTalk")) {
            firstPushToTalkGuide = false;
        } else if (key.equals("firstCampusRecordGuide")) {
            firstRecordGuide = false;
        }
    }

    /**
     * Persisted in loocha_preference.xml, where loadPreferences reads it back with -1 as the
     * default.
     */
    public static void setWuxiUser(int isWuxi) {
        wuxiUser = isWuxi;
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("loocha_preference.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("cookie_wuxi_user", isWuxi);
        editor.commit();
    }


    /**
     * Read once into a two-element array of school group id and college, each "" when missing;
     * later profile changes are not seen, and every caller gets the same array instance.
     */
    public static String[] getSchoolGroupInfo() {
        if (schoolGroupInfo == null) {
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences(
                    "campus_profile_preference.xml", Context.MODE_PRIVATE);
            String id = preferences.getString("_school_group_id", "");
            String college = preferences.getString("_college", "");
            schoolGroupInfo = new String[]{id, college};
        }
        return schoolGroupInfo;
    }

    private static String[] schoolGroupInfo;

    /**
     * True unless the subscriber id starts with one of the three listed prefixes; the "none"
     * fallback therefore counts as another carrier.
     */
    public static boolean isOtherCarrier() {
        String imsi = getSubscriberId();
        boolean other_carry = true;
        if (imsi.startsWith("46000") || imsi.startsWith("46002")
                || imsi.startsWith("46001")) {
            other_carry = false;
        }
        return other_carry;
    }

    /**
     * null or "none" means no id was found, and getSubscriberId retries the lookup on each call
     * until a real id appears.
     */
    private static String subscriberId;

    /**
     * Tries the public subscriber id first, then a getSubscriberIdGemini(int) method and then a
     * getSimSerialNumber(int) method found by reflection; a step that throws leaves null so the
     * next step runs, and an id that is still empty becomes "none".
     */
    public static String getSubscriberId() {
        synchronized (LoochaCookie.class) {
            if (subscriberId == null || "none".equals(subscriberId)) {
                Context context = AppContext.getInstance();
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    subscriberId = telephonyManager.getSubscriberId();
                    LogUtil2.log("LOOCHACOOKIE", " 1 imsi code: ", subscriberId);
                    Class<?>[] parameterTypes = new Class<?>[1];
                    parameterTypes[0] = int.class;
                    // The boxed 1 is the int argument passed to both reflective calls.
                    Integer simId = new Integer(1);
                    if (subscriberId == null || "".equals(subscriberId)) {
                        try {
                            // getDeclaredMethod looks only at methods declared by the runtime
                            // class of the manager, so a method missing there throws and falls
                            // through to the next step.
                            Method gemini = telephonyManager.getClass().getDeclaredMethod("getSubscriberIdGemini", parameterTypes);
                            gemini.setAccessible(true);
                            subscriberId = (String) gemini.invoke(telephonyManager, simId);
                            LogUtil2.log("LOOCHACOOKIE", " 3 imsi code: ", subscriberId);
                        } catch (Throwable error) {
                            subscriberId = null;
                            LogUtil2.log("LOOCHACOOKIE", " 3 imsi error: ", error.toString());
                        }
                    }
                    if (subscriberId == null || "".equals(subscriberId)) {
                        try {
                            Method gemini = telephonyManager.getClass().getDeclaredMethod("getSimSerialNumber", parameterTypes);
                            gemini.setAccessible(true);
                            subscriberId = (String) gemini.invoke(telephonyManager, simId);
                            LogUtil2.log("LOOCHACOOKIE", " 5 imsi code: ", subscriberId);
                        } catch (Throwable error) {
                            subscriberId = null;
                            LogUtil2.log("LOOCHACOOKIE", " 5 imsi error: ", error.toString());
                        }
                    }

                    if (subscriberId == null || "".equals(subscriberId)) {
                        subscriberId = "none";
                    }
                } catch (Throwable error) {
                    subscriberId = "none";
                    LogUtil2.log("LOOCHACOOKIE", "imsi error: ", error.toString());
                } finally {
                    // Runs after both the normal and the error paths, so an empty or null result
                    // is stored as "none" either way.
                    if (TextUtils.isEmpty(subscriberId)) {
                        subscriberId = "none";
                    }
                    LogUtil2.log("LOOCHACOOKIE", " final imsi code: ", subscriberId);
                }
            }
            return subscriberId;
        }
    }


    /**
     * Computed once from the hashed user id; because the field is public and cached, a change of
     * user id keeps the old folder until emojiDir is reset.
     */
    public static String getEmojiDir() {
        if (emojiDir == null)
            emojiDir = LoochaCookie.msgDir + File.separator + PasswordHasher.hash(LoochaCookie.getLoochaUserId()) + "/.Emoji";
        return emojiDir;
    }

    public static String emojiDir;

    /**
     * Milliseconds since the epoch as stored by setLastBackgroundTime, 0 when never stored.
     */
    public static long getLastBackgroundTime() {
        return PreferenceUtil.getLong(AppContext.getInstance(), "key_last_on_background_time", "loocha_preference.xml", 0L);
    }

    public static void setLastBackgroundTime() {
        PreferenceUtil.putLong(AppContext.getInstance(), "key_last_on_background_time", System.currentTimeMillis(), "loocha_preference.xml");
    }

    /**
     * The argument is both the group-map key and the preference key, for example
     * personal_message_stick; the set is stored in the current user's group map and so is also
     * saved whenever saveGroupMap runs.
     */
    public static Set<String> getStickSet(String userId) {
        Map<String, Set<String>> map = getGroupMap(LoochaCookie.getLoochaUserId());
        Set<String> set = map.get(userId);
        if (set == null) {
            // The first read splits the comma-joined preference; an empty string yields a set
            // holding one empty string.
            set = new HashSet<String>(Arrays.asList(PreferenceUtil.getString(AppContext.getInstance(), userId).split(",")));
            map.put(userId, set);
        }
        return set;
    }

    /**
     * Any parse error yields an empty HistoryAccounts instead of failing the caller.
     */
    public static HistoryAccounts getHistoryAccounts() {
        try {
            String accounts = PreferenceUtil.getString(AppContext.getInstance(), "history_accounts", "user_setting_", "");
            return JsonUtil.toObject(accounts, HistoryAccounts.class);
        } catch (Exception e) {
            return new HistoryAccounts();
        }
    }

    /**
     * 非游客账号登录时记录到历史账号
     */
    public static void saveHistoryAccount(CacheUser user) {
        // Visitor mobiles contain "_" and are skipped; other accounts are added or replaced and
        // written back as JSON.
        String mobile = getUserMobile();
        if (!mobile.contains("_")) {
            HistoryAccounts accounts = getHistoryAccounts();
            // add replaces an entry with the same account and stamps the current time, so
            // getLatest then returns this account.
            accounts.add(mobile, user.avatar, user.getDisplayName());
            String accountsStr = JsonUtil.getJsonString(accounts);
            PreferenceUtil.putString(AppContext.getInstance(), "history_accounts", accountsStr, "user_setting_");
        }
    }

    // ---- the session and the signed-in account

    /** The id of the invitation entry the lists show among the users (it is no real user). */
    public static final String INVITATION_USER_ID = "-200";
    /** A folder of the pictures made for a moment (to share, to send). */
    public static final String tempPhotoDir = hiddenRootDir + "/.tmpPhoto/";
    /** The server told the session is no longer valid (401); cleared when messages sync again. */
    public static volatile boolean sessionInvalid = false;
    /** This is the first sign-in of the account on this phone. */
    public static boolean firstLoginFlag = false;
    /** The gender of the signed-in student (0 unknown, 1 male, 2 female), as the profile told it. */
    public static int gender = 0;
    /** The login chest waiting to be shown once the sign-in is done. */
    public static String loginChestCredit;
    public static String loginChestLoginTimes;
    public static String loginChestType;
    public static String loginChestId;

    /**
     * True only for the exact "-200" string.
     */
    public static boolean isInvitationAccount(String userId) {
        return TextUtils.equals(userId, INVITATION_USER_ID);
    }

    /**
     * When no one is signed in, getLoochaUserId returns "0", so isCurrentUser("0") is then true.
     */
    public static boolean isCurrentUser(String userId) {
        return userId != null && TextUtils.equals(userId, getLoochaUserId());
    }

    /** The build is a test version (R.bool.is_test_version). */
    public static boolean isTestMode() {
        return AppContext.getInstance().getResources().getBoolean(R.bool.is_test_version);
    }

    /**
     * The account was not made with a mobile number (a visitor or a third-party sign-in, whose
     * account names hold a "_"): its password and mobile cannot be changed here.
     */
    public static boolean isAccountModifyRestricted() {
        String mobile = getUserMobile();
        return mobile == null || mobile.contains("_");
    }

    /**
     * Stored under the auto_login key in the default preferences used by PreferenceUtil.
     */
    public static void setIsAutoLogin(boolean autoLogin) {
        PreferenceUtil.putBoolean(AppContext.getInstance(), "auto_login", autoLogin);
    }

    /** Keeps the user as the one signed in, and stores it for the next start. */
    public static void saveLastUser(User user, boolean ignoreDevice) {
        // The user is kept in memory first; it is persisted only when non-null, so a null clears
        // the memory copy but leaves the stored login_user.
        setLoginUser(user, ignoreDevice);
        if (user != null) {
            saveLoginUser(user);
        }
    }

    /** The account name that earns the credits (the mobile, or the bound account). */
    public static void setCreditAccount(String account) {
        // Stored per user id, so each account keeps its own credit account.
        PreferenceUtil.putString(AppContext.getInstance(), "credit_account_" + getLoochaUserId(), account);
    }

    /**
     * Should run early at startup so the persisted switches replace the field defaults.
     */
    public static void init(Context context) {
        loadPreferences(context);
    }

    /**
     * Notification, presence, guide, version and sync flags are all read from
     * loocha_preference.xml, except the first-login flags, which come from store_first_login.
     */
    private static void loadPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("loocha_preference.xml", Context.MODE_PRIVATE);
        notificationAll = preferences.getBoolean("notification_all", false);
        notificationSound = preferences.getBoolean("notification_sound", true);
        notificationVibrate = preferences.getBoolean("notification_vibrate", true);
        notificationLight = preferences.getBoolean("notification_light", true);
        onlineMode = preferences.getString("loochaonlinemode", PushToTalkPresence.LoochaOnlineMode.ONLINE.toString());
        // The checks run in the order ONLINE, DND, INVISIBLE; a stored value that matches none of
        // them leaves the presence as it was.
        if (onlineMode.endsWith(PushToTalkPresence.LoochaOnlineMode.ONLINE.toString())) {
            PushToTalkPresence.getInstance().updateSelfOnlineMode(PushToTalkPresence.LoochaOnlineMode.ONLINE);
        } else if (onlineMode.endsWith(PushToTalkPresence.LoochaOnlineMode.DND.toString())) {
            PushToTalkPresence.getInstance().updateSelfOnlineMode(PushToTalkPresence.LoochaOnlineMode.DND);
        } else if (onlineMode.endsWith(PushToTalkPresence.LoochaOnlineMode.INVISIBLE.toString())) {
            PushToTalkPresence.getInstance().updateSelfOnlineMode(PushToTalkPresence.LoochaOnlineMode.INVISIBLE);
        }
        LoochaCookie.uploadTrace = preferences.getBoolean("key_upload_trac", false);
        LoochaCookie.groupNewMsg = preferences.getBoolean("notification_group_new_msg", false);
        LoochaCookie.personalNewMsg = preferences.getBoolean("notification_personal_new_msg", true);
        firstMeSpaceGuide = preferences.getBoolean("firstCampusMeSpaceGuide", true);
        firstMeSettingGuide = preferences.getBoolean("firstCampusMeSettingGuide", true);
        firstFriendGuide = preferences.getBoolean("firstCampusFriendGuide", true);
        firstSlideGuide = preferences.getBoolean("firstCampusSlideGuide", true);
        firstRecordGuide = preferences.getBoolean("firstCampusRecordGuide", true);
        firstPushGuide = preferences.getBoolean("firstPushGuide", true);
        firstPushToTalkGuide = preferences.getBoolean("firstCampusPushToTalk", true);
        firstNewVersion = preferences.getBoolean("cookie_first_new_version", true);
        SharedPreferences firstLoginPreferences = context.getSharedPreferences("store_first_login", Context.MODE_PRIVATE);
        // The key includes the version code, so each new version starts with the guide due again.
        firstNewVersionGuide = firstLoginPreferences.getBoolean("cookie_first_new_version_guide_" + PreferenceUtil.getVersionCode(AppContext.getInstance()), true);
        firstInstall = firstLoginPreferences.getBoolean("cookie_first_install", true);
        firstEnterTelecomPage = firstLoginPreferences.getBoolean("cookie_first_enter_telecom_page", true);
        // Starts equal to firstNewVersionGuide; the two can then be changed separately.
        newVersionGuideShown = firstNewVersionGuide;
        // The key joins the version code with no separator, so this guide is also due again after
        // each update.
        firstEnterSightLover = firstLoginPreferences.getBoolean("cookie_first_enter_sight_lover" + PreferenceUtil.getVersionCode(AppContext.getInstance()), true);
        friendRequest = preferences.getBoolean("key_friend_request", false);
        isMainProcess = NetworkUtil.isMainProcess(context);

        //版本记录
        showNewFeature = preferences.getInt("key_last_version_code", 0) < context.getResources().getInteger(R.integer.new_feature_version) ? true : false;
        // With nothing stored the last version is 0, so on a fresh install this flag, and
        // showNewFeature above it, are true whenever the current version code and the new-feature
        // resource value are positive.
        settingVersionChanged = preferences.getInt("key_last_version_code_for_setting", 0) < PreferenceUtil.getVersionCode(AppContext.getInstance()) ? true : false;
        loadDynamicView = preferences.getBoolean("key_load_dynamic_view", true);
        // -1 marks that no value has ever been stored.
        wuxiUser = preferences.getInt("cookie_wuxi_user", -1);
        postContacts = preferences.getBoolean("key_post_contacts", true);
        friendSyncFinished = preferences.getBoolean("key_sync_friend_finish", false);
        // Warms the group map cache for the current user id, which may read the login flag and id
        // from storexml.
        getGroupMap(getLoochaUserId());
    }

    /**
     * One remembered account; equality and hashing use only the account string, so one account
     * appears once in a HashSet.
     */
    public static class HistoryAccount {
        public String account;
        public String avatar;
        public String name;
        public long time;

        /**
         * Two entries with the same account are equal whatever their avatar, name or time.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof HistoryAccount && TextUtils.equals(((HistoryAccount) o).account, account)) {
                return true;
            }
            return false;
        }

        /**
         * Equal accounts give equal numbers, which keeps hashCode consistent with equals.
         */
        @Override
        public int hashCode() {
            return ConvertUtil.stringToInt(account);
        }
    }

    /**
     * The set of remembered accounts, serialized as JSON by saveHistoryAccount.
     */
    public static class HistoryAccounts {
        public Set<HistoryAccount> accounts = new HashSet<HistoryAccount>();

        /**
         * 最近一次记录的账号
         */
        public HistoryAccount getLatest() {
            // Picks the entry with the largest time; ties keep the first one found, and an empty
            // set gives null.
            HistoryAccount latest = null;
            for (HistoryAccount account : accounts) {
                if (latest == null || account.time > latest.time) {
                    latest = account;
                }
            }
            return latest;
        }

        /**
         * A linear search by account string; null when no entry matches.
         */
        public HistoryAccount find(String account) {
            for (HistoryAccount item : accounts) {
                if (TextUtils.equals(item.account, account)) {
                    return item;
                }
            }
            return null;
        }

        public void add(String account, String avatar, String name) {
            HistoryAccount item = new HistoryAccount();
            item.account = account;
            item.avatar = avatar;
            item.name = name;
            item.time = System.currentTimeMillis();
            // HashSet.add keeps an existing equal element, so the old entry is removed first to
            // let the new avatar, name and time take its place.
            this.accounts.remove(item);
            this.accounts.add(item);
        }
    }

}
