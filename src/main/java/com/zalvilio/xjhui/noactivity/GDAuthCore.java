/*
 * Runs a background reconnection to the campus portal, queries whether a captcha is needed and
 * uploads a daily error log. dozdlj, doWifiReconect and tryreconnect form one chain: when no task
 * is pending and the SSID matches the last login, an AsyncTask replays the ticket and login
 * requests with stored credentials. On the UI thread, callbackRequest then reports the result and
 * rebinds the main service. The static autoConnect_Task is the shared state that keeps at most one
 * reconnect started through dozdlj.
 */
package com.zalvilio.xjhui.noactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zalvilio.crypto.Crypto;
import com.zalvilio.http.GDHttp;
import com.zalvilio.http.GDHttpAsyncTaskUpload2;
import com.zalvilio.http.GDHttpCallback;
import com.zalvilio.network.ResponseInfo;
import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;
import com.zalvilio.utils.Strings;
import com.zalvilio.utils.Tools;
import com.zalvilio.xjhui.GDMainUiActivity;
import com.zalvilio.xjhui.loginUtils.GDDefaultUtils;
import com.zalvilio.xjhui.loginUtils.GDLoginParams;
import com.zalvilio.xjhui.loginUtils.GDLoginUtils;
import com.zalvilio.xjhui.loginUtils.GDWifiDefaultUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({"DefaultLocale", "NewApi"})
public class GDAuthCore {
    private static String CIP = null;
    private static String AIP = null;
    private static String UID = null;
    private static String CHALLENGE = null;
    private static String mac;
    private static int m_ConnectTotals=0;
    private static Timestamp connectTimestamp=null;
    // Endpoint URLs are built once, at class load, by appending a path to GDConstant.ip.
    public static String UrlChallenge=GDConstant.ip + "vchallenge";
    public static String UrlLogin=GDConstant.ip + "login";
    public static String UrlLogout=GDConstant.ip + "logout";
    public static String UrlMoving="http://enet.portal.example:8001/hbservice/client/active";
    protected static Context m_Context = null;
    private static int count=0;
    // Stays non-null while a reconnect task is pending, and is cleared when the task finishes or
    // is cancelled; dozdlj checks it.
    private static AsyncTask<Object, Object, Object> autoConnect_Task = null;
    public static void doWifiReconect(Context mActivity){
        Logger.write("GDSDKCDCLogs","连接到网络doWifiReconect");
        // Reconnects only when comparessid reports the last-logged-in network, so other Wi-Fi
        // networks never trigger a login.
        if (GDMainUiActivity.comparessid()) {
            Logger.write("GDSDKCDCLogs","是上次登录过的宽带网");
            tryreconnect(mActivity);
        }
    }
    /***
     * 判断是否在线状态：不是校园wifi时视为在线
     */
    public static boolean isOnLine(String schoolid,Context context){
        // Both calls run for their side effects before the check; the method returns false only
        // when isschoolwifi is true, so any other network counts as online.
        GDWifiDefaultUtils.SchoolRemoveSPdata(schoolid, context);
        GDLoginParams.getWifiUseFulurl(schoolid, context);
        if(GDWifiDefaultUtils.isschoolwifi(schoolid, context)){
            return false;
        }
        return true;
    }
    /***
     *
     * @param username
     * @param password
     * @param mcontext
     * @return 连接状态，0为成功，2为失败
     */
    protected static int doTockitAndAuth(String username, String password, Context mcontext) {
        // loginState starts at 2 and changes only when both the ticket and login steps return 0,
        // so any other outcome yields 2.
        int ticket_state = 0;
        int login_state = 1;
        int loginState = 2;
        if(GDDefaultUtils.isschoolwifi(mcontext)){
            ticket_state=GDLoginUtils.DoTicket(username, false, mcontext);
            // A status of 200 or 13 gets exactly one retry; the retried value is final, even if it
            // repeats 200.
            if(ticket_state==200||ticket_state==13){
                ticket_state=GDLoginUtils.DoTicket(username, false, mcontext);
            }
            Logger.write("GDSDKCDCLogs","自动重连，ticket接口 : "+ticket_state);
            if(ticket_state==0){
                // Login runs only after the ticket step returns 0, and reuses the stored
                // verificatecode, or an empty string if none is stored.
                login_state=GDLoginUtils.DoLogin(username, password, GDPreferencesUtils.getString(mcontext, "verificatecode", ""), mcontext);
                if(login_state==200||login_state==13){
                    login_state=GDLoginUtils.DoLogin(username, password, GDPreferencesUtils.getString(mcontext, "verificatecode", ""), mcontext);
                }
                Logger.write("GDSDKCDCLogs","自动重连，auth接口 : "+login_state);
                if(login_state==0){
                    // 登录，加入登录时间判断
                    SharedPreferences sp = mcontext.getSharedPreferences("GDSDKCDCLogs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor =sp.edit();
                    editor.putString("portal_user_password", password);
                    editor.putString("SID", "1");
                    GDPreferencesUtils.putLong(mcontext, "preTimeMillis",System.currentTimeMillis());
                    editor.commit();
                    loginState = GDAuthCode.NoError;
                }
            }
        }
        return loginState;
    }
    /*
     * 自动重连结果回调
     */
    private static void callbackRequest(Object msg,Context mActivity) {
        Logger.write("GDSDKCDCLogs","自动重连 callbackRequest : "+msg);
        // msg must be an Integer or numeric text; anything else makes parseInt throw on the UI
        // thread.
        if (Integer.parseInt(msg.toString()) == GDAuthCode.NoError) {
            String schoolid = GDPreferencesUtils.getString(mActivity, "schoolid", "");
            String uid = GDPreferencesUtils.getString(mActivity, "UID", "");
            sendPhoneMarketingData(mActivity, schoolid + "", uid + "");
            // 自动重连成功后重新绑定服务
            GDMainUiActivity.unBindService();
            GDMainUiActivity.bindService();
        }
    }
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        // Uses the platform default charset and drops line breaks: lines "a" and "b" become "ab".
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        inputStream.close();
        bufferedReader.close();
        return result;
    }
    /**
     * 查询是否需要验证码
     *
     * @param username
     * @param schoolid
     * @return 服务端返回的rescode
     */
    public static int queryauthcode(String username, String schoolid) {
        // Any exception, including a non-JSON body or a missing rescode, falls through to
        // NoServer1.
        int result = GDAuthCode.NoServer1;
        JSONObject json = new JSONObject();
        long timestamp = System.currentTimeMillis();
        try {
            json.put("schoolid", schoolid);
            json.put("username", username);
            json.put("timestamp", "" + timestamp);
            // The authenticator is the upper-case MD5 of schoolid, then the millisecond timestamp,
            // then a fixed suffix. The same timestamp string is sent, so the server can recompute
            // it.
            json.put("authenticator", Crypto.getMD5((schoolid + timestamp + "AUTH_SALT_PLACEHOLDER").getBytes()).toUpperCase());
            ResponseInfo info = GDHttp.postString(GDConstant.queryauthcode, null, null, json.toString());
            Logger.write("GDSDKCDCLogs","queryauthcode post body : "+json.toString());
            if (info.getStatusCode() == 200) {
                String responseContent = info.getResponseContent();
                JSONObject responseJson = Strings.stringToJson(responseContent);
                Logger.write("GDSDKCDCLogs","queryauthcode Response body : "+responseContent);
                return Integer.parseInt(responseJson.getString("rescode"));
            }
            // A timeout status passes through unchanged; every other non-200 status becomes
            // NoServer1.
            if (info.getStatusCode() == GDAuthCode.TIME_OUT) {
                return GDAuthCode.TIME_OUT;
            }
            return GDAuthCode.NoServer1;
        } catch (Exception e) {
            return result;
        }
    }
    /**
     * 发送
     *
     * @param context
     * @param schoolid
     * @param uid
     */
    private static void sendPhoneMarketingData(Context context, String schoolid, String uid) {
        try {
            // Exceptions are ignored so that a failed report never disturbs the reconnect callback
            // that calls this.
            GDHttp.sendPhoneMarketingData(context, schoolid, uid);
        } catch (Exception e) {
        }
    }
    public static void setConnectTimestamp(Timestamp timestamp){
        connectTimestamp=timestamp;
    }
    public static long getConnectTotals(Context context){
        Timestamp timestamp=new Timestamp(System.currentTimeMillis());
        // Elapsed whole seconds since setConnectTimestamp, truncated: 90,500 ms gives 90.
        // setConnectTimestamp must be called first, because a null connectTimestamp throws
        // NullPointerException here.
        long interval=(timestamp.getTime()-connectTimestamp.getTime())/1000;
        return interval;
    }
    public static void setConnectTotals(Context context){
        m_ConnectTotals = m_ConnectTotals + 1;
    }
    public static void dozdlj(Context mActivity){
        // Starts a reconnect only when none is pending; tryreconnect itself does not check, so
        // callers that bypass this can start overlapping tasks.
        if (autoConnect_Task == null) {
            doWifiReconect(mActivity);
        }
    }
    @SuppressLint("NewApi")
    public static void tryreconnect(final Context mContext) {

        autoConnect_Task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                int connectState = 1;
                // Credentials come from preferences and default to the text "null" when absent,
                // which goes to the portal as a literal username or password.
                connectState = doTockitAndAuth(GDPreferencesUtils.getString(mContext, "UID", "null"), GDPreferencesUtils.getString(mContext, "portal_user_password", "null"), mContext);
                return connectState;

            }

            @Override
            protected void onPostExecute(Object result) {
                if (Integer.parseInt(result.toString()) == GDAuthCode.NoError) {
                    Logger.write("GDSDKCDCLogs","重连成功，停止重连");
                }
                callbackRequest(result, mContext);
                // The field is cleared only after callbackRequest returns, so dozdlj cannot start
                // a second task while the callback runs.
                autoConnect_Task = null;
            }

            @Override
            protected void onCancelled() {
                autoConnect_Task = null;
            }
        };
        // From API 11 the task runs on the activity's shared executor; older platforms use
        // AsyncTask's default execute.
        if (Build.VERSION.SDK_INT >= 11) {
            autoConnect_Task.executeOnExecutor(GDMainUiActivity.executorService);
            return;
        }
        autoConnect_Task.execute();

    }
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // The second assignment replaces VersionName, so the method returns VersionCode as
            // text. If getPackageInfo throws, it returns "" after logging.
            versionName = GDConstant.VersionName;
            versionName=GDConstant.VersionCode+"";
            if (versionName == null|| versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
    public static int uploadLog(Context context, String acountName) {
        Date curDate = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(curDate);
        String data = GDPreferencesUtils.getString(context, "isUpload", "none");
        // "isUpload" holds the date in yyyy-MM-dd form, so the upload is skipped when it matches
        // today and 200 is returned at once.
        if (dateString.equals(data)) {
            return 200;
        } else {
            Map<String, String> requestHeaders = new HashMap<String, String>();
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("Account", acountName);
            requestParams.put("ErrType", "android");
            requestParams.put("ErrCode", "10086");
            try {
                // 转码
                requestParams.put("IPAddr", URLEncoder.encode(Tools.getIPAddress(context), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            requestParams.put("CID",  GDPreferencesUtils.getString(context, "schoolid", "361"));
            requestParams.put("ClientID", android.os.Build.SERIAL);
            requestParams.put("Version", getAppVersionName(context));
            StringBuffer temp = new StringBuffer();
            // HashMap order is unspecified, so parameter order in the query varies. Each pair gets
            // a leading "&", and replaceFirst strips the first one: "&Account=a&ErrType=android"
            // becomes "Account=a&ErrType=android".
            for (String key : requestParams.keySet()) {
                String value = requestParams.get(key);
                temp.append("&").append(key).append("=").append(value);
            }
            String result = temp.toString().replaceFirst("&", "");
            String url = GDConstant.PostErrorLog + "?" + result;
            Log.i("HttpAsyncTaskUpload", url);
            String filename = "not_exists";
            String zip = "zip";
            // Without mounted external storage the paths stay "not_exists" and "zip", and the
            // upload task still runs with them.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                filename = Environment.getExternalStorageDirectory().getPath() + File.separator + "GDSDKCDCLogs" + File.separator;
                zip = Environment.getExternalStorageDirectory().getPath() + File.separator;
            }
            // The task runs asynchronously, so the 200 returned below does not depend on the
            // upload's outcome.
            GDHttpAsyncTaskUpload2 task = new GDHttpAsyncTaskUpload2(context, new GDHttpAsyncTaskCallback(context, dateString, filename), requestHeaders, requestParams, true);
            task.execute(url, filename, zip);//上传在这里

            return 200;
        }
    }
    // Holds the context, today's date and the log directory for the upload task; its three
    // handlers are empty, so the task's result does not change any state here.
    private static class GDHttpAsyncTaskCallback extends GDHttpCallback {
        private Context context;
        private String date;
        private String filename;
        public GDHttpAsyncTaskCallback(Context context, String date, String filename) {
            this.context = context;
            this.date = date;
            this.filename = filename;
        }

        @Override
        public void onServerError(ResponseInfo responseInfo) {
        }

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
        }

        @Override
        public void onFailure(Throwable error, String msg) {
        }

    }
}
