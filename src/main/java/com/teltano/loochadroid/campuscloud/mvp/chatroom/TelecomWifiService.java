/*
 * Talks to the app's cloud server about Wi-Fi passwords, QR codes, account binding and online
 * sessions, and probes the current Wi-Fi to find and classify a captive portal. Most cloud calls
 * share one shape: a user_id header, a list of ParamSendEntity values, often time, ttt and sign
 * fields from getSntpTimeWithFlag and buildSign, then NewBaseProcessor.queryFromCloud or
 * postToCloud. checkWifiNetwork fetches the server's testing URL with requestUrl without following
 * redirects, reads the Location header or HTML body for a wlanuserip link, and turns what it finds
 * into a wifiEnv code. It then either writes the result into static CampusSettings fields or asks
 * the server to check the brasip, ulanip and local IP triple. The static postUrl must be set
 * before verifyQrCode or submitQrCodeStatus is called.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.TelecomWifiChkResult;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.TelecomWifiApi;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.client.HttpMethod;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseTelecomPassword;
import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.loochadroid.model.server.WifiOnlines;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.SntpTimeService;
import com.teltano.loochadroid.utils.ClientInfo;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.ServerConfig;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;
import com.teltano.wifi.model.ShWifiRedirect;
import com.teltano.wifi.utils.ShWifiXmlParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TelecomWifiService implements BroadbandApplyProcessor {
    /**
     * BASE_PATH is a StringBuilder, and each path constant below concatenates its text once at
     * class initialisation, so appending to it later leaves them unchanged. The #user_id# and
     * #qrCodeId# placeholders share their names with the header keys the methods below put into
     * headerParams.
     */
    public static final StringBuilder BASE_PATH = new StringBuilder().append("/#user_id#/").append("wifi");
    public static final String BINDING_PATH = BASE_PATH + "/" + "binding";
    public static final String PC_PATH = BASE_PATH + "/" + "pc";
    public static final String QRCODE_STATUS_PATH = BASE_PATH + "/" + "qrcode" + "/" + "#qrCodeId#"
            + "/" + "status";
    public static final String TELECOM_PWD_PATH = BASE_PATH + "/" + "telecom" + "/" + "pwd";
    public static final String QRCODE_PATH = BASE_PATH + "/" + "qrcode";
    /**
     * Mutable and never assigned in this class; verifyQrCode and submitQrCodeStatus build their
     * request from it, so some caller must set it first.
     */
    public static String postUrl;
    public static final String DISABLE_QRCODE_PATH = BASE_PATH + "/" + "disable" + "/" + "#qrCodeId#";
    public static final String QRCODE_ID_PATH = BASE_PATH + "/" + "qrcode" + "/" + "#qrCodeId#";
    public static final String TELECOM_EXP_PATH = BASE_PATH + "/" + "telecom" + "/" + "exp" + "/" + "#qrCodeId#";
    public static final String STATUS_PATH = BASE_PATH + "/" + "status";
    public static final String KICKOFF_PATH = BASE_PATH + "/" + "kickoff";
    public static final String LING_PATH = BASE_PATH + "/" + "ling";

    /**
     * Builds the request signature: fixed-order key=value pairs joined by '&', hashed by
     * PasswordHasher and upper-cased. The caller must pass the same time and type strings it sends
     * as the time and type parameters. Changing the field order, the separators or the case
     * changes the hash.
     */
    private String buildSign(String uid, String time, String type, String serverDeviceId) {
        String mobile = LoochaCookie.getUserMobile();
        String[] bindAccount = LoochaCookie.getBindAccounts();
        // the last valid bound account replaces the mobile number
        for (String as : bindAccount) {
            if (TextUtils.isEmpty(as) || as.contains("_")) {
                as = mobile;
            }
            mobile = as;
        }
        StringBuilder createTokenBuffer = new StringBuilder();
        createTokenBuffer.append("mobile=").append(mobile);
        createTokenBuffer.append("&model=").append(uid);
        createTokenBuffer.append("&server_did=").append(serverDeviceId);
        createTokenBuffer.append("&time=").append(time);
        createTokenBuffer.append("&type=").append(type);
        return PasswordHasher.hash(createTokenBuffer.toString()).toUpperCase();
    }

    /**
     * When ok is false, the three other arguments are ignored: tip and hint become "" and
     * cookieNames becomes null. checkTelecomWifi is the only caller here that passes true, and it
     * sends the record id as the tip, the password as the hint and the IP triple as the names.
     */
    public static void setWifiStateInfo(boolean ok, String cookieLoginTip, String cookieLoginHint, String[] ips) {
        CampusSettings.wifiRedirectOk = ok;
        CampusSettings.loginHint = ok ? cookieLoginHint : "";
        CampusSettings.loginTip = ok ? cookieLoginTip : "";
        CampusSettings.cookieNames = ok ? ips : null;
    }

    /**
     * Returns the time to sign and send as "time", paired with the "ttt" flag. The flag is 0 when
     * SntpTimeService gave a positive value and 1 when it gave zero or less and the local clock
     * was used instead.
     */
    private Pair<Long, Integer> getSntpTimeWithFlag() {
        long now = SntpTimeService.getInstance().fetchServerTime();
        LogUtil2.log("getTime", new Object[]{"file sntp server time = ", now});
        int sntpTime = 0;
        if (now <= 0) {
            now = System.currentTimeMillis();
            sntpTime = 1;
            LogUtil2.log("getTime", new Object[]{"lcoal time = ", now});
        }
        return new Pair<Long, Integer>(now, sntpTime);
    }

    /**
     * Returns "" when Wi-Fi is off, and also clears the wifi state in that case. Otherwise returns
     * the connected SSID.
     */
    private String getSsid() {
        String connSsid = "";
        WifiManager wifiManager = (WifiManager) AppContext.getInstance().getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        if (!wifiEnabled) {
            TelecomWifiService.setWifiStateInfo(false, null, null, null);
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            connSsid = wifiInfo.getSSID();
            // Android's WifiInfo wraps UTF-8 SSIDs in double quotes, so "\"Campus\"" becomes
            // "Campus"; an SSID without both quotes is returned as is.
            if (!TextUtils.isEmpty(connSsid) && connSsid.startsWith("\"")
                    && connSsid.endsWith("\"")) {
                connSsid = connSsid.substring(1, connSsid.length() - 1);
            }
        }
        return connSsid;
    }

    /**
     * Returns null and clears the wifi state when Wi-Fi is off. Otherwise returns the dotted IPv4
     * address, falling back to the DHCP address when WifiInfo reports 0.
     */
    private String getLocalIp() {
        WifiManager wifiManager = (WifiManager) AppContext.getInstance().getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        if (!wifiEnabled) {
            TelecomWifiService.setWifiStateInfo(false, null, null, null);
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0) {
            ipAddress = dhcpInfo.ipAddress;
        }
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF)
                + "." + (ipAddress >> 24 & 0xFF);
    }

    public static boolean isValidIp(String ipString) {
        try {
            if (!ipString.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}"))
                return false;

            String[] ipSlices = ipString.split("\\.");
            if (Integer.parseInt(ipSlices[0]) >= 256 || Integer.parseInt(ipSlices[1]) >= 256
                    || Integer.parseInt(ipSlices[2]) >= 256)
                return false;

            return Integer.parseInt(ipSlices[3]) < 256;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**解http200 response*/
    private String extractRedirectUrlFromHtml(String response) {
        // Tries four sources in turn and returns the first link that contains wlanuserip: a meta
        // content value, an anchor href, a script location assignment, then the per-attribute scan
        // in findRedirectInElements. Returns "" when none matches, which makes the caller's
        // redirect loops stop.
        Document doc = Jsoup.parse(response);
        Elements metas = doc.select("meta");
        for (Element element : metas) {
            String content = element.attr("content");
            if(!"".equals(content) && content != null && content.contains("wlanuserip")){
                return content.replaceAll("^.*url=","").trim();
            }
        }
        Elements as = doc.select("a");
        for(Element element : as){
            String href = element.attr("href");
            if(!"".equals(href) && href != null && href.contains("wlanuserip")){
                return href;
            }
        }
        String location = "(window\\.|document\\.)?location(\\.href)?\\s*=\\s*[\"|']\\s*(.*)\\s*[\"|'];?";
        Pattern p = Pattern.compile(location);
        Matcher matcher = p.matcher(response);
        int start = 0;
        while (matcher.find(start)) {
            if (matcher.groupCount() >= 3) {
                String locationHref = matcher.group(3);
                if (locationHref.contains("wlanuserip")) {
                    return locationHref;
                }
            }
            // find(start) resets the matcher and searches again from start, so moving start to the
            // end of each match steps through every assignment in the page once.
            start = matcher.end();
        }
        String elementsLocation = findRedirectInElements(response);
        return elementsLocation == null ? "" : elementsLocation;
    }

    /**
     * Scans every element in document order and, per element, checks content (meta tags only),
     * url, href, src, action and location, returning the first value containing wlanuserip, or ""
     * if none does. The page is lower-cased before parsing, so the returned URL is lower-case too.
     * It can still carry a prefix such as "0;url=", which requestUrl strips off.
     */
    private String findRedirectInElements(String response){
        Document document = Jsoup.parse(response.toLowerCase());
        Elements elements = document.getAllElements();
        for(int index = 0;index<elements.size();index++){
            Element element = elements.get(index);
            if(element != null && element.hasAttr("content") && element.nodeName().equalsIgnoreCase("meta")){
                String value = element.attr("content");
                if(value != null && value.contains("wlanuserip")){
                    return value;
                }
            }
            if(element != null && element.hasAttr("url")){
                String value = element.attr("url");
                if(value != null && value.contains("wlanuserip")){
                    return value;
                }
            }
            if(element != null && element.hasAttr("href")){
                String value = element.attr("href");
                if(value != null && value.contains("wlanuserip")){
                    return value;
                }
            }
            if(element != null && element.hasAttr("src")){
                String value = element.attr("src");
                if(value != null && value.contains("wlanuserip")){
                    return value;
                }
            }
            if(element != null && element.hasAttr("action")){
                String value = element.attr("action");
                if(value != null && value.contains("wlanuserip")){
                    return value;
                }
            }
            if(element != null && element.hasAttr("location")){
                String value = element.attr("location");
                if(value != null && value.contains("wlanuserip")){
                    return value;
                }
            }
        }
        return "";
    }

    @Override
    public Pair<String, TelecomWifiRes> fetchTelecomWifiPassword() throws ConnectException, HttpException, HttpRequestStatusException {
        // Uses type 1. The type value goes both into the "type" parameter and into the signature.
        return fetchTelecomWifiPasswordByType(1);
    }

    @Override
    public Pair<String, TelecomWifiRes> fetchTelecomWifiPasswordByType(int type) throws ConnectException, HttpException, HttpRequestStatusException {
        String userId = LoochaCookie.getLoochaUserId();
        Context context = AppContext.getInstance().getApplicationContext();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("user_id", userId);
        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity versionParam = new ParamSendEntity();
        versionParam.setParaName("v");
        versionParam.setContenBody("2");
        params.add(versionParam);
        ParamEntity typeParam = new ParamSendEntity();
        typeParam.setParaName("type");
        typeParam.setContenBody(String.valueOf(type));
        params.add(typeParam);
        boolean isWlanAvailable = NetworkUtil.isWifi(context);
        // wwan is "1" only when Wi-Fi is not the active network and mobile data is connected, so
        // it is always "0" while on Wi-Fi.
        boolean isWwanAvailable = !isWlanAvailable && NetworkUtil.isMobileConnected(context);
        ParamEntity wwanParam = new ParamSendEntity();
        wwanParam.setParaName("wwan");
        wwanParam.setContenBody(isWwanAvailable ? "1" : "0");
        params.add(wwanParam);
        ParamEntity wanipParam = new ParamSendEntity();
        wanipParam.setParaName("wanip");
        wanipParam.setContenBody(NetworkUtil.getWanIp());
        params.add(wanipParam);
        // The time is fetched once so that the "time" parameter and the time inside the sign hash
        // match exactly.
        Pair<Long, Integer> sntpTimePair = getSntpTimeWithFlag();
        long sntpTime = sntpTimePair.first;
        int isLocalTime = sntpTimePair.second;
        ParamEntity timeFlagParam = new ParamSendEntity();
        timeFlagParam.setParaName("ttt");
        timeFlagParam.setContenBody(String.valueOf(isLocalTime));
        params.add(timeFlagParam);
        ParamEntity timeParam = new ParamSendEntity();
        timeParam.setParaName("time");
        timeParam.setContenBody(String.valueOf(sntpTime));
        params.add(timeParam);
        ParamEntity signParam = new ParamSendEntity();
        signParam.setParaName("sign");
        signParam.setContenBody(buildSign(AppContext.getDeviceInfo().getModel(), String.valueOf(sntpTime), String.valueOf(type), ServerSetting.getServerDeviceId()));
        params.add(signParam);
        ServerResponseTelecomPassword responseTelecomPassword = null;
        try {
            UrlConstant urlConstant = new UrlConstant(ServerConfig.getInstance().getBaseUrl() + TELECOM_PWD_PATH, HttpMethod.GET);
            responseTelecomPassword = NewBaseProcessor.queryFromCloud(headerParams, urlConstant, params, ServerResponseTelecomPassword.class);
        } catch (HttpRequestStatusException e) {
            // Callers read the error code from the pair's first element. This relies on the
            // exception carrying a ServerResponseTelecomPassword, because of the cast.
            String status = e.getStatusCode();
            if (!TextUtils.equals(status, "1")) {
                return new Pair<String, TelecomWifiRes>(status, ((ServerResponseTelecomPassword) e.getServerResponse()).telecomWifiRes);
            } else {
                return new Pair<String, TelecomWifiRes>(status, ((ServerResponseTelecomPassword) e.getServerResponse()).telecomWifiRes);
            }
        }
        if (responseTelecomPassword == null) {
            return null;
        }
        return new Pair<String, TelecomWifiRes>(responseTelecomPassword.getStatus(), responseTelecomPassword.telecomWifiRes);
    }

    /**
     * Asks the server to confirm a portal session. ips must hold at least three entries, used as
     * brasip, ulanip and wlanip. Every entry is checked with isValidIp first, so one null or
     * malformed entry gives code 45 with no request made. Returns 0 when the server sends a
     * record, 46 when it answers without one (its status is then copied into serverStatus), and
     * propagates exceptions from the query.
     */
    public TelecomWifiChkResult checkTelecomWifi(String[] ips, String ssid) throws ConnectException, HttpException, HttpRequestStatusException {
        TelecomWifiChkResult telecomWifiChkResult = new TelecomWifiChkResult();
        String userId = LoochaCookie.getLoochaUserId();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("user_id", userId);
        for (String ip : ips) {
            if (!TelecomWifiService.isValidIp(ip)) {
                TelecomWifiService.setWifiStateInfo(false, null, null, null);
                telecomWifiChkResult.code = 45;// ip format error
                return telecomWifiChkResult;
            }
        }
        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity brasipParam = new ParamSendEntity();
        brasipParam.setParaName("brasip");
        brasipParam.setContenBody(ips[0]);
        params.add(brasipParam);
        ParamEntity ulanipParam = new ParamSendEntity();
        ulanipParam.setParaName("ulanip");
        ulanipParam.setContenBody(ips[1]);
        params.add(ulanipParam);
        ParamEntity wlanipParam = new ParamSendEntity();
        wlanipParam.setParaName("wlanip");
        wlanipParam.setContenBody(ips[2]);
        params.add(wlanipParam);
        ParamEntity ssidParam = new ParamSendEntity();
        ssidParam.setParaName("ssid");
        ssidParam.setContenBody(ssid);
        params.add(ssidParam);
        UrlConstant urlConstant = new UrlConstant(ServerConfig.getInstance().getBaseUrl() + QRCODE_PATH, HttpMethod.GET);
        // State is cleared before the request, so an exception from queryFromCloud leaves
        // wifiRedirectOk false and not the value from an earlier check.
        TelecomWifiService.setWifiStateInfo(false, null, null, null);
        ServerResponseTelecomPassword serverResponse = NewBaseProcessor.queryFromCloud(headerParams, urlConstant, params, ServerResponseTelecomPassword.class);
        telecomWifiChkResult.code = 46;// brasip ok, server not respond ok
        if (serverResponse != null) {
            if (serverResponse.telecomWifiRes != null) {
                TelecomWifiService.setWifiStateInfo(true, String.valueOf(serverResponse.telecomWifiRes.id),
                        serverResponse.telecomWifiRes.password, ips);
                telecomWifiChkResult.code = 0; // ok
            } else {
                telecomWifiChkResult.serverStatus = serverResponse.getStatus();
            }
        }
        LogUtil2.log("chinaWifiQRCodeId : ", new Object[]{CampusSettings.loginTip, " , chinaWifiQRCode : ", CampusSettings.loginHint});
        return telecomWifiChkResult;
    }

    @Override
    public TelecomWifiRes getTelecomWifiByQrCode(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException {
        String userId = LoochaCookie.getLoochaUserId();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("user_id", userId);
        headerParams.put("qrCodeId", qrCodeId);
        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity versionParam = new ParamSendEntity();
        versionParam.setParaName("version");
        versionParam.setContenBody("1");
        params.add(versionParam);
        int wifiType = 0;
        ParamEntity typeParam = new ParamSendEntity();
        typeParam.setParaName("type");
        typeParam.setContenBody(String.valueOf(wifiType));
        params.add(typeParam);
        Pair<Long, Integer> sntpTimePair = getSntpTimeWithFlag();
        long sntpTime = sntpTimePair.first;
        int isLocalTime = sntpTimePair.second;
        ParamEntity timeFlagParam = new ParamSendEntity();
        timeFlagParam.setParaName("ttt");
        timeFlagParam.setContenBody(String.valueOf(isLocalTime));
        params.add(timeFlagParam);
        ParamEntity timeParam = new ParamSendEntity();
        timeParam.setParaName("time");
        timeParam.setContenBody(String.valueOf(sntpTime));
        params.add(timeParam);
        ParamEntity signParam = new ParamSendEntity();
        signParam.setParaName("sign");
        signParam.setContenBody(buildSign(AppContext.getDeviceInfo().getModel(), String.valueOf(sntpTime), String.valueOf(wifiType), ServerSetting.getServerDeviceId()));
        params.add(signParam);
        ServerResponseTelecomPassword responseTelecomPassword = null;
        UrlConstant urlConstant = new UrlConstant(ServerConfig.getInstance().getBaseUrl() + TELECOM_EXP_PATH, HttpMethod.GET);
        try {
            responseTelecomPassword = NewBaseProcessor.queryFromCloud(headerParams, urlConstant, params, ServerResponseTelecomPassword.class);
        } catch (HttpRequestStatusException e1) {
            String statusCode = e1.getStatusCode();
            if (TextUtils.equals(statusCode, "60018")) {
                TelecomWifiRes res = ((ServerResponseTelecomPassword) e1.getServerResponse()).telecomWifiRes;
                res.statusCode = "60018";
                return res;
            } else {
                throw e1;
            }
        }
        if (responseTelecomPassword == null) {
            return null;
        }
        return responseTelecomPassword.telecomWifiRes;
    }

    @Override
    public String bindFileAccount(long fileId, String account) throws ConnectException, HttpException, HttpRequestStatusException {
        String userId = LoochaCookie.getLoochaUserId();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("user_id", userId);

        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity fileIdParam = new ParamSendEntity();
        fileIdParam.setParaName("fileId");
        fileIdParam.setContenBody(String.valueOf(fileId));
        params.add(fileIdParam);
        ParamEntity accountParam = new ParamSendEntity();
        accountParam.setParaName("account");
        accountParam.setContenBody(account);
        params.add(accountParam);

        BaseServerResponse serverResponse = NewBaseProcessor.postToCloud(headerParams, ApiUrls.FILE_ACCOUNT_URL, params, BaseServerResponse.class);
        if (serverResponse == null) {
            return null;
        }
        return serverResponse.response;
    }

    @Override
    public String verifyQrCode(String qrCode, String wlanip) throws ConnectException, HttpException, HttpRequestStatusException {
        String userId = LoochaCookie.getLoochaUserId();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("user_id", userId);

        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity qrcodeParam = new ParamSendEntity();
        qrcodeParam.setParaName("qrcode");
        qrcodeParam.setContenBody(qrCode);
        params.add(qrcodeParam);
        ParamEntity codeParam = new ParamSendEntity();
        codeParam.setParaName("code");
        codeParam.setContenBody(wlanip);
        params.add(codeParam);
        int wifiType = 0;
        ParamEntity typeParam = new ParamSendEntity();
        typeParam.setParaName("type");
        typeParam.setContenBody(String.valueOf(wifiType));
        params.add(typeParam);
        Pair<Long, Integer> sntpTimePair = getSntpTimeWithFlag();
        long sntpTime = sntpTimePair.first;
        int isLocalTime = sntpTimePair.second;
        ParamEntity timeFlagParam = new ParamSendEntity();
        timeFlagParam.setParaName("ttt");
        timeFlagParam.setContenBody(String.valueOf(isLocalTime));
        params.add(timeFlagParam);
        ParamEntity timeParam = new ParamSendEntity();
        timeParam.setParaName("time");
        timeParam.setContenBody(String.valueOf(sntpTime));
        params.add(timeParam);
        ParamEntity signParam = new ParamSendEntity();
        signParam.setParaName("sign");
        signParam.setContenBody(buildSign(AppContext.getDeviceInfo().getModel(), String.valueOf(sntpTime), String.valueOf(wifiType), ServerSetting.getServerDeviceId()));
        params.add(signParam);

        UrlConstant urlConstant = new UrlConstant(postUrl, HttpMethod.POST);

        ServerResponseTelecomPassword serverResponse = NewBaseProcessor.queryFromCloud(headerParams, urlConstant, params, ServerResponseTelecomPassword.class);
        if (serverResponse == null) {
            return null;
        }
        return serverResponse.response;
    }

    @Override
    public String submitQrCodeStatus(String qrCode, String wlanip, String status) throws ConnectException, HttpException, HttpRequestStatusException {
        String userId = LoochaCookie.getLoochaUserId();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("user_id", userId);

        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity qrcodeParam = new ParamSendEntity();
        qrcodeParam.setParaName("qrcode");
        qrcodeParam.setContenBody(qrCode);
        params.add(qrcodeParam);
        ParamEntity codeParam = new ParamSendEntity();
        codeParam.setParaName("code");
        codeParam.setContenBody(wlanip);
        params.add(codeParam);
        ParamEntity typeParam = new ParamSendEntity();
        typeParam.setParaName("type");
        typeParam.setContenBody(status);
        params.add(typeParam);
        Pair<Long, Integer> sntpTimePair = getSntpTimeWithFlag();
        long sntpTime = sntpTimePair.first;
        int isLocalTime = sntpTimePair.second;
        ParamEntity timeFlagParam = new ParamSendEntity();
        timeFlagParam.setParaName("ttt");
        timeFlagParam.setContenBody(String.valueOf(isLocalTime));
        params.add(timeFlagParam);
        ParamEntity timeParam = new ParamSendEntity();
        timeParam.setParaName("time");
        timeParam.setContenBody(String.valueOf(sntpTime));
        params.add(timeParam);
        ParamEntity signParam = new ParamSendEntity();
        signParam.setParaName("sign");
        signParam.setContenBody(buildSign(AppContext.getDeviceInfo().getModel(), String.valueOf(sntpTime), status, ServerSetting.getServerDeviceId()));
        params.add(signParam);

        UrlConstant urlConstant = new UrlConstant(postUrl, HttpMethod.POST);
        ServerResponseTelecomPassword serverResponse = NewBaseProcessor.postToCloud(headerParams, urlConstant, params, ServerResponseTelecomPassword.class);
        if (serverResponse == null) {
            return null;
        }
        if (TextUtils.equals(serverResponse.getStatus(), "0") && TextUtils.equals(status, String.valueOf(1))) {
            String qrcodeId = PreferenceUtil.getString(AppContext.getInstance(), "qrcode_id", "wifi_store", "");
            CampusSettings.saveQrcodeId(qrcodeId);
        }
        return serverResponse.response;
    }

    @Override
    public String getBindingStatus() throws ConnectException, HttpException, HttpRequestStatusException {
        String userId = LoochaCookie.getLoochaUserId();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("user_id", userId);
        UrlConstant urlConstant = new UrlConstant(ServerConfig.getInstance().getBaseUrl() + BINDING_PATH, HttpMethod.GET);
        ServerResponseTelecomPassword serverResponse = NewBaseProcessor.queryFromCloud(headerParams, urlConstant, null, ServerResponseTelecomPassword.class);
        if (serverResponse == null) {
            return null;
        }
        return serverResponse.getStatus();
    }

    @Override
    public String confirmQrCode(String qrCode, String wlanip) throws ConnectException, HttpException, HttpRequestStatusException {
        // Confirmation is submitQrCodeStatus with status "1", which is also what triggers the
        // qrcode id copy there.
        return submitQrCodeStatus(qrCode, wlanip, String.valueOf(1));
    }

    @Override
    public String disconnectWifi(String qrCodeId, String wanIp, String brasIp) throws ConnectException, HttpException, HttpRequestStatusException {
        String userId = LoochaCookie.getLoochaUserId();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("user_id", userId);
        if (TextUtils.isEmpty(qrCodeId)) {
            qrCodeId = "0";
        }
        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity qrCodeIdParam = new ParamSendEntity();
        qrCodeIdParam.setParaName("qrCodeId");
        qrCodeIdParam.setContenBody(qrCodeId);
        params.add(qrCodeIdParam);
        ParamEntity wanipParam = new ParamSendEntity();
        wanipParam.setParaName("wanip");
        wanipParam.setContenBody(wanIp);
        params.add(wanipParam);
        ParamEntity brasipParam = new ParamSendEntity();
        brasipParam.setParaName("brasip");
        brasipParam.setContenBody(brasIp);
        params.add(brasipParam);
        UrlConstant urlConstant = new UrlConstant(ServerConfig.getInstance().getBaseUrl() + KICKOFF_PATH, HttpMethod.DELETE);
        ServerResponseTelecomPassword serverResponse = NewBaseProcessor.postToCloud(headerParams, urlConstant, params, ServerResponseTelecomPassword.class);
        if (serverResponse == null) {
            return null;
        }
        return serverResponse.getStatus();
    }

    @Override
    public void refreshQrCode(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException {
        String userId = LoochaCookie.getLoochaUserId();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("user_id", userId);
        headerParams.put("qrCodeId", qrCodeId);
        UrlConstant urlConstant = new UrlConstant(ServerConfig.getInstance().getBaseUrl() + QRCODE_ID_PATH, HttpMethod.GET);
        ServerResponseTelecomPassword serverResponse = NewBaseProcessor.queryFromCloud(headerParams, urlConstant, null, ServerResponseTelecomPassword.class);
    }

    @Override
    public TelecomWifiRes getWifiInfoByQrCode(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException {
        String userId = LoochaCookie.getLoochaUserId();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("user_id", userId);
        headerParams.put("qrCodeId", qrCodeId);
        String ssid = getSsid();
        String ulanIp = getLocalIp();
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(ulanIp)) {
            return null;
        }
        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity ssidParam = new ParamSendEntity();
        ssidParam.setParaName("ssid");
        ssidParam.setContenBody(ssid);
        params.add(ssidParam);
        ParamEntity ulanIpParam = new ParamSendEntity();
        ulanIpParam.setParaName("ulanIp");
        ulanIpParam.setContenBody(ulanIp);
        params.add(ulanIpParam);
        UrlConstant urlConstant = new UrlConstant(ServerConfig.getInstance().getBaseUrl() + QRCODE_STATUS_PATH, HttpMethod.GET);
        ServerResponseTelecomPassword serverResponse = NewBaseProcessor.queryFromCloud(headerParams, urlConstant, params, ServerResponseTelecomPassword.class);
        if (serverResponse == null) {
            return null;
        }
        if (serverResponse.telecomWifiRes == null) {
            return null;
        }
        String status = serverResponse.getStatus();
        if (TextUtils.equals(status, "0")) {
        }
        return serverResponse.telecomWifiRes;
    }

    @Override
    public boolean isWifiConnected() throws ConnectException, HttpException, HttpRequestStatusException {
        TelecomWifiChkResult telecomWifiChkResult = checkWifiNetwork();
        return telecomWifiChkResult.isOk();
    }

    @Override
    public synchronized TelecomWifiChkResult checkWifiNetwork() throws ConnectException, HttpException, HttpRequestStatusException {
        CampusSettings.setWifiRedirect(null);
        TelecomWifiChkResult telecomWifiChkResult = new TelecomWifiChkResult(41);
        String wifiTestingUrl = ServerSetting.getServerSetting().getWifiTestingUrl();
        if (TextUtils.isEmpty(wifiTestingUrl)) {
            TelecomWifiService.setWifiStateInfo(false, null, null, null);
            telecomWifiChkResult.code = 42;//wifi testing url empty
            return telecomWifiChkResult;
        }
        WifiManager wifiManager = (WifiManager) AppContext.getInstance().getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        if (!wifiEnabled) {
            // wifi not enabled
            TelecomWifiService.setWifiStateInfo(false, null, null, null);
            telecomWifiChkResult.code = 43;
            return telecomWifiChkResult;
        }
        try {
            telecomWifiChkResult = requestUrl(wifiTestingUrl);
        } catch (Exception ignore) {

            ignore.printStackTrace();
        }
        int httpStatus = telecomWifiChkResult.httpStatus;
        int wifiEnv = 8;
        String location = telecomWifiChkResult.location;

        LogUtil2.info("gdtest", "===============================");
        LogUtil2.info("gdtest", "1=> httpStatus=", httpStatus, ", url=", telecomWifiChkResult.url, ", location=", location,
                ", response=" + telecomWifiChkResult.response);

        // Checked before any status handling, on whatever status the probe got, since only the
        // Location header is examined. The body from fetchRedirectViaOkHttp replaces the probe
        // result.
        if(isCt10000Url(location)){
            telecomWifiChkResult = fetchRedirectViaOkHttp(location);
            // The result is returned either way; wifiRedirectDone only decides whether wifi_env 4
            // and carrierType 2 are stored and observers of URI_WIFI_ENV are notified.
            if(CampusSettings.wifiRedirectDone){
                PreferenceUtil.putInt(AppContext.getInstance(), "wifi_env", 4);
                AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_WIFI_ENV, null);

                CampusSettings.carrierType = 2L;
                return telecomWifiChkResult;
            }
            return telecomWifiChkResult;
        }

        String brasip = null;
        String ulanip = null;

        if(httpStatus == 301 || httpStatus == 302){
            if(location != null){
                // take brasip from mscgip and ulanip from wlanuserip of the redirect query
                brasip = location.replaceAll(".*mscgip=(.*)","$1");
                ulanip = location.replaceAll(".*wlanuserip=(.*)","$1");
                if(brasip.indexOf("&") != -1)
                    brasip = brasip.substring(0, brasip.indexOf("&"));
                if(ulanip.indexOf("&") != -1)
                    ulanip = ulanip.substring(0, ulanip.indexOf("&"));
            }
        }
        Log.d("check location", "location="+location);

        // Non-redirect branch. Here location is "" when the response had no Location header, so a
        // hop can only start from a wlanuserip link found in the body.
        if (httpStatus != 301 && httpStatus != 302) {
            String redirectUrl = location;
            boolean followRedirect = false;
            if (telecomWifiChkResult.response != null) {
                if (isZsteduUrl(telecomWifiChkResult.response)) {
                    wifiEnv = 12;
                } else if (telecomWifiChkResult.response.contains("wlanuserip")) {
                    redirectUrl = extractRedirectUrlFromHtml(telecomWifiChkResult.response);
                    followRedirect = true;
                }
            }
            // Makes at most three requests. It stops early when the next URL is empty or shorter
            // than 10 characters, or when a Location header or a 200 body mentions a host listed
            // in isZsteduUrl. Each pass takes the new Location header as the next URL and, on a
            // 200 body containing wlanuserip, replaces it with the link extracted from that page.
            if (followRedirect) {
                int count = 0;
                while (true) {
                    count++;
                    try {
                        if (TextUtils.isEmpty(redirectUrl) || redirectUrl.length() < 10) {
                            break;
                        }
                        telecomWifiChkResult = requestUrl(redirectUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int redirectStatus = telecomWifiChkResult.httpStatus;
                    redirectUrl = telecomWifiChkResult.location;
                    LogUtil2.info("gdtest", "4=> httpStatus=", redirectStatus, ", url=", telecomWifiChkResult.url, ", location=", redirectUrl,
                            ", response=" + telecomWifiChkResult.response);
                    if (isZsteduUrl(redirectUrl)) {
                        wifiEnv = 12;
                        break;
                    }
                    if (redirectStatus == 200 && telecomWifiChkResult.response != null) {
                        if (isZsteduUrl(telecomWifiChkResult.response)) {
                            wifiEnv = 12;
                            break;
                        }
                        if (telecomWifiChkResult.response.contains("wlanuserip")) {
                            redirectUrl = extractRedirectUrlFromHtml(telecomWifiChkResult.response);
                            // resolve a relative redirect against the previous request url
                            if (!TextUtils.isEmpty(redirectUrl) && !redirectUrl.startsWith("http")) {
                                String preResponseUrl = telecomWifiChkResult.url;
                                if (!TextUtils.isEmpty(preResponseUrl)) {
                                    try {
                                        if (preResponseUrl.endsWith("/")) {
                                            preResponseUrl = preResponseUrl.substring(0, preResponseUrl.length() - 1);
                                        }
                                        if (redirectUrl.startsWith("/")) {
                                            int index = preResponseUrl.indexOf("/", 8);
                                            if (index != -1) {
                                                String substring = preResponseUrl.substring(0, index);
                                                redirectUrl = substring + redirectUrl;
                                            }
                                        } else {
                                            int index = preResponseUrl.lastIndexOf("/");
                                            if (index != -1) {
                                                String substring = preResponseUrl.substring(0, index + 1);
                                                redirectUrl = substring + redirectUrl;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    // The count is checked after the request, so the third request is still made
                    // before the loop ends.
                    if (count >= 3) {
                        break;
                    }
                }
            }
            // Only a zstedu match is accepted on this branch. It switches to offline mode, stores
            // wifi_env 3 and notifies URI_WIFI_ENV. wifiRedirectOk is set directly here rather
            // than through setWifiStateInfo, so the tip, hint and names are left unchanged.
            if (wifiEnv == 12) {
                CampusSettings.carrierType = wifiEnv;
                CampusSettings.offlineMode = true;
                CampusSettings.wifiRedirectOk = true;
                PreferenceUtil.putInt(AppContext.getInstance(), "wifi_env", 3);
                AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_WIFI_ENV, null);
                return telecomWifiChkResult;
            }
            TelecomWifiService.setWifiStateInfo(false, null, null, null);
            telecomWifiChkResult.code = 49;
            return telecomWifiChkResult;
        }

        // A 301 or 302 reaching this point must point at a wlanuserip portal link; any other
        // redirect is code 48.
        if (location == null || !location.contains("wlanuserip")) {
            TelecomWifiService.setWifiStateInfo(false, null, null, null);
            telecomWifiChkResult.code = 48;
            return telecomWifiChkResult;
        }

        // Classifies the current URL by rules in a fixed order: the isUrl218 hosts give 13,
        // isZsteduUrl hosts give 12, isBrasUrl hosts give 8, and a province=N parameter gives N.
        // It then follows up to three more hops. If no rule matches, wifiEnv keeps its initial 8,
        // so the code below treats it like a bras match.
        String temp = location;
        int count = 0;
        while (true) {
            if (isUrl218(temp)) {
                wifiEnv = 13;
                break;
            }
            if (isZsteduUrl(temp)) {
                wifiEnv = 12;
                break;
            }
            if (isBrasUrl(temp)) {
                wifiEnv = 8;
                break;
            }
            if (temp != null) {
                Pattern p = Pattern.compile("province=([0-9]+)");
                Matcher m = p.matcher(temp);
                if (m.find()) {
                    // m.group() is the whole "province=9" match, so removing the prefix leaves "9"
                    // and wifiEnv becomes 9.
                    wifiEnv = ConvertUtil.stringToInt(m.group().replace("province=", ""), 8);
                    break;
                }
            }

            // On the first pass httpStatus is still the 301 or 302 of the probe, so body
            // inspection only applies to pages fetched inside this loop.
            if (httpStatus == 200 && telecomWifiChkResult.response != null) {
                if(isZsteduUrl(telecomWifiChkResult.response)){
                    wifiEnv = 12;
                    break;
                }
                if(telecomWifiChkResult.response.contains("wlanuserip")){
                    String redirectUrl = extractRedirectUrlFromHtml(telecomWifiChkResult.response);
                    temp = redirectUrl;
                    // resolve a relative redirect against the previous request url
                    if(!TextUtils.isEmpty(temp) && !temp.startsWith("http")) {
                        String preResponseUrl = telecomWifiChkResult.url;
                        if(!TextUtils.isEmpty(preResponseUrl)){
                            try {
                                if (preResponseUrl.endsWith("/")) {
                                    preResponseUrl = preResponseUrl.substring(0, preResponseUrl.length() - 1);
                                }
                                if (temp.startsWith("/")) {
                                    int index = preResponseUrl.indexOf("/", 8);
                                    if (index != -1) {
                                        String substring = preResponseUrl.substring(0, index);
                                        temp = substring + temp;
                                    }
                                } else {
                                    int index = preResponseUrl.lastIndexOf("/");
                                    if (index != -1) {
                                        String substring = preResponseUrl.substring(0, index + 1);
                                        temp = substring + temp;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            try {
                count += 1;
                // count is raised before the check, so requests are made for counts 1 to 3 and the
                // loop stops at 4, and also whenever the next URL is empty or shorter than 10
                // characters.
                if (count > 3 || TextUtils.isEmpty(temp) || temp.length() < 10) {
                    break;
                }
                telecomWifiChkResult = requestUrl(temp);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
            httpStatus = telecomWifiChkResult.httpStatus;
            temp = telecomWifiChkResult.location;
            LogUtil2.info("gdtest", "2=> httpStatus=", httpStatus, ", url=", telecomWifiChkResult.url, ", location=", temp,
                    ", response=" + telecomWifiChkResult.response);
        }

        // Reads the local IP and SSID inline, in the same way as getLocalIp and getSsid but
        // without clearing state. When the Location had no mscgip, brasip holds the URL prefix,
        // which fails isValidIp inside checkTelecomWifi and gives code 45.
        if (wifiEnv == 8) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            int ipAddress = wifiInfo.getIpAddress();
            if (ipAddress == 0) {
                ipAddress = dhcpInfo.ipAddress;
            }
            String ulanIp = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF)
                    + "." + (ipAddress >> 24 & 0xFF);//内网地址
            String ssid = wifiInfo.getSSID();
            if (!TextUtils.isEmpty(ssid) && ssid.startsWith("\"")
                    && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            if (TextUtils.isEmpty(brasip) && TextUtils.isEmpty(ulanip)) {
                telecomWifiChkResult.code = 44;
                return telecomWifiChkResult;
            }
            LogUtil2.info("gdtest", "3=> brasip=", brasip, ", ulanip=", ulanip, ", wlanIp=" + ulanIp);
            TelecomWifiChkResult wifiChkResult = checkTelecomWifi(new String[]{brasip, ulanip, ulanIp}, ssid);
            telecomWifiChkResult.code = wifiChkResult.code;
            telecomWifiChkResult.serverStatus = wifiChkResult.serverStatus;
            // Both branches return the result; only a successful check records wifiEnv as
            // carrierType.
            if (telecomWifiChkResult.isOk()) {
                CampusSettings.carrierType = wifiEnv;
                return telecomWifiChkResult;
            } else {
                return telecomWifiChkResult;
            }
        }

        // Every value except 7 and 9 returns in this block. Those two values go on to the path
        // through TelecomWifiApi below.
        if (wifiEnv != 7 && wifiEnv != 9) {
            // Same offline-mode handling as the non-redirect branch, with wifi_env 3.
            if (wifiEnv == 12) {
                CampusSettings.carrierType = wifiEnv;
                CampusSettings.offlineMode = true;
                CampusSettings.wifiRedirectOk = true;
                PreferenceUtil.putInt(AppContext.getInstance(), "wifi_env", 3);
                AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_WIFI_ENV, null);
                return telecomWifiChkResult;
            }
            // Marks that a portal login is required, stores wifi_env 2 and notifies URI_WIFI_ENV.
            if (wifiEnv == 13) {
                CampusSettings.carrierType = wifiEnv;
                CampusSettings.loginRequired = true;
                CampusSettings.wifiRedirectOk = true;
                PreferenceUtil.putInt(AppContext.getInstance(), "wifi_env", 2);
                AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_WIFI_ENV, null);
                return telecomWifiChkResult;
            }
            TelecomWifiService.setWifiStateInfo(false, null, null, null);
            telecomWifiChkResult.code = 49;
            return telecomWifiChkResult;
        }

        // carrierType is stored before the IP check, so it stays 7 or 9 even when code 44 is
        // returned next.
        CampusSettings.carrierType = wifiEnv;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0) {
            ipAddress = dhcpInfo.ipAddress;
        }
        String ulanIp = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF)
                + "." + (ipAddress >> 24 & 0xFF);//内网地址
        String ssid = wifiInfo.getSSID();
        if (!TextUtils.isEmpty(ssid) && ssid.startsWith("\"")
                && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if (TextUtils.isEmpty(brasip) && TextUtils.isEmpty(ulanip)) {
            telecomWifiChkResult.code = 44;
            return telecomWifiChkResult;
        }
        // temp is the URL the loop stopped on; for provinces 7 and 9 that is the link whose
        // province parameter matched. It is normalised, stored with key -1, and passed to
        // queryWifiUrls before checkChinaWifi runs. The Date header of the last response fetched
        // goes along as the date.
        String url = ConvertUtil.processServerResponseUrl(temp);
        CampusSettings.putWifiUrl(-1, url);
        LogUtil2.info("gdtest", "6=> brasip=", brasip, ", ulanip=", ulanip, ", wlanIp=" + ulanIp);

        ProcessorFactory.getProcessor(TelecomWifiApi.class).queryWifiUrls(url);
        TelecomWifiChkResult wifiChkResult = ProcessorFactory.getProcessor(TelecomWifiApi.class)
                .checkChinaWifi(new String[]{brasip, ulanip, ulanIp}, ssid, telecomWifiChkResult.date);

        telecomWifiChkResult.code = wifiChkResult.code;
        telecomWifiChkResult.serverStatus = wifiChkResult.serverStatus;
        return telecomWifiChkResult;
    }

    @Override
    public String cancelQrCode(String qrCodeId) throws ConnectException, HttpException,
            HttpRequestStatusException {
        String userId = LoochaCookie.getLoochaUserId();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("user_id", userId);
        headerParams.put("qrCodeId", qrCodeId);
        String ulanip = null;
        WifiManager wifiManager = (WifiManager) AppContext.getInstance().getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        if (wifiEnabled) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            int ipAddress = wifiInfo.getIpAddress();
            if (ipAddress == 0) {
                ipAddress = dhcpInfo.ipAddress;
            }
            ulanip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF)
                    + "." + (ipAddress >> 24 & 0xFF);
        }
        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity ulanIpParam = new ParamSendEntity();
        ulanIpParam.setParaName("ulanIp");
        ulanIpParam.setContenBody(ulanip);
        params.add(ulanIpParam);
        UrlConstant urlConstant = new UrlConstant(ServerConfig.getInstance().getBaseUrl() + DISABLE_QRCODE_PATH, HttpMethod.DELETE, false);

        ServerResponseTelecomPassword serverResponse = NewBaseProcessor.postToCloud(headerParams, urlConstant, params, ServerResponseTelecomPassword.class);
        if (serverResponse == null) {
            return null;
        }
        CampusSettings.saveQrcodeId("");
        TelecomWifiService.setWifiStateInfo(false, null, null, null);
        return serverResponse.response;
    }

    @Override
    public TelecomWifiChkResult requestUrl(String url) throws IOException {
        TelecomWifiChkResult telecomWifiChkResult;
        int fromHttp = url.indexOf("http");
        if (fromHttp > 0) {
            url = url.substring(fromHttp);
        }

        URL serverAddress = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) serverAddress.openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setRequestProperty("User-Agent", ClientInfo.USER_AGENT);
        // Ten-second connect and read limits bound each hop; the redirect loops above can make up
        // to four requests in one check.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.connect();
        telecomWifiChkResult = new TelecomWifiChkResult();
        telecomWifiChkResult.httpStatus = conn.getResponseCode();
        telecomWifiChkResult.url = url;

        String location = conn.getHeaderField("Location");
        telecomWifiChkResult.date = conn.getHeaderField("Date");
        if (location == null) {
            location = "";
        }
        telecomWifiChkResult.location = location;

        if(telecomWifiChkResult.httpStatus == 200){
            try {
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                StringBuffer sb = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                telecomWifiChkResult.response = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        conn.disconnect();
        return telecomWifiChkResult;
    }

    @Override
    public WifiOnlines getWifiOnlines() throws ConnectException, HttpException, HttpRequestStatusException {
        String userId = LoochaCookie.getLoochaUserId();
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("user_id", userId);
        UrlConstant urlConstant = new UrlConstant(ServerConfig.getInstance().getBaseUrl() + STATUS_PATH, HttpMethod.GET);
        ServerResponseTelecomPassword serverResponse = NewBaseProcessor.queryFromCloud(headerParams, urlConstant, null, ServerResponseTelecomPassword.class);
        if (serverResponse == null) {
            return null;
        }
        return serverResponse.wifiOnlines;
    }

    @Override
    public boolean isPortalRedirect() throws ConnectException, HttpException, HttpRequestStatusException {
        TelecomWifiChkResult telecomWifiChkResult = new TelecomWifiChkResult(41);
        String wifiTestingUrl = ServerSetting.getServerSetting().getWifiTestingUrl();
        if (TextUtils.isEmpty(wifiTestingUrl)) {
            //wifi testing url empty
            return false;
        }
        WifiManager wifiManager = (WifiManager) AppContext.getInstance().getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        if (!wifiEnabled) {
            // wifi not enabled
            return false;
        }
        try {
            telecomWifiChkResult = requestUrl(wifiTestingUrl);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        int httpStatus = telecomWifiChkResult.httpStatus;
        String location = telecomWifiChkResult.location;

        if (httpStatus == 301 || httpStatus == 302) {
            if (location != null && location.contains("wlanuserip")) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Substring match, so a listed address anywhere in the text counts, including inside a query
     * parameter; null or empty text gives false.
     */
    public boolean isBrasUrl(String location){
        if(!TextUtils.isEmpty(location)){
            String[] brasSet = new String[]{"http://202.102.13.97", "https://202.102.13.97"};
            for(String bras : brasSet){
                if(location.contains(bras))
                    return true;
            }
        }
        return false;
    }

    /**
     * Same substring test against the two wlan.ct10000.com forms; checkWifiNetwork runs it first
     * on the probe's Location header.
     */
    public boolean isCt10000Url(String location){
        if(!TextUtils.isEmpty(location)){
            String[] ctSet = new String[]{"http://wlan.ct10000.com", "https://wlan.ct10000.com"};
            for(String ctUrl : ctSet){
                if(location.contains(ctUrl))
                    return true;
            }
        }
        return false;
    }

    /**
     * Same substring test against three hosts. It is applied both to Location headers and to whole
     * HTML bodies, so a page that merely mentions one of them also matches.
     */
    public boolean isZsteduUrl(String location){
        if(!TextUtils.isEmpty(location)){
            String[] ctSet = new String[]{"http://zsteduapp.10000.gd.cn",
                    "http://125.88.59.129:20001",
                    "http://enet.10000.gd.cn:10001"};
            for(String ctUrl : ctSet){
                if(location.contains(ctUrl))
                    return true;
            }
        }
        return false;
    }

    /**
     * Same substring test against its three addresses; in the classification loop a match here is
     * checked first and gives wifiEnv 13.
     */
    public boolean isUrl218(String location){
        if(!TextUtils.isEmpty(location)){
            String[] ctSet = new String[]{"http://218.77.121.110",
                    "http://218.77.121.111",
                    "http://222.246.132.39"};
            for(String ctUrl : ctSet){
                if(location.contains(ctUrl))
                    return true;
            }
        }
        return false;
    }

    /**
     * Fetches the URL with OkHttp, which follows redirects by default, and parses the final body
     * with ShWifiXmlParser. The parsed result is stored through CampusSettings.setWifiRedirect.
     * code is 412 when the call fails, 413 when the body cannot be opened, and 414 when parsing
     * fails; on success it stays 411. On success httpStatus holds the HTTP status and serverStatus
     * holds the parsed responseCode.
     */
    public TelecomWifiChkResult fetchRedirectViaOkHttp(String url) {
        TelecomWifiChkResult telecomWifiChkResult = new TelecomWifiChkResult();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).header("User-Agent", ClientInfo.USER_AGENT)
                .build();
        Response response = null;
        telecomWifiChkResult.code = 411;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
            telecomWifiChkResult.code = 412;
            return telecomWifiChkResult;
        }
        InputStream is = null;
        try {
            is = response.body().byteStream();
        } catch (Exception e) {
            e.printStackTrace();
            telecomWifiChkResult.code = 413;
            return telecomWifiChkResult;
        }
        ShWifiRedirect shWifiRedirect = null;
        try {
            shWifiRedirect = ShWifiXmlParser.getShWifiRedirect(is);
            CampusSettings.setWifiRedirect(shWifiRedirect);
        } catch (Exception e) {
            e.printStackTrace();
            telecomWifiChkResult.code = 414;
            return telecomWifiChkResult;
        }
        telecomWifiChkResult.httpStatus = response.code();
        telecomWifiChkResult.serverStatus = shWifiRedirect.responseCode;
        return telecomWifiChkResult;
    }
}
