/*
 * Handles the account side of the app against the server: login, password change and reset, moving
 * to a new mobile number, verification codes, the credit account and recommending a user, plus
 * static helpers that wipe local session data. Each request goes either directly through
 * HttpRequests, with its status checked here, or through NewBaseProcessor, which does the checking
 * itself. A negative HTTP status is read as no connection, and a JSON "status" other than "0"
 * counts as a server-side failure. Successful calls write the user, id, password and mobile into
 * LoochaCookie, and later calls read the user id and password back from there. On a first login,
 * saveLoginUser must wipe the previous session before the new user is stored.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.exception.AccountException;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.exception.LoginException;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.HttpResult;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseCreditMessage;
import com.teltano.loochadroid.model.server.ServerResponseUser;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.VerifyCode;
import com.teltano.loochadroid.model.server.campus.UserAccount;
import com.teltano.loochadroid.net.ConnectionService;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.CryptoUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;

public class AccountProcessor implements com.teltano.loochadroid.provider.processor.AccountProcessor {
    private static final String TAG = AccountProcessor.class.getSimpleName();

    /**
     * Clears the local "share_token" preferences at once, then asks the server to drop the token
     * on a background thread. Every failure there, including a non-"0" status, is thrown only to
     * be caught and printed, so the caller never learns the outcome.
     */
    public static void clearShareToken() {
        final SharedPreferences sp = AppContext.getInstance().getSharedPreferences("share_token", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();

        LoochaExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ParamEntity> list = new ArrayList<ParamEntity>();
                    Map<String, String> map = new HashMap<String, String>();
                    HttpResult httpResult = HttpRequests.sendWithList(UrlConstant.SHARE_TOKEN, map, list);

                    // 响应处理
                    int status = httpResult.getStatusCode();
                    // A negative status code from HttpRequests is treated as a lost connection,
                    // not as an HTTP error.
                    if (status < 0)
                        throw new ConnectException();
                    if (status != HttpStatus.SC_OK)
                        throw new HttpException(status);
                    // Uses the body already held on the result when there is one, and reads the
                    // entity stream only when that body is empty.
                    String responseBody = TextUtils.isEmpty(httpResult.getBody()) ? HttpBodyReader.read(httpResult.getEntity()) : httpResult.getBody();
                    LogUtil2.log(new Object[]{"RESPONSE =>", UrlConstant.SHARE_TOKEN, ": ", responseBody});
                    String statusStr = JsonUtil.getObject(responseBody, ServerResponseUser.class).getStatus();
                    if (!"0".equals(statusStr)) {
                        throw new HttpRequestStatusException(statusStr);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the server's user as the logged-in user and turns auto-login on. With isFirstLogin
     * true, it first calls clearSession(true), so the previous account's preferences and database
     * rows are gone before the new user is written.
     */
    public static void saveLoginUser(User user, boolean isFirstLogin) {
        if (isFirstLogin) {
            clearSession(true);
        }

        LoochaCookie.setLoginUser(user, true);
        LoochaCookie.setLoochaUserId(user.getId());
        LoochaCookie.setUserPassword(user.password);
        LoochaCookie.setUserMobile(user.mobile);
        LoochaCookie.setAdminFlag(user.admin_flag);
        LoochaCookie.setIsAutoLogin(true);
        LoochaCookie.saveLastUser(user, true);
        // The extra lookup runs synchronously on the caller's thread. It runs only while wuxiUser
        // is still -1 and the mobile has no "_" (the form login sends to the open-id endpoint). If
        // the call throws, the flag stays -1 and the next save retries.
        if (LoochaCookie.wuxiUser == -1 && !LoochaCookie.getUserMobile().contains("_")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", LoochaCookie.getLoochaUserId());
            try {
                BaseServerResponse serverResponse = NewBaseProcessor.queryFromCloud(params, UrlConstant.GET_WUXI_USER, null, BaseServerResponse.class);
                // A null response returns early and leaves wuxiUser untouched.
                if (serverResponse == null) {
                    return;
                }
                // Only the lowest bit of the numeric response counts: "3" gives 1 & 3 = 1, so the
                // flag is 1, while "2" gives 0.
                if ((1 & ConvertUtil.stringToInt(serverResponse.response)) == 1) {
                    LoochaCookie.setWuxiUser(1);
                } else {
                    LoochaCookie.setWuxiUser(0);
                }

            } catch (Exception exe) {
                exe.printStackTrace();
            }
        }
    }

    /**
     * The flag is passed to both database calls; user preferences are cleared only when it is
     * true.
     */
    public static void clearSession(boolean flag) {
        if (flag) {
            clearUserSharedPreferences(true);
        }
        DatabaseManager.getInstance().clearCache(flag);
        // 数据库清理
        DatabaseManager.getInstance().clearAll(flag);
    }

    /**
     * 清除SharedPreferences
     *
     * @param flag for user
     */
    public static void clearUserSharedPreferences(boolean flag) {
        LogUtil2.log(TAG, "clearUserSharedPreferences begin ===> clear user ", flag);
        //Clear SharedPreference清除用户登录信息
        if (flag) {
            // With flag true, three user files are wiped ("storexml", "loocha_preference.xml" and
            // "campus_profile_preference.xml") and the app state is reset. The visitor file below
            // is cleared whatever the flag is.
            final SharedPreferences settings = AppContext.getInstance().getSharedPreferences("storexml", Context.MODE_PRIVATE);
            Editor editor = settings.edit();
            editor.clear();
            editor.commit();

            //Clear LoochaPreference中登录账号的信息
            SharedPreferences preference = AppContext.getInstance().getSharedPreferences(
                    "loocha_preference.xml", Context.MODE_PRIVATE);
            // 清除前先取出版本号，清除后再写回
            String key_last_code = "key_last_version_code";
            // A default of 0 stands for "not stored", so a missing version code is not written
            // back after the clear.
            int lastVersionCode = preference.getInt(key_last_code, 0);
            Editor preferenceEditor = preference.edit();
            preferenceEditor.clear();
            preferenceEditor.commit();

            if (lastVersionCode != 0) {
                PreferenceUtil.putInt(AppContext.getInstance(), key_last_code, lastVersionCode);
            }

            //Clear campus_profile_preference.xml中登录账号的信息
            final SharedPreferences campus_profile_preference = AppContext.getInstance().getSharedPreferences(
                    "campus_profile_preference.xml", Context.MODE_PRIVATE);
            Editor campus_profile_preference_Editor = campus_profile_preference.edit();
            campus_profile_preference_Editor.clear();
            campus_profile_preference_Editor.commit();
            AppContext.getInstance().resetAppState();
        }
        // Visitor info is cleared on every call, including flag false.
        final SharedPreferences visitorPreference = AppContext.getInstance().getSharedPreferences(
                "visitor_info", Context.MODE_PRIVATE);
        Editor visitorPreferenceEditor = visitorPreference.edit();
        visitorPreferenceEditor.clear();
        visitorPreferenceEditor.commit();
        LogUtil2.log(TAG, "clearUserSharedPreferences end");
    }

    /**
     * Posts the user as JSON with recommend_mobile as an extra parameter. A negative status throws
     * ConnectException, and a status in BroadcastActions.ErrorCodes throws HttpException.
     * Otherwise the body is parsed: a non-"0" status throws with both that status and the HTTP
     * code, an unparseable body returns null, and success returns the server's user.
     */
    @Override
    public User recommendUser(final User user, String recommendMobile) throws ConnectException, HttpException, HttpRequestStatusException {


        //设置参数
        List<ParamEntity> list = new ArrayList<ParamEntity>();
        ParamEntity recommendEntity = new ParamSendEntity();
        recommendEntity.setParaName("recommend_mobile");
        recommendEntity.setContenBody(recommendMobile);
        list.add(recommendEntity);
        //转换为json格式
        String json = JsonUtil.getJsonString(user);
        HttpResult httpResult;


        // 发送请求
        httpResult = HttpRequests.sendJsonWithParams(UrlConstant.RECOMMEND_USER, null, json, list, false);

        // 判断是否是断网错误
        int status = httpResult.getStatusCode();
        if (status < 0)
            throw new ConnectException();
        // 判断其它错误
        if (BroadcastActions.ErrorCodes.contains(status)) {
            LogUtil2.error(TAG, "ERROR CODE = ", status);
            throw new HttpException(status);
        }

        // 响应处理
        HttpEntity httpEntity = httpResult.getEntity();
        String responseBody = HttpBodyReader.read(httpEntity);
        ServerResponseUser object;
        LogUtil2.log(new Object[]{"RESPONSE =>", UrlConstant.RECOMMEND_USER, ": ", responseBody});
        LogUtil2.error(TAG, "response jsone : ", responseBody);
        object = JsonUtil.getObject(responseBody, ServerResponseUser.class);
        if (object != null) {
            if (!"0".equals(object.getStatus())) {
                LogUtil2.error(TAG, "status error code = ", object.getStatus());
                throw new HttpRequestStatusException(object.getStatus(), status, null);
            }
            return object.user;
        }
        return null;
    }

    /**
     * Sends the credentials with version, model and, only when non-empty, auto and expires_time.
     * HTTP 401 and 410 become AccountException codes, other error codes become HttpException, and
     * a missing or non-"0" body status becomes HttpRequestStatusException. On success the user is
     * saved without clearing the session and returned, with the password the caller typed.
     */
    @Override
    public User login(String mobile, String password, String expiresTime, String auto) throws LoginException, AccountException, HttpException, HttpRequestStatusException {
        ServerSetting.getServerSetting().loginAccount(mobile);
        UrlConstant url = UrlConstant.LOGIN;
        User loginUser = new User();
        loginUser.mobile = mobile;
        loginUser.password = password;
        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamSendEntity versionParam = new ParamSendEntity();
        versionParam.setParaName("version");
        versionParam.setContenBody(PreferenceUtil.getVersionName());

        params.add(versionParam);

        if (!TextUtils.isEmpty(auto)) {
            ParamSendEntity param = new ParamSendEntity();
            param.setParaName("auto");
            param.setContenBody(auto);
            params.add(param);
        }

        if (!TextUtils.isEmpty(expiresTime)) {
            ParamSendEntity param = new ParamSendEntity();
            param.setParaName("expires_time");
            param.setContenBody(expiresTime);
            params.add(param);
        }

        // An empty device model is sent as the literal "unknow" rather than omitted.
        String model = android.os.Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            model = "unknow";
        }
        ParamSendEntity paramModel = new ParamSendEntity();
        paramModel.setParaName("model");
        paramModel.setContenBody(model);
        params.add(paramModel);

        String openId = LoochaCookie.getUserPhonekey();
        // A mobile containing "_" always switches to the open-id endpoint. The encrypted "ex"
        // parameter, built from "mobile:openId", is added only when a phone key is stored, so
        // without one the open-id login goes out with no ex parameter.
        if (mobile.contains("_")) {
            url = UrlConstant.LOGIN_OPEN_ID;
            if (!TextUtils.isEmpty(openId)) {
                try {
                    // If init fails, the error is only printed and encryption is still attempted.
                    CryptoUtil.init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ParamSendEntity paramEX = new ParamSendEntity();
                paramEX.setParaName("ex");
                String encryptMobile = CryptoUtil.encrypt(mobile + ":" + openId);
                paramEX.setContenBody(encryptMobile);
                params.add(paramEX);
                LogUtil2.log(TAG, "openId ===> ", openId, ", mobile ===> ", mobile);
            }
        }

        HttpResult httpResult = HttpRequests.sendFull(url, null, params, loginUser, false, true);

        // 判断是否是断网错误
        int status = httpResult.getStatusCode();
        HttpEntity httpEntity = httpResult.getEntity();
        // 410 maps to "1003". 401 maps to "1002" when the body contains "User is disabled", and to
        // "1000" otherwise; for example, a 401 whose body says "User is disabled" yields "1002".
        if (HttpStatus.SC_UNAUTHORIZED == status || HttpStatus.SC_GONE == status) {
            String errorCode = "1003";
            if (HttpStatus.SC_UNAUTHORIZED == status) {
                String content = httpResult.getBody();
                LogUtil2.error(TAG, "ERROR CODE = ", status, " content = ", content);
                if (content != null && content.contains("User is disabled")) {
                    errorCode = "1002";
                } else {
                    errorCode = "1000";
                }
            }
            // The entity content is consumed before throwing so the Apache HttpEntity releases its
            // underlying stream.
            if (null != httpEntity) {
                try {
                    httpEntity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw new AccountException(errorCode);
        }

        // 判断其它错误
        if (BroadcastActions.ErrorCodes.contains(status)) {
            LogUtil2.error(TAG, "ERROR CODE = ", status);
            throw new HttpException(status);
        }

        // 响应处理
        ServerResponseUser object = null;
        // Reads the entity only when it exists and no body was already captured; otherwise uses
        // the captured body, which may itself be null.
        String responseBody = (null != httpEntity && TextUtils.isEmpty(httpResult.getBody())) ? HttpBodyReader.read(httpEntity) : httpResult.getBody();
        LogUtil2.log(new Object[]{"RESPONSE =>", url.getUrl(), ": ", responseBody});
        LogUtil2.log(TAG, "response: ", responseBody);
        object = JsonUtil.getObject(responseBody, ServerResponseUser.class);

        // Defaulting to "1" makes an unparseable body count as a failure, which also guarantees
        // object is non-null by the time object.user is read below.
        String responseStatus = "1";
        if (object != null) {
            responseStatus = object.getStatus();
        }
        if (!responseStatus.equals("0")) {
            LogUtil2.error(TAG, "status error code = ", responseStatus);
            throw new HttpRequestStatusException(responseStatus);
        }

        // When the XMPP connection is not up yet, firstLoginFlag is set so the state is recorded
        // in LoochaCookie for code that reads it later.
        boolean isConnect = ConnectionService.getInstance().isConnected();
        LogUtil2.log("XMPPLOGIN", "request user login ===> xmpp connect:", isConnect);
        if (!isConnect) {
            LoochaCookie.firstLoginFlag = true;
        }

        User user = object.user;
        if (user != null) {
            // The returned user's password field is overwritten with the password the caller
            // typed, so saveLoginUser stores that value. A null user skips saving and is returned
            // as is.
            user.password = password;
            saveLoginUser(user, false);
        }

        return user;
    }

    /**
     * Posts mobile, type, a fixed version "1", a wwan flag and the WAN IP, with user_id in the
     * query. Returns the verify code from the response, or null when NewBaseProcessor yields no
     * response.
     */
    @Override
    public VerifyCode getVerifyCode(int type, String mobile) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> postParams = new ArrayList<ParamEntity>();
        ParamSendEntity param1 = new ParamSendEntity();
        param1.setParaName("mobile");
        param1.setContenBody(mobile);
        postParams.add(param1);
        ParamSendEntity param2 = new ParamSendEntity();
        param2.setParaName("type");
        param2.setContenBody(String.valueOf(type));
        postParams.add(param2);
        ParamSendEntity version = new ParamSendEntity();
        version.setParaName("version");
        version.setContenBody("1");
        postParams.add(version);
        // wwan is "1" only when not on Wi-Fi and mobile data is connected; on Wi-Fi it is always
        // "0".
        boolean wlan = NetworkUtil.isWifi(AppContext.getInstance());
        boolean mobileNet = false;
        if (!wlan) {
            mobileNet = NetworkUtil.isMobileConnected(AppContext.getInstance());
        }
        ParamEntity wwanParam = new ParamSendEntity();
        wwanParam.setParaName("wwan");
        wwanParam.setContenBody(mobileNet ? "1" : "0");
        postParams.add(wwanParam);
        ParamEntity wanipParam = new ParamSendEntity();
        wanipParam.setParaName("wanip");
        wanipParam.setContenBody(NetworkUtil.getWanIp());
        postParams.add(wanipParam);

        UrlConstant url = UrlConstant.VERIFY_CODE;
        // Types 2 and 4 go to VERIFY_CODE_ALT, and every other type goes to VERIFY_CODE.
        if (2 == type || 4 == type) {
            url = UrlConstant.VERIFY_CODE_ALT;
        }

        ServerResponse response = NewBaseProcessor.queryFromCloud(params, url, postParams, ServerResponse.class);
        if (response != null) {
            return response.verifyCode;
        }
        return null;
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) throws ConnectException, HttpException, HttpRequestStatusException {
        String loginPassword = LoochaCookie.getUserPassword();

        // The old password is checked against the locally stored one first; a mismatch throws
        // status "6" without sending any request.
        if (!oldPassword.equals(loginPassword)) {
            throw new HttpRequestStatusException(String.valueOf(6));
        }
        User userOfOldPassword = new User();
        String mobile = LoochaCookie.getUserMobile();
        userOfOldPassword.mobile = mobile;
        userOfOldPassword.password = oldPassword;

        User user = new User();
        user.password = newPassword;
        String userJson = JsonUtil.getJsonString(user);

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        // The request is sent as the user with the old password, while the JSON body carries only
        // the new password.
        HttpResult httpResult = HttpRequests.sendJsonAsUser(UrlConstant.CHANGE_PASSWORD, params, userJson, null, userOfOldPassword);
        // 判断是否是断网错误
        int status = httpResult.getStatusCode();
        if (status < 0)
            throw new ConnectException();
        // 409 is let through along with 200 so that processServerResponse can judge the body. A
        // body that fails to read or parse leaves object null for that call to handle.
        if (status != HttpStatus.SC_OK && status != HttpStatus.SC_CONFLICT)
            throw new HttpException(status);
        // 响应处理
        ServerResponse object = null;
        try {
            String responseBody = HttpBodyReader.read(httpResult.getEntity());
            LogUtil2.log(new Object[]{"RESPONSE =>", UrlConstant.CHANGE_PASSWORD, ": ", responseBody});
            object = JsonUtil.getObject(responseBody, ServerResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NewBaseProcessor.processServerResponse(object, status);
        // The cached login user and the stored password are updated only after
        // processServerResponse returns without throwing.
        user = LoochaCookie.getLoginUser();
        user.password = newPassword;
        LoochaCookie.setLoginUser(user, false);
        LoochaCookie.setUserPassword(newPassword);
    }

    @Override
    public void submitCreditAccount(String account_name, String password, long expires_time) throws ConnectException,
            HttpException, HttpRequestStatusException {
        // Posts the account name, password and expiry with user_id. On any non-null response, the
        // account name is stored locally as the credit account.
        UserAccount account = new UserAccount();
        account.account_name = account_name;
        account.password = password;
        account.expires_time = expires_time;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        ServerResponseCreditMessage response = NewBaseProcessor.postToCloud(params, UrlConstant.CREDIT_ACCOUNT, account,
                ServerResponseCreditMessage.class);
        if (response != null) {
            LoochaCookie.setCreditAccount(account.account_name);
            if (response.userCredit != null) {
                //更新头部的积分
                ActivityRouter.showCreditDialog(response.userCredit.now_credit, null);
                EventDispatcher.dispatch(1, response.userCredit.all_credit);
            }

        }
    }

    @Override
    public void resetPassword(String mobile, String pwd, String verifyCode) throws ConnectException, HttpException,
            HttpRequestStatusException {
        // Posts mobile, new password and code as JSON, with no user_id, since the user need not be
        // logged in. A negative status throws ConnectException and ErrorCodes throw HttpException.
        // A non-"0" status throws, while an unparseable body ends without any exception.
        User userToReset = new User();
        userToReset.mobile = mobile;
        userToReset.password = pwd;
        userToReset.code = verifyCode;
        String json = JsonUtil.getJsonString(userToReset);
        LogUtil2.log(TAG, "onResetPassword");
        HttpResult httpResult = HttpRequests.sendJsonWithParams(UrlConstant.RESET_PASSWORD, null, json, false);
        // 判断是否是断网错误
        int status = httpResult.getStatusCode();
        if (status < 0)
            throw new ConnectException();
        if (BroadcastActions.ErrorCodes.contains(status)) {
            LogUtil2.error(TAG, "ERROR CODE = ", status);
            throw new HttpException(status);
        }
        // 响应处理
        ServerResponseUser object = null;
        HttpEntity httpEntity = httpResult.getEntity();
        String responseBody = HttpBodyReader.read(httpEntity);
        LogUtil2.log(new Object[]{"RESPONSE =>", UrlConstant.RESET_PASSWORD, ": ", responseBody});
        object = JsonUtil.getObject(responseBody, ServerResponseUser.class);
        if (object != null) {
            if (!"0".equals(object.getStatus())) {
                throw new HttpRequestStatusException(object.getStatus());
            }
        }
    }

    /**
     * Moves the account to another mobile number: the new number, the account's password and
     * the code sent to the new number; the signed-in user then has the new number.
     */
    @Override
    public void modifyMobile(String mobile, String password, String verifyCode) throws ConnectException, HttpException,
            HttpRequestStatusException {
        User change = new User();
        change.mobile = mobile;
        change.password = password;
        change.code = verifyCode;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        // The response is discarded. The cached user and mobile are updated only if postToCloud
        // returns, so a thrown error leaves the local mobile unchanged.
        NewBaseProcessor.postToCloud(params, ApiUrls.MODIFY_MOBILE, change, ServerResponseUser.class);
        User user = LoochaCookie.getLoginUser();
        if (user != null) {
            user.mobile = mobile;
            LoochaCookie.setLoginUser(user, false);
        }
        LoochaCookie.setUserMobile(mobile);
    }

    @Override
    public void verifyResetCode(String mobile, String pwd, String verifyCode) throws ConnectException, HttpException,
            HttpRequestStatusException {
        // Posts mobile, password and code with user_id. On a non-null response, the mobile is
        // stored as the credit account, and a non-empty response string is saved through
        // PreferenceUtil.saveResponse.
        User userToReset = new User();
        userToReset.mobile = mobile;
        userToReset.password = pwd;
        userToReset.code = verifyCode;
        // 发送请求
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        ServerResponse object = NewBaseProcessor.postToCloud(params, UrlConstant.VERIFY_RESET_CODE, userToReset);
        if (object != null) {
            LoochaCookie.setCreditAccount(mobile);
            if (!TextUtils.isEmpty(object.response)) {
                PreferenceUtil.saveResponse(object.response, 0, 1);
            }
        }
    }

}
