/*
 * Client for the campus carrier Wi-Fi service, covering password fetch, QR-code login, status and
 * online queries, detail lookup, deletion and going offline. Most calls build the same request: a
 * user_id map, a list of named parameters with a numeric type, a time value and a ttt flag, the
 * province id, and a sign from buildSignString. That list goes through
 * NewBaseProcessor.postCommonWifiToCloud to an endpoint URL kept in CampusSettings under a numeric
 * slot. Several responses write state that later calls read: the static serverTime (used once by
 * getCachedTime for the next request's time) and URL slots such as 10, 11 and 13. loginWifi also
 * stores the QR-code id and province id, which offlineWifi later reads and clears.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.TelecomWifiChkResult;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.TelecomWifiApi;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.http.client.HttpMethod;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.ServerResponseTelecomPassword;
import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.loochadroid.model.server.WifiOnlines;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.service.SntpTimeService;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.ServerConfig;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds no instance state; every request reads the user, device and campus values from static
 * holders such as LoochaCookie, CampusSettings and ServerSetting at call time.
 */
public class TelecomWifiApiImpl implements TelecomWifiApi {

    /**
     * Server clock value from the last response that carried one, or 0 when none is pending.
     * Responses write it, and getCachedTime reads it once and sets it back to 0.
     */
    public static long serverTime;
    /**
     * Builds the path "/#user_id#/wifi" from pieces. The "#user_id#" segment is kept as literal
     * text in the path.
     */
    public final static StringBuilder userWifiPathBuilder = new StringBuilder().append("/#us").append("er_id#").append("/").append("wifi");

    /**
     * Path for the binding-status query, appended to the base URL by queryBindingStatus. It is
     * fixed when the class loads, from the builder's text at that moment.
     */
    public final static String bindingPath = userWifiPathBuilder + "/" + "binding";

    /**
     * Same user Wi-Fi path with a "ling" segment, built the same way as bindingPath.
     */
    public final static String lingPath = userWifiPathBuilder + "/" + "ling";

    /**
     * Computes the sign sent with each signed request. The time and type given here must be the
     * same strings that go into the request's own time and type parameters, or the two will not
     * match.
     */
    private String buildSignString(String model, long areaId, String time, String type, String server_did) {
        // the last bound account without "_" wins over the user's own mobile
        String mobile = LoochaCookie.getUserMobile();
        String[] sarr = LoochaCookie.getBindAccounts();
        for (String item : sarr) {
            if (TextUtils.isEmpty(item) || item.contains("_")) continue;
            mobile = item;
        }

        // Keys are joined in a fixed order (mobile, model, provinceId, server_did, time, type),
        // giving for example "mobile=M&model=X&provinceId=5&server_did=D&time=1000&type=1".
        StringBuilder sb = new StringBuilder();
        sb.append("mobile=").append(mobile);
        StringBuilder sb1 = new StringBuilder();
        sb1.append("model=").append(model);
        sb.append("&").append(sb1);
        sb.append("&provinceId=").append(areaId);
        sb.append("&server_did=").append(server_did);
        sb.append("&time=").append(time);
        sb.append("&type=").append(type);
        // The hash of that query-style string is upper-cased before it is sent, so its letter case
        // is fixed regardless of what PasswordHasher returns.
        return PasswordHasher.hash(sb.toString()).toUpperCase();
    }

    /**
     * Post-login connectivity probe. It returns true without any network traffic unless a login
     * was made and the carrier type is 7, so callers can always pass their condition straight in.
     */
    private boolean pingCheck(boolean isLogin) {
        if (!isLogin || CampusSettings.carrierType != 7L) {
            return true;
        }
        int responseCode = -1;
        try {
            String httpUrl = CampusSettings.getWifiUrl(14);
            URL url;
            if (TextUtils.isEmpty(httpUrl)) {
                // When URL slot 14 is empty, a fixed fallback host is probed instead.
                url = new URL("http://www.cocoachina.com");
            } else {
                url = new URL(httpUrl);
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so a redirect reply such as 302 is reported as that code
            // and fails the check below. Connect and read each time out after 10 seconds.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.connect();
            responseCode = conn.getResponseCode();
            conn.disconnect();
            LogUtil2.log("gdtest", "responseCode=ping=" + responseCode);
        } catch (Exception e) {
            LogUtil2.log("gdtest", "responseCode=pingexcetp=" + e.getMessage());
            return false;
        }
        // Only HTTP 200 passes. Any other code, including -1 left over from a failed connection,
        // returns false, and an exception returns false earlier.
        if (responseCode == 200) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Current time with no server string to parse, so resolveTime goes straight to SNTP and then
     * to the device clock.
     */
    private Pair<Long, Integer> getCurrentTime() {
        return resolveTime(null);
    }

    /**
     * Returns the current SSID without surrounding quotes, or "" when Wi-Fi is off.
     * fetchWifiDetail treats both "" and null as "no Wi-Fi".
     */
    private String getWifiSsid() {
        String ssid = null;
        WifiManager wm = (WifiManager) AppContext.getInstance().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi disabled, the shared Wi-Fi state in TelecomWifiService is cleared as a side
        // effect before returning.
        if (!wm.isWifiEnabled()) {
            TelecomWifiService.setWifiStateInfo(false, null, null, null);
            ssid = "";
        } else {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            ssid = wifiInfo.getSSID();
            // Android reports SSIDs wrapped in double quotes, so "\"Campus\"" becomes Campus. An
            // unquoted value is returned unchanged.
            if (!TextUtils.isEmpty(ssid) && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        }
        return ssid;
    }

    /**
     * Returns a (millis, ttt) pair. ttt is 0 when the time came from the given string or from
     * SNTP, and 1 when it fell back to the device clock.
     */
    private Pair<Long, Integer> resolveTime(String serverTime) {
        long time = 0;
        int ttt = 0;
        try {
            if (serverTime != null) {
                Calendar calendar = Calendar.getInstance();
                // Parses with the Date(String) constructor. A parse failure is swallowed, leaving
                // time at 0 so the SNTP path runs.
                calendar.setTime(new Date(serverTime));
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
                time = calendar.getTimeInMillis();
            }
        } catch (Exception e) {
        }
        // Only a positive parsed value is accepted as the server's time.
        if (time > 0) {
            return new Pair(time, 0);
        }
        LogUtil2.log("gdtest", "===============================start getTime=" + System.currentTimeMillis());
        // Network time fetch. The surrounding logs record how long it blocks.
        time = SntpTimeService.getInstance().fetchServerTime();
        LogUtil2.log("gdtest", "=============================== getTime end=" + System.currentTimeMillis());
        LogUtil2.info("getTime", "file sntp server time = ", time);
        // A non-positive SNTP result means the fetch gave nothing usable, so the device clock is
        // used and ttt is set to 1 to tell the server.
        if (time <= 0) {
            time = System.currentTimeMillis();
            ttt = 1;
            LogUtil2.info("getTime", "lcoal time = ", time);
        }
        return new Pair(time, ttt);
    }

    /**
     * Returns the Wi-Fi IPv4 address as dotted text, or null when Wi-Fi is disabled, in which case
     * the shared Wi-Fi state is also cleared.
     */
    private String getLocalIpAddress() {
        String ip = null;
        WifiManager wm = (WifiManager) AppContext.getInstance().getSystemService(Context.WIFI_SERVICE);
        if (!wm.isWifiEnabled()) {
            TelecomWifiService.setWifiStateInfo(false, null, null, null);
            return ip;
        }
        WifiInfo wifiInfo = wm.getConnectionInfo();
        DhcpInfo dhcpInfo = wm.getDhcpInfo();
        int intaddr = wifiInfo.getIpAddress();
        // An address of 0 from WifiInfo falls back to the DHCP lease's address.
        if (intaddr == 0) {
            intaddr = dhcpInfo.ipAddress;
        }
        ip = new StringBuilder().append((intaddr & 0xff)).append(".").append((intaddr >> 8 & 0xff))
                .append(".").append((intaddr >> 16 & 0xff)).append(".").append((intaddr >> 24 & 0xff)).toString();
        return ip;
    }

    /**
     * Default password request, equivalent to fetchWifiPasswordByType(1).
     */
    @Override
    public Pair<String,TelecomWifiRes> fetchWifiPassword() throws ConnectException, HttpException, HttpRequestStatusException {
        return fetchWifiPasswordByType(1);
    }

    /**
     * Requests the Wi-Fi password for a given type from URL slot 1 and returns (status, payload).
     * The type only changes the type parameter and the sign, not the endpoint.
     */
    @Override
    public Pair<String,TelecomWifiRes> fetchWifiPasswordByType(int type) throws ConnectException, HttpException, HttpRequestStatusException {
        String user_id = LoochaCookie.getLoochaUserId();
        final Context context = AppContext.getInstance().getApplicationContext();
        HashMap<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("user_id", user_id);
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity v = new ParamSendEntity();
        v.setParaName("v");
        v.setContenBody("2");
        paramEntities.add(v);
        ParamSendEntity typeEntity = new ParamSendEntity();
        typeEntity.setParaName("type");
        typeEntity.setContenBody(String.valueOf(type));
        paramEntities.add(typeEntity);
        // The wwan flag is "1" only when the device is not on Wi-Fi and mobile data is connected.
        // Mobile data is not checked at all while on Wi-Fi.
        boolean isWifi = NetworkUtil.isWifi(context);
        boolean isWwan = false;
        if (!isWifi) {
            isWwan = NetworkUtil.isMobileConnected(context);
        }
        ParamSendEntity wishEntity = new ParamSendEntity();
        wishEntity.setParaName("wwan");
        wishEntity.setContenBody(isWwan ? "1" : "0");
        paramEntities.add(wishEntity);
        ParamSendEntity wanip = new ParamSendEntity();
        wanip.setParaName("wanip");
        wanip.setContenBody(NetworkUtil.getWanIp());
        paramEntities.add(wanip);
        // Uses up any pending server time, so two requests in a row do not reuse the same cached
        // value.
        Pair<Long, Integer> localTime = getCachedTime();
        long time = localTime.first;
        int ttt = localTime.second;
        ParamSendEntity tttEntity = new ParamSendEntity();
        tttEntity.setParaName("ttt");
        tttEntity.setContenBody(String.valueOf(ttt));
        paramEntities.add(tttEntity);
        ParamSendEntity timeEntity = new ParamSendEntity();
        timeEntity.setParaName("time");
        timeEntity.setContenBody(String.valueOf(time));
        paramEntities.add(timeEntity);
        String provinceId = String.valueOf(CampusSettings.provinceId);
        ParamSendEntity provinceIdEntity = new ParamSendEntity();
        provinceIdEntity.setParaName("provinceId");
        provinceIdEntity.setContenBody(provinceId);
        paramEntities.add(provinceIdEntity);
        ParamSendEntity signEntity = new ParamSendEntity();
        signEntity.setParaName("sign");
        // The sign covers the same time string and type string that were added as parameters
        // above.
        signEntity.setContenBody(buildSignString(AppContext.getDeviceInfo().getModel(), CampusSettings.provinceId, String.valueOf(time), String.valueOf(type), ServerSetting.getServerDeviceId()));
        paramEntities.add(signEntity);
        ServerResponseTelecomPassword data = null;
        try {
            // The request is built with HttpMethod.GET and is given the same time string, so the
            // processor sees the value that was signed.
            data = NewBaseProcessor.postCommonWifiToCloud(rawParams, new UrlConstant(CampusSettings.getWifiUrl(1), HttpMethod.GET), paramEntities, String.valueOf(time), ServerResponseTelecomPassword.class);
            // A null response body is passed on as null rather than as a pair.
            if (data == null) return null;
            if (data.telecomWifiRes != null) {
                // Stores the server's time so the next call's getCachedTime sends it instead of
                // the local clock.
                TelecomWifiApiImpl.serverTime = ConvertUtil.stringToLong(data.telecomWifiRes.time);
            }
            return new Pair<String, TelecomWifiRes>(data.getStatus(), data.telecomWifiRes);
        } catch (HttpRequestStatusException e) {
            if (TextUtils.equals(e.getStatusCode(), "1")) {
                return new Pair<String, TelecomWifiRes>(e.getStatusCode(), ((ServerResponseTelecomPassword) e.getServerResponse()).telecomWifiRes);
            }
            return new Pair<String, TelecomWifiRes>(e.getStatusCode(), ((ServerResponseTelecomPassword) e.getServerResponse()).telecomWifiRes);
        }
    }

    /**
     * Registers the current hotspot's addresses and SSID (type 7, URL slot 7) and reports the
     * outcome in result.code. 45 means an invalid IP, 410 means no endpoint, 46 means the request
     * was made but gave no payload, and 0 means success. Network and status exceptions propagate.
     */
    @Override
    public TelecomWifiChkResult checkChinaWifi(String[] ipArr, String ESSID, String serverTime) throws ConnectException, HttpException, HttpRequestStatusException {
        TelecomWifiChkResult result = new TelecomWifiChkResult();
        String user_id = LoochaCookie.getLoochaUserId();
        HashMap<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("user_id", user_id);
        // Every address must pass isValidIp. The first failure clears the Wi-Fi state and returns
        // code 45 with no request sent.
        for (String ip : ipArr) {
            if (!TelecomWifiService.isValidIp(ip)) {
                TelecomWifiService.setWifiStateInfo(false, null, null, null);
                result.code = 45;
                return result;
            }
        }
        // The array must hold at least three entries: index 0 is sent as brasip, 1 as ulanip and 2
        // as wlanip.
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity brasip = new ParamSendEntity();
        brasip.setParaName("brasip");
        brasip.setContenBody(ipArr[0]);
        paramEntities.add(brasip);
        ParamSendEntity ulanIp = new ParamSendEntity();
        ulanIp.setParaName("ulanip");
        ulanIp.setContenBody(ipArr[1]);
        paramEntities.add(ulanIp);
        ParamSendEntity wlanip = new ParamSendEntity();
        wlanip.setParaName("wlanip");
        wlanip.setContenBody(ipArr[2]);
        paramEntities.add(wlanip);
        ParamSendEntity ssid = new ParamSendEntity();
        ssid.setParaName("ssid");
        ssid.setContenBody(ESSID);
        paramEntities.add(ssid);
        String type = String.valueOf(7);
        ParamSendEntity typeEntity = new ParamSendEntity();
        typeEntity.setParaName("type");
        typeEntity.setContenBody(type);
        paramEntities.add(typeEntity);
        // Unlike the other calls, the time here comes from the caller's serverTime string through
        // resolveTime, not from the cache, so pending cached time is left untouched.
        Pair<Long, Integer> localTime = resolveTime(serverTime);
        long time = localTime.first;
        int ttt = localTime.second;
        ParamSendEntity tttEntity = new ParamSendEntity();
        tttEntity.setParaName("ttt");
        tttEntity.setContenBody(String.valueOf(ttt));
        paramEntities.add(tttEntity);
        ParamSendEntity timeEntity = new ParamSendEntity();
        timeEntity.setParaName("time");
        timeEntity.setContenBody(String.valueOf(time));
        paramEntities.add(timeEntity);
        String provinceId = String.valueOf(CampusSettings.provinceId);
        ParamSendEntity provinceIdEntity = new ParamSendEntity();
        provinceIdEntity.setParaName("provinceId");
        provinceIdEntity.setContenBody(provinceId);
        paramEntities.add(provinceIdEntity);
        ParamSendEntity signEntity = new ParamSendEntity();
        signEntity.setParaName("sign");
        signEntity.setContenBody(buildSignString(AppContext.getDeviceInfo().getModel(), CampusSettings.provinceId, String.valueOf(time), type, ServerSetting.getServerDeviceId()));
        paramEntities.add(signEntity);
        ServerResponseTelecomPassword data = null;
        // Without a configured slot 7 URL, no request is made and code 410 is returned.
        if (!TextUtils.isEmpty(CampusSettings.getWifiUrl(7))) {
            UrlConstant urlConstant = new UrlConstant(CampusSettings.getWifiUrl(7), HttpMethod.GET);
            // State is cleared before the request, so a failed or throwing call leaves the Wi-Fi
            // marked as not connected.
            TelecomWifiService.setWifiStateInfo(false, null, null, null);
            data = NewBaseProcessor.postCommonWifiToCloud(rawParams, urlConstant, paramEntities, String.valueOf(time), ServerResponseTelecomPassword.class);
            // 46 stays as the result unless a payload arrives below.
            result.code = 46;
            if (data != null) {
                if (data.telecomWifiRes != null) {
                    // On success the shared state records the connection id, password and the
                    // addresses that were sent.
                    TelecomWifiService.setWifiStateInfo(true, String.valueOf(data.telecomWifiRes.id), data.telecomWifiRes.password, ipArr);
                    result.code = 0;
                    TelecomWifiApiImpl.serverTime = ConvertUtil.stringToLong(data.telecomWifiRes.time);
                    // The redirect from this response becomes URL slot 11, which notifyWifiUrl
                    // calls later.
                    CampusSettings.putWifiUrl(11, data.telecomWifiRes.getRedirect());
                    System.out.println(data.telecomWifiRes.toString());
                } else {
                    // A response without a payload keeps code 46 and exposes the server status for
                    // the caller.
                    result.serverStatus = data.getStatus();
                }
            }
        } else {
            // Code 410 means slot 7 had no URL configured.
            result.code = 410;
        }
        LogUtil2.info("chinaWifiQRCodeId : ", CampusSettings.loginTip, " , chinaWifiQRCode : ", CampusSettings.loginHint);
        return result;
    }

    /**
     * Looks up Wi-Fi details for a QR code id (type 9, URL slot 9). A null body returns null.
     * Status 60018 returns the error payload marked with that code, and any other status error is
     * rethrown.
     */
    @Override
    public TelecomWifiRes queryWifiByQrCode(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException {
        String user_id = LoochaCookie.getLoochaUserId();
        HashMap<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("user_id", user_id);
        // The QR code id travels in the raw map alongside user_id, not in the signed parameter
        // list.
        rawParams.put("qrCodeId", qrCodeId);
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity v = new ParamSendEntity();
        v.setParaName("version");
        v.setContenBody("1");
        paramEntities.add(v);
        String type = String.valueOf(9);
        ParamSendEntity typeEntity = new ParamSendEntity();
        typeEntity.setParaName("type");
        typeEntity.setContenBody(type);
        paramEntities.add(typeEntity);
        Pair<Long, Integer> localTime = getCachedTime();
        long time = localTime.first;
        int ttt = localTime.second;
        ParamSendEntity tttEntity = new ParamSendEntity();
        tttEntity.setParaName("ttt");
        tttEntity.setContenBody(String.valueOf(ttt));
        paramEntities.add(tttEntity);
        ParamSendEntity timeEntity = new ParamSendEntity();
        timeEntity.setParaName("time");
        timeEntity.setContenBody(String.valueOf(time));
        paramEntities.add(timeEntity);
        String provinceId = String.valueOf(CampusSettings.provinceId);
        ParamSendEntity provinceIdEntity = new ParamSendEntity();
        provinceIdEntity.setParaName("provinceId");
        provinceIdEntity.setContenBody(provinceId);
        paramEntities.add(provinceIdEntity);
        ParamSendEntity signEntity = new ParamSendEntity();
        signEntity.setParaName("sign");
        signEntity.setContenBody(buildSignString(AppContext.getDeviceInfo().getModel(), CampusSettings.provinceId, String.valueOf(time), type, ServerSetting.getServerDeviceId()));
        paramEntities.add(signEntity);
        // Slot 9 is read without an emptiness check, unlike checkChinaWifi's slot 7.
        UrlConstant urlConstant = new UrlConstant(CampusSettings.getWifiUrl(9), HttpMethod.GET);
        ServerResponseTelecomPassword data = null;
        try {
            data = NewBaseProcessor.postCommonWifiToCloud(rawParams, urlConstant, paramEntities, String.valueOf(time), ServerResponseTelecomPassword.class);
            if (data != null) {
                if (data.telecomWifiRes != null) {
                    TelecomWifiApiImpl.serverTime = ConvertUtil.stringToLong(data.telecomWifiRes.time);
                    // The redirect stored in slot 13 is the endpoint fetchWifiDetail calls.
                    CampusSettings.putWifiUrl(13, data.telecomWifiRes.getRedirect());
                }
                return data.telecomWifiRes;
            }
            return null;
        } catch (HttpRequestStatusException e) {
            // Only 60018 is turned into a return value. The statusCode field lets callers tell
            // this case apart from a normal payload.
            if (TextUtils.equals(e.getStatusCode(), "60018")) {
                TelecomWifiRes result = ((ServerResponseTelecomPassword) e.getServerResponse()).telecomWifiRes;
                result.statusCode = "60018";
                return result;
            } else {
                throw e;
            }
        }
    }

    /**
     * Submits a QR code and image code (type 2, POST to URL slot 2) and returns the response text,
     * or null when there is no body.
     */
    @Override
    public String verifyQrCode(String qrCode, String imgcode) throws ConnectException, HttpException, HttpRequestStatusException {
        String user_id = LoochaCookie.getLoochaUserId();
        HashMap<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("user_id", user_id);
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity qr = new ParamSendEntity();
        qr.setParaName("qrcode");
        qr.setContenBody(qrCode);
        paramEntities.add(qr);
        ParamSendEntity imgc = new ParamSendEntity();
        imgc.setParaName("code");
        imgc.setContenBody(imgcode);
        paramEntities.add(imgc);
        // The campus account name is sent once: after it is added, both it and hostUrl are
        // cleared, so only the first of verifyQrCode, loginWifi or getWifiOnlines to run includes
        // it.
        if (!TextUtils.isEmpty(CampusSettings.campusName)) {
            ParamSendEntity jiakongaccount = new ParamSendEntity();
            jiakongaccount.setParaName("account");
            jiakongaccount.setContenBody(CampusSettings.campusName);
            paramEntities.add(jiakongaccount);
            CampusSettings.campusName = null;
            CampusSettings.hostUrl = null;
        }
        String type = String.valueOf(2);
        ParamSendEntity typeEntity = new ParamSendEntity();
        typeEntity.setParaName("type");
        typeEntity.setContenBody(type);
        paramEntities.add(typeEntity);
        Pair<Long, Integer> localTime = getCachedTime();
        long time = localTime.first;
        int ttt = localTime.second;
        ParamSendEntity tttEntity = new ParamSendEntity();
        tttEntity.setParaName("ttt");
        tttEntity.setContenBody(String.valueOf(ttt));
        paramEntities.add(tttEntity);
        ParamSendEntity timeEntity = new ParamSendEntity();
        timeEntity.setParaName("time");
        timeEntity.setContenBody(String.valueOf(time));
        paramEntities.add(timeEntity);
        String provinceId = String.valueOf(CampusSettings.provinceId);
        ParamSendEntity provinceIdEntity = new ParamSendEntity();
        provinceIdEntity.setParaName("provinceId");
        provinceIdEntity.setContenBody(provinceId);
        paramEntities.add(provinceIdEntity);
        ParamSendEntity signEntity = new ParamSendEntity();
        signEntity.setParaName("sign");
        signEntity.setContenBody(buildSignString(AppContext.getDeviceInfo().getModel(), CampusSettings.provinceId, String.valueOf(time), type, ServerSetting.getServerDeviceId()));
        paramEntities.add(signEntity);
        // This is a POST, unlike the GET queries above. The same time string is passed to the
        // processor.
        ServerResponseTelecomPassword data = NewBaseProcessor.postCommonWifiToCloud(rawParams, new UrlConstant(CampusSettings.getWifiUrl(2), HttpMethod.POST), paramEntities, String.valueOf(time), ServerResponseTelecomPassword.class);
        if (data != null) {
            return data.response;
        } else {
            return null;
        }
    }

    /**
     * Logs in with a QR code and image code. wishId is sent as the type and chooses the endpoint.
     * A successful type-1 login is confirmed with pingCheck and records the QR-code data that
     * offlineWifi uses later.
     */
    @Override
    public String loginWifi(String qrCode, String imgcode, String wishId) throws ConnectException, HttpException, HttpRequestStatusException {
        String user_id = LoochaCookie.getLoochaUserId();
        HashMap<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("user_id", user_id);
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity qr = new ParamSendEntity();
        qr.setParaName("qrcode");
        qr.setContenBody(qrCode);
        paramEntities.add(qr);
        ParamSendEntity imgc = new ParamSendEntity();
        imgc.setParaName("code");
        imgc.setContenBody(imgcode);
        paramEntities.add(imgc);
        if (!TextUtils.isEmpty(CampusSettings.campusName)) {
            ParamSendEntity jiakongaccount = new ParamSendEntity();
            jiakongaccount.setParaName("account");
            jiakongaccount.setContenBody(CampusSettings.campusName);
            paramEntities.add(jiakongaccount);
            CampusSettings.campusName = null;
            CampusSettings.hostUrl = null;
        }
        ParamSendEntity typeEntity = new ParamSendEntity();
        typeEntity.setParaName("type");
        // wishId goes into the type parameter as given, with no conversion.
        typeEntity.setContenBody(wishId);
        paramEntities.add(typeEntity);
        Pair<Long, Integer> localTime = getCachedTime();
        long time = localTime.first;
        int ttt = localTime.second;
        ParamSendEntity tttEntity = new ParamSendEntity();
        tttEntity.setParaName("ttt");
        tttEntity.setContenBody(String.valueOf(ttt));
        paramEntities.add(tttEntity);
        ParamSendEntity timeEntity = new ParamSendEntity();
        timeEntity.setParaName("time");
        timeEntity.setContenBody(String.valueOf(time));
        paramEntities.add(timeEntity);
        String provinceId = String.valueOf(CampusSettings.provinceId);
        ParamSendEntity provinceIdEntity = new ParamSendEntity();
        provinceIdEntity.setParaName("provinceId");
        provinceIdEntity.setContenBody(provinceId);
        paramEntities.add(provinceIdEntity);
        ParamSendEntity signEntity = new ParamSendEntity();
        signEntity.setParaName("sign");
        // The sign uses wishId as its type so that it matches the type parameter above.
        signEntity.setContenBody(buildSignString(AppContext.getDeviceInfo().getModel(), CampusSettings.provinceId, String.valueOf(time), wishId, ServerSetting.getServerDeviceId()));
        paramEntities.add(signEntity);
        // wishId "0" posts to URL slot 3; any other value, including null, posts to slot 4.
        int wishIdInt = String.valueOf(0).equals(wishId) ? 3 : 4;
        ServerResponseTelecomPassword data = NewBaseProcessor.postCommonWifiToCloud(rawParams, new UrlConstant(CampusSettings.getWifiUrl(wishIdInt), HttpMethod.POST), paramEntities, String.valueOf(time), ServerResponseTelecomPassword.class);
        if (data != null) {
            boolean chkPing = false;
            // The probe is armed only when the server reports status "0" and wishId is "1". In
            // every other case pingCheck(false) returns true at once.
            if (TextUtils.equals(data.getStatus(), "0") && TextUtils.equals(wishId, String.valueOf(1))) {
                chkPing = true;
            }
            // A failed probe is reported as a status exception with code "1", even though the
            // server accepted the login.
            if (!pingCheck(chkPing)) {
                throw new HttpRequestStatusException(String.valueOf(1));
            }
            if (chkPing) {
                // Copies the QR code id saved in preferences and the carrier type into
                // CampusSettings. offlineWifi reads that province value back and clears both after
                // going offline.
                CampusSettings.saveQrcodeId(PreferenceUtil.getString(AppContext.getInstance(), "qrcode_id", "wifi_store", ""));
                CampusSettings.saveQrcodeProvinceId(String.valueOf(CampusSettings.carrierType));
                if (data.wifiUrl != null) {
                    // The server chooses which URL slot to update through wifiUrl.type.
                    CampusSettings.putWifiUrl(data.wifiUrl.type, data.wifiUrl.getUrl());
                }
            }
            return data.response;
        } else {
            return null;
        }
    }

    /**
     * Reads the binding status from the base URL plus bindingPath with an unsigned query and
     * returns the status string, or null when there is no body.
     */
    @Override
    public String queryBindingStatus() throws ConnectException, HttpException, HttpRequestStatusException {
        String user_id = LoochaCookie.getLoochaUserId();
        HashMap<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("user_id", user_id);
        // Uses queryFromCloud with no parameter list, so no time, ttt or sign is sent.
        ServerResponseTelecomPassword data = NewBaseProcessor.queryFromCloud(rawParams, new UrlConstant(ServerConfig.getInstance().getBaseUrl() + bindingPath, HttpMethod.GET), null, ServerResponseTelecomPassword.class);
        if (data != null) {
            return data.getStatus();
        } else {
            return null;
        }
    }

    /**
     * Connecting is a loginWifi call with wishId "1", which also runs the ping check and stores
     * the QR-code data on success.
     */
    @Override
    public String connectWifi(String qr, String imgcode) throws ConnectException, HttpException, HttpRequestStatusException {
        return loginWifi(qr, imgcode, String.valueOf(1));
    }

    /**
     * Deletes a Wi-Fi binding (type 10, DELETE to URL slot 10) and returns the server status, or
     * null when there is no body.
     */
    @Override
    public String deleteWifi(String qrCodeId, String ulanIp, String brasip) throws ConnectException, HttpException, HttpRequestStatusException {
        String user_id = LoochaCookie.getLoochaUserId();
        HashMap<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("user_id", user_id);
        // An empty or null id is sent as "0", so the parameter is never blank.
        if (TextUtils.isEmpty(qrCodeId))
            qrCodeId = "0";
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity qr = new ParamSendEntity();
        qr.setParaName("qrCodeId");
        qr.setContenBody(qrCodeId);
        paramEntities.add(qr);
        // The ulanIp argument is sent under the parameter name wanip.
        ParamSendEntity wanip = new ParamSendEntity();
        wanip.setParaName("wanip");
        wanip.setContenBody(ulanIp);
        paramEntities.add(wanip);
        ParamSendEntity apip = new ParamSendEntity();
        apip.setParaName("brasip");
        apip.setContenBody(brasip);
        paramEntities.add(apip);
        String type = String.valueOf(10);
        ParamSendEntity typeEntity = new ParamSendEntity();
        typeEntity.setParaName("type");
        typeEntity.setContenBody(type);
        paramEntities.add(typeEntity);
        Pair<Long, Integer> localTime = getCachedTime();
        long time = localTime.first;
        int ttt = localTime.second;
        ParamSendEntity tttEntity = new ParamSendEntity();
        tttEntity.setParaName("ttt");
        tttEntity.setContenBody(String.valueOf(ttt));
        paramEntities.add(tttEntity);
        ParamSendEntity timeEntity = new ParamSendEntity();
        timeEntity.setParaName("time");
        timeEntity.setContenBody(String.valueOf(time));
        paramEntities.add(timeEntity);
        String provinceId = String.valueOf(CampusSettings.provinceId);
        ParamSendEntity provinceIdEntity = new ParamSendEntity();
        provinceIdEntity.setParaName("provinceId");
        provinceIdEntity.setContenBody(provinceId);
        paramEntities.add(provinceIdEntity);
        ParamSendEntity signEntity = new ParamSendEntity();
        signEntity.setParaName("sign");
        signEntity.setContenBody(buildSignString(AppContext.getDeviceInfo().getModel(), CampusSettings.provinceId, String.valueOf(time), type, ServerSetting.getServerDeviceId()));
        paramEntities.add(signEntity);
        // Slot 10 is the URL that getWifiOnlines saves from its redirect.
        ServerResponseTelecomPassword data = NewBaseProcessor.postCommonWifiToCloud(rawParams, new UrlConstant(CampusSettings.getWifiUrl(10), HttpMethod.DELETE), paramEntities, String.valueOf(time), ServerResponseTelecomPassword.class);
        if (data != null) {
            return data.getStatus();
        } else {
            return null;
        }
    }

    /**
     * Calls URL slot 11, which checkChinaWifi filled from its redirect, and stores any URL the
     * server returns into the slot it names. Nothing is returned.
     */
    @Override
    public void notifyWifiUrl(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException {
        String user_id = LoochaCookie.getLoochaUserId();
        HashMap<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("user_id", user_id);
        rawParams.put("qrCodeId", qrCodeId);
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        String type = String.valueOf(11);
        ParamSendEntity typeEntity = new ParamSendEntity();
        typeEntity.setParaName("type");
        typeEntity.setContenBody(type);
        paramEntities.add(typeEntity);
        Pair<Long, Integer> localTime = getCachedTime();
        long time = localTime.first;
        int ttt = localTime.second;
        ParamSendEntity tttEntity = new ParamSendEntity();
        tttEntity.setParaName("ttt");
        tttEntity.setContenBody(String.valueOf(ttt));
        paramEntities.add(tttEntity);
        ParamSendEntity timeEntity = new ParamSendEntity();
        timeEntity.setParaName("time");
        timeEntity.setContenBody(String.valueOf(time));
        paramEntities.add(timeEntity);
        String provinceId = String.valueOf(CampusSettings.provinceId);
        ParamSendEntity provinceIdEntity = new ParamSendEntity();
        provinceIdEntity.setParaName("provinceId");
        provinceIdEntity.setContenBody(provinceId);
        paramEntities.add(provinceIdEntity);
        ParamSendEntity signEntity = new ParamSendEntity();
        signEntity.setParaName("sign");
        signEntity.setContenBody(buildSignString(AppContext.getDeviceInfo().getModel(), CampusSettings.provinceId, String.valueOf(time), type, ServerSetting.getServerDeviceId()));
        paramEntities.add(signEntity);
        // Type 11 matches the URL slot 11 that is called, as with the other typed requests here.
        ServerResponseTelecomPassword data = NewBaseProcessor.postCommonWifiToCloud(rawParams, new UrlConstant(CampusSettings.getWifiUrl(11), HttpMethod.GET), paramEntities, String.valueOf(time), ServerResponseTelecomPassword.class);
        // A response without wifiUrl leaves every slot unchanged.
        if (data != null && data.wifiUrl != null) {
            CampusSettings.putWifiUrl(data.wifiUrl.type, data.wifiUrl.getUrl());
        }
    }

    /**
     * Fetches details for the current hotspot (type 13, URL slot 13). It needs Wi-Fi on with a
     * known SSID and IP, and returns the payload whatever the status.
     */
    @Override
    public TelecomWifiRes fetchWifiDetail(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException {
        String user_id = LoochaCookie.getLoochaUserId();
        HashMap<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("user_id", user_id);
        rawParams.put("qrCodeId", qrCodeId);
        String bssid = getWifiSsid();
        String ulanip = getLocalIpAddress();
        // Wi-Fi off makes the SSID "" and the IP null, so this returns null without calling the
        // network or using up the cached time.
        if (TextUtils.isEmpty(bssid) || TextUtils.isEmpty(ulanip)) {
            return null;
        }
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity ssid = new ParamSendEntity();
        ssid.setParaName("ssid");
        ssid.setContenBody(bssid);
        paramEntities.add(ssid);
        ParamSendEntity wanip = new ParamSendEntity();
        wanip.setParaName("ulanIp");
        wanip.setContenBody(ulanip);
        paramEntities.add(wanip);
        String type = String.valueOf(13);
        ParamSendEntity typeEntity = new ParamSendEntity();
        typeEntity.setParaName("type");
        typeEntity.setContenBody(type);
        paramEntities.add(typeEntity);
        Pair<Long, Integer> localTime = getCachedTime();
        long time = localTime.first;
        int ttt = localTime.second;
        ParamSendEntity tttEntity = new ParamSendEntity();
        tttEntity.setParaName("ttt");
        tttEntity.setContenBody(String.valueOf(ttt));
        paramEntities.add(tttEntity);
        ParamSendEntity timeEntity = new ParamSendEntity();
        timeEntity.setParaName("time");
        timeEntity.setContenBody(String.valueOf(time));
        paramEntities.add(timeEntity);
        String provinceId = String.valueOf(CampusSettings.provinceId);
        ParamSendEntity provinceIdEntity = new ParamSendEntity();
        provinceIdEntity.setParaName("provinceId");
        provinceIdEntity.setContenBody(provinceId);
        paramEntities.add(provinceIdEntity);
        ParamSendEntity signEntity = new ParamSendEntity();
        signEntity.setParaName("sign");
        signEntity.setContenBody(buildSignString(AppContext.getDeviceInfo().getModel(), CampusSettings.provinceId, String.valueOf(time), type, ServerSetting.getServerDeviceId()));
        paramEntities.add(signEntity);
        // Slot 13 comes from the redirect saved by queryWifiByQrCode.
        ServerResponseTelecomPassword data = NewBaseProcessor.postCommonWifiToCloud(rawParams, new UrlConstant(CampusSettings.getWifiUrl(13), HttpMethod.GET), paramEntities, String.valueOf(time), ServerResponseTelecomPassword.class);
        // The payload is returned for any status. Only a missing body or missing payload gives
        // null.
        if (data != null && data.telecomWifiRes != null) {
            if (TextUtils.equals(data.getStatus(), "0")) {
            }
            return data.telecomWifiRes;
        } else {
            return null;
        }
    }

    /**
     * Queries online sessions (type 6, URL slot 6). It uses up the campus account name when one is
     * set and stores the response's time and redirect for later calls.
     */
    @Override
    public WifiOnlines getWifiOnlines() throws ConnectException, HttpException, HttpRequestStatusException {
        String user_id = LoochaCookie.getLoochaUserId();
        HashMap<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("user_id", user_id);
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        String type = String.valueOf(6);
        ParamSendEntity typeEntity = new ParamSendEntity();
        typeEntity.setParaName("type");
        typeEntity.setContenBody(type);
        paramEntities.add(typeEntity);
        // Same one-time use of campusName as in verifyQrCode: after this call it and hostUrl are
        // null.
        if (!TextUtils.isEmpty(CampusSettings.campusName)) {
            ParamSendEntity jiakongaccount = new ParamSendEntity();
            jiakongaccount.setParaName("account");
            jiakongaccount.setContenBody(CampusSettings.campusName);
            paramEntities.add(jiakongaccount);
            CampusSettings.campusName = null;
            CampusSettings.hostUrl = null;
        }
        Pair<Long, Integer> localTime = getCachedTime();
        long time = localTime.first;
        int ttt = localTime.second;
        ParamSendEntity tttEntity = new ParamSendEntity();
        tttEntity.setParaName("ttt");
        tttEntity.setContenBody(String.valueOf(ttt));
        paramEntities.add(tttEntity);
        ParamSendEntity timeEntity = new ParamSendEntity();
        timeEntity.setParaName("time");
        timeEntity.setContenBody(String.valueOf(time));
        paramEntities.add(timeEntity);
        String provinceId = String.valueOf(CampusSettings.provinceId);
        ParamSendEntity provinceIdEntity = new ParamSendEntity();
        provinceIdEntity.setParaName("provinceId");
        provinceIdEntity.setContenBody(provinceId);
        paramEntities.add(provinceIdEntity);
        ParamSendEntity signEntity = new ParamSendEntity();
        signEntity.setParaName("sign");
        signEntity.setContenBody(buildSignString(AppContext.getDeviceInfo().getModel(), CampusSettings.provinceId, String.valueOf(time), String.valueOf(type), ServerSetting.getServerDeviceId()));
        paramEntities.add(signEntity);
        ServerResponseTelecomPassword data = NewBaseProcessor.postCommonWifiToCloud(rawParams, new UrlConstant(CampusSettings.getWifiUrl(6), HttpMethod.GET), paramEntities, String.valueOf(time), ServerResponseTelecomPassword.class);
        if (data != null) {
            if (data.wifiOnlines != null) {
                // wifiOnlines.time is already numeric, so it is stored directly, without the
                // string conversion the other responses need.
                TelecomWifiApiImpl.serverTime = data.wifiOnlines.time;
                // This redirect becomes URL slot 10, the endpoint deleteWifi uses.
                CampusSettings.putWifiUrl(10, data.wifiOnlines.getRedirect());
            }
            return data.wifiOnlines;
        } else {
            return null;
        }
    }

    /**
     * Posts a password to a URL supplied by the server. The sign and the time value both come from
     * that URL, not from this class's own time and sign helpers.
     */
    @Override
    public String loginWithPassword(String url, String password) throws ConnectException, HttpException, HttpRequestStatusException {
        // The sign is computed over the URL before the https rewrite below, so the text that is
        // signed keeps its original scheme.
        String sign = PasswordHasher.hash(url + "&password=" + password);
        UrlConstant urlConstant = new UrlConstant(url.replace("http://", "https://"), HttpMethod.POST);
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity pwd = new ParamSendEntity();
        pwd.setParaName("password");
        pwd.setContenBody(password);
        paramEntities.add(pwd);
        ParamSendEntity signEntity = new ParamSendEntity();
        signEntity.setParaName("sign");
        signEntity.setContenBody(sign);
        paramEntities.add(signEntity);
        // Takes the text after the last "time=" and cuts it at the first "&". For example,
        // "...?a=1&time=12345&x=2" gives "12345&x=2", then "12345". A URL without "time=" is left
        // whole before the cut.
        String timeParam = url.replaceAll(".*time=(.*)", "$1");
        int indexAnd = timeParam.indexOf("&");
        if (indexAnd != -1) {
            timeParam = timeParam.substring(0, indexAnd);
        }
        // No raw map is passed, so user_id is not added to this request.
        ServerResponseTelecomPassword data = NewBaseProcessor.postCommonWifiToCloud(null, urlConstant, paramEntities, timeParam, ServerResponseTelecomPassword.class);
        if (data != null) {
            return data.response;
        } else {
            return null;
        }
    }

    /**
     * Same as loginWithPassword with an extra account parameter. The account is not part of the
     * sign.
     */
    @Override
    public String loginWithAccount(String url, String password, String account) throws ConnectException, HttpException, HttpRequestStatusException {
        // The sign covers only the original URL and the password, not the account.
        String sign = PasswordHasher.hash(url + "&password=" + password);
        UrlConstant urlConstant = new UrlConstant(url.replace("http://", "https://"), HttpMethod.POST);
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity pwd = new ParamSendEntity();
        pwd.setParaName("password");
        pwd.setContenBody(password);
        paramEntities.add(pwd);
        ParamSendEntity accountEntity = new ParamSendEntity();
        accountEntity.setParaName("account");
        accountEntity.setContenBody(account);
        paramEntities.add(accountEntity);
        ParamSendEntity signEntity = new ParamSendEntity();
        signEntity.setParaName("sign");
        signEntity.setContenBody(sign);
        paramEntities.add(signEntity);
        // Same time extraction as in loginWithPassword: text after the last "time=", cut at the
        // first "&".
        String timeParam = url.replaceAll(".*time=(.*)", "$1");
        int indexAnd = timeParam.indexOf("&");
        if (indexAnd != -1) {
            timeParam = timeParam.substring(0, indexAnd);
        }
        ServerResponseTelecomPassword data = NewBaseProcessor.postCommonWifiToCloud(null, urlConstant, paramEntities, timeParam, ServerResponseTelecomPassword.class);
        if (data != null) {
            return data.response;
        } else {
            return null;
        }
    }

    /**
     * Picks the time for the next request in this order: this class's serverTime, then
     * HttpRequests.serverTime, then a fresh lookup. It returns (millis, ttt).
     */
    public Pair<Long,Integer> getCachedTime(){
        // a server time cached from an earlier response is used once, then cleared
        long localTime = TelecomWifiApiImpl.serverTime;
        // ttt 2 marks a time taken from a cached server value. A fresh lookup replaces it with
        // resolveTime's 0 or 1.
        int ttt = 2;
        if (localTime > 0) {
            // Both caches are reset, so an older HttpRequests value cannot be used on the next
            // call after this one's.
            TelecomWifiApiImpl.serverTime = 0;
            com.teltano.loochadroid.http.HttpRequests.serverTime = 0;
        } else {
            // Falls back to the time cached by the HTTP layer, again used once.
            if (com.teltano.loochadroid.http.HttpRequests.serverTime > 0) {
                localTime = com.teltano.loochadroid.http.HttpRequests.serverTime;
                com.teltano.loochadroid.http.HttpRequests.serverTime = 0;
            } else {
                // With nothing cached, SNTP and then the device clock decide both the time and the
                // ttt flag.
                Pair<Long, Integer> times = getCurrentTime();
                localTime = times.first;
                ttt = times.second;
            }
        }
        return new Pair<Long, Integer>(localTime, ttt);
    }

    /**
     * Ends the online session for a QR code (type 12, DELETE to URL slot 12). On any response body
     * it clears the stored QR code id, province id and Wi-Fi state, then returns the response
     * text.
     */
    @Override
    public String offlineWifi(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException {
        LogUtil2.trace("gdtime", "**********************************offline---qrCodeId=" + qrCodeId);
        String user_id = LoochaCookie.getLoochaUserId();
        HashMap<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("user_id", user_id);
        rawParams.put("qrCodeId", qrCodeId);
        LogUtil2.trace("gdtime", "**********************************offline");
        WifiManager wm = (WifiManager) AppContext.getInstance().getSystemService(Context.WIFI_SERVICE);
        String ulanip = null;
        // Same little-endian dotted conversion as getLocalIpAddress, but without clearing the
        // shared state when Wi-Fi is off.
        if (wm.isWifiEnabled()) {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            DhcpInfo dhcpInfo = wm.getDhcpInfo();
            int intaddr = wifiInfo.getIpAddress();
            if (intaddr == 0) {
                intaddr = dhcpInfo.ipAddress;
            }
            ulanip = new StringBuilder().append((intaddr & 0xff)).append(".").append((intaddr >> 8 & 0xff))
                    .append(".").append((intaddr >> 16 & 0xff)).append(".").append((intaddr >> 24 & 0xff)).toString();
        }
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamSendEntity wanip = new ParamSendEntity();
        wanip.setParaName("ulanIp");
        // With Wi-Fi disabled, ulanIp is sent with a null value.
        wanip.setContenBody(ulanip);
        paramEntities.add(wanip);
        String type = String.valueOf(12);
        ParamSendEntity typeEntity = new ParamSendEntity();
        typeEntity.setParaName("type");
        typeEntity.setContenBody(type);
        paramEntities.add(typeEntity);
        LogUtil2.trace("gdtime", "**********************************offline ---timestart=" + System.currentTimeMillis());
        Pair<Long, Integer> localTime = getCachedTime();
        long time = localTime.first;
        int ttt = localTime.second;
        LogUtil2.trace("gdtime", "**********************************offline ---timeend=" + System.currentTimeMillis());
        ParamSendEntity tttEntity = new ParamSendEntity();
        tttEntity.setParaName("ttt");
        tttEntity.setContenBody(String.valueOf(ttt));
        paramEntities.add(tttEntity);
        ParamSendEntity timeEntity = new ParamSendEntity();
        timeEntity.setParaName("time");
        timeEntity.setContenBody(String.valueOf(time));
        paramEntities.add(timeEntity);
        // Prefers the province id that loginWifi stored with the QR code, and falls back to the
        // current campus province when it is empty.
        String provinceId = CampusSettings.getLocalQrcodeProvinceId();
        if (TextUtils.isEmpty(provinceId)) {
            provinceId = String.valueOf(CampusSettings.provinceId);
        }
        ParamSendEntity provinceIdEntity = new ParamSendEntity();
        provinceIdEntity.setParaName("provinceId");
        provinceIdEntity.setContenBody(provinceId);
        paramEntities.add(provinceIdEntity);
        ParamSendEntity signEntity = new ParamSendEntity();
        signEntity.setParaName("sign");
        signEntity.setContenBody(buildSignString(AppContext.getDeviceInfo().getModel(), CampusSettings.provinceId, String.valueOf(time), type, ServerSetting.getServerDeviceId()));
        paramEntities.add(signEntity);
        // This request passes a third argument, false, to UrlConstant, unlike the other calls
        // here.
        ServerResponseTelecomPassword data = NewBaseProcessor.postCommonWifiToCloud(rawParams, new UrlConstant(CampusSettings.getWifiUrl(12), HttpMethod.DELETE, false), paramEntities, String.valueOf(time), ServerResponseTelecomPassword.class);
        // Clearing happens only when a body comes back. A null response leaves the stored QR data
        // in place.
        if (data != null) {
            CampusSettings.saveQrcodeId("");
            CampusSettings.saveQrcodeProvinceId("");
            LogUtil2.trace("gdtime", "**********************************offline-----end");
            TelecomWifiService.setWifiStateInfo(false, null, null, null);
            return data.response;
        } else {
            return null;
        }
    }

    /**
     * Fetches the Wi-Fi endpoint table from the given URL and applies it to CampusSettings,
     * including the Wi-Fi privilege of the current student. Every exception is caught and printed,
     * so callers see no failure.
     */
    @Override
    public void queryWifiUrls(String url) {
        final HashMap<String, String> rawParams = new HashMap<String, String>();
        rawParams.put("user_id", LoochaCookie.getLoochaUserId());
        final UrlConstant urlConstant = new UrlConstant(url, HttpMethod.GET);
        final List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        // Sends only time and ttt, with no type or sign.
        Pair<Long, Integer> localTime = getCachedTime();
        long time = localTime.first;
        int ttt = localTime.second;
        try {
            ParamSendEntity tttEntity = new ParamSendEntity();
            tttEntity.setParaName("ttt");
            tttEntity.setContenBody(String.valueOf(ttt));
            paramEntities.add(tttEntity);
            ParamSendEntity timeEntity = new ParamSendEntity();
            timeEntity.setParaName("time");
            timeEntity.setContenBody(String.valueOf(time));
            paramEntities.add(timeEntity);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                localTime = getCurrentTime();
                time = localTime.first;
                ttt = localTime.second;
                ParamSendEntity timeEntity = new ParamSendEntity();
                timeEntity.setParaName("time");
                timeEntity.setContenBody(String.valueOf(time));
                paramEntities.add(timeEntity);
                ParamSendEntity tttEntity = new ParamSendEntity();
                tttEntity.setParaName("ttt");
                tttEntity.setContenBody(String.valueOf(ttt));
                paramEntities.add(tttEntity);
            } catch (Exception e2) {
            }
        }
        LogUtil2.trace("gdtime", "***************************************query--wifi=");
        try {
            // The time string given to the processor matches the time parameter that was added.
            ServerResponseTelecomPassword data = NewBaseProcessor.postCommonWifiToCloud(rawParams, urlConstant, paramEntities, String.valueOf(time), ServerResponseTelecomPassword.class);
            if (data != null) {
                // The whole URL table is handed to updateWifiUrls, even when wifiUrls is null.
                CampusSettings.updateWifiUrls(data.wifiUrls);
                // A privilege in the response is saved on the cached self student and written back
                // to preferences.
                if (data.wifiUrls != null && data.wifiUrls.privilege != null) {
                    CacheStudent student = CampusSettings.getSelfStudent();
                    student.setWifiApiPrivilege(data.wifiUrls.privilege);
                    CacheStudent.updatePreferences(student);
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so earlier settings stay as they were.
            e.printStackTrace();
        }
        LogUtil2.trace("gdtime", "***************************************query--wifi=end");
    }

    /**
     * Fetches endpoint settings from the given URL with an unsigned query, then updates the URL
     * table and the student's exp privilege instead of the Wi-Fi one.
     */
    @Override
    public void queryExpWifi(String url) {
        LogUtil2.log("gdtest", "===============================start1=" + System.currentTimeMillis());
        try {
            String user_id = LoochaCookie.getLoochaUserId();
            HashMap<String, String> rawParams = new HashMap<String, String>();
            rawParams.put("user_id", user_id);
            final UrlConstant urlConstant = new UrlConstant(url, HttpMethod.GET);
            // queryFromCloud with no parameter list, so no time, ttt or sign is sent.
            ServerResponseTelecomPassword data = NewBaseProcessor.queryFromCloud(rawParams, urlConstant, null, ServerResponseTelecomPassword.class);
            if (data != null) {
                CampusSettings.updateWifiUrls(data.wifiUrls);
                if (data.wifiUrls != null && data.wifiUrls.privilege != null) {
                    CacheStudent student = CampusSettings.getSelfStudent();
                    // Saved with setExpApiPrivilege, the counterpart of the Wi-Fi privilege
                    // written in queryWifiUrls.
                    student.setExpApiPrivilege(data.wifiUrls.privilege);
                    CacheStudent.updatePreferences(student);
                }
            }
        } catch (Exception e) {
            // As in queryWifiUrls, every exception is swallowed after printing.
            e.printStackTrace();
        }
        LogUtil2.log("gdtest", "===============================end1=" + System.currentTimeMillis());
    }

}
