/*
 * Sends account-bound requests to the cloud service: guide pages, share results, share reports,
 * mobile binding and user activity. Every method puts the current user id from LoochaCookie into
 * the URL parameters and, where a body is needed, builds a list of named ParamSendEntity values.
 * Most methods hand this to NewBaseProcessor's postToCloud or queryFromCloud helpers.
 * buildShareResult and registerMobile send through HttpRequests directly and map the status code
 * themselves. The class holds no instance state; getGuidePages instead keeps its last fetch marker
 * in settings.
 */
package com.teltano.loochadroid.provider.processor.friend;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.HttpResult;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.GuidePages;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.UserActive;
import com.teltano.loochadroid.provider.processor.CloudApi;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.SettingUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudProcessor implements CloudApi {

    private static final String TAG = CloudProcessor.class.getSimpleName();

    @Override
    public GuidePages getGuidePages() throws HttpRequestStatusException, HttpException, ConnectException {
        // The fetch is skipped while the stored "guide_pages_time" is at least the configured
        // splash update time. For example, stored 0 and configured 5 triggers a request. Once the
        // request succeeds, 5 is stored, and later calls return null until the configured value
        // rises above 5.
        final long newUpdate = SettingUtil.getInstance().settings.splashPageUpdateTime;
        final long current = SettingUtil.getLong("guide_pages_time", 0L);
        if (current >= newUpdate) {
            return null;
        }
        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> stringEntityList = new ArrayList<ParamEntity>();

        ParamSendEntity entity = new ParamSendEntity();
        entity.setParaName("h");
        // Screen height and width, a fixed "v" of 1 and the province code are all sent as decimal
        // strings.
        entity.setContenBody(String.valueOf(AppContext.getInstance().getScreenHeight()));
        stringEntityList.add(entity);

        entity = new ParamSendEntity();
        entity.setParaName("w");
        entity.setContenBody(String.valueOf(AppContext.getInstance().getScreenWidth()));
        stringEntityList.add(entity);

        entity = new ParamSendEntity();
        entity.setParaName("v");
        entity.setContenBody(String.valueOf(1));
        stringEntityList.add(entity);

        int provinceCode = ConvertUtil.getProvinceCode(null);
        entity = new ParamSendEntity();
        entity.setParaName("pr");
        entity.setContenBody(String.valueOf(provinceCode));
        stringEntityList.add(entity);

        ServerResponse response = NewBaseProcessor.postToCloud(urlParams, UrlConstant.GUIDE_PAGES, null, stringEntityList, ServerResponse.class);
        // The marker is written only when a response object comes back. A null response, or an
        // exception from postToCloud, leaves the old value so the next call asks again.
        if (response != null) {
            SettingUtil.putLong("guide_pages_time", newUpdate);
            return response.pages;
        } else {
            return null;
        }
    }

    /**
     * Sends the share type and key and returns the raw response body rather than a parsed object.
     * A negative status means no connection and raises ConnectException. Statuses 200 and 409 both
     * return the body. Any other status raises HttpException.
     */
    @Override
    public String buildShareResult(String shareType, String key) throws HttpRequestStatusException, ConnectException, HttpException {
        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> stringEntityList = new ArrayList<ParamEntity>();

        ParamSendEntity entity = new ParamSendEntity();
        entity.setParaName("shareType");
        entity.setContenBody(shareType);
        stringEntityList.add(entity);

        entity = new ParamSendEntity();
        entity.setParaName("key");
        entity.setContenBody(key);
        stringEntityList.add(entity);

        HttpResult result = HttpRequests.sendJsonWithParams(UrlConstant.SHARE_RESULT, urlParams, null, stringEntityList);
        int statusCode = result.getStatusCode();
        if (statusCode < 0) {
            LogUtil2.log(TAG, "ConnectException error code = ", statusCode);
            throw new ConnectException();
        } else {
            if (statusCode == 200 || statusCode == 409) {
                String jsonString = HttpBodyReader.read(result.getEntity());
                LogUtil2.log("RESPONSE =>", UrlConstant.SHARE_RESULT, ": ", jsonString);
                LogUtil2.log(TAG, "response jsonString is ", jsonString);
                // append the share type as an extra field of the returned JSON object
                jsonString = jsonString.substring(0, jsonString.length() - 1) + "," + "\"shareType\":" + "\"" + shareType + "\"" + "}";
                // Dropping the last character and appending the field turns a body {"a":1} with
                // shareType wx into {"a":1,"shareType":"wx"}.
                return jsonString;
            } else {
                LogUtil2.log(TAG, "HttpException error code = ", statusCode);
                throw new HttpException(statusCode);
            }
        }
    }

    /**
     * Posts the object id, share type and share value as strings.
     */
    @Override
    public void reportShare(long objId, int shareType, int shareValue) throws HttpRequestStatusException, HttpException, ConnectException {

        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> stringEntityList = new ArrayList<ParamEntity>();

        ParamSendEntity entity = new ParamSendEntity();
        entity.setParaName("obj_id");
        entity.setContenBody(String.valueOf(objId));
        stringEntityList.add(entity);

        entity = new ParamSendEntity();
        entity.setParaName("share_type");
        entity.setContenBody(String.valueOf(shareType));
        stringEntityList.add(entity);

        entity = new ParamSendEntity();
        entity.setParaName("share_value");
        entity.setContenBody(String.valueOf(shareValue));
        stringEntityList.add(entity);

        // The BaseServerResponse that postToCloud returns is not used, so callers get no result
        // beyond any exception it throws.
        NewBaseProcessor.postToCloud(urlParams, UrlConstant.SHARE_REPORT, null, stringEntityList, BaseServerResponse.class);
    }

    @Override
    public void registerMobile(String password, String mobileCode, String realMobileCode) throws HttpRequestStatusException, ConnectException, HttpException {
        // The User carries the cookie's stored mobile and the given password and is passed to
        // sendJsonAsUser alongside the body. The body's "mobile" field is realMobileCode instead.
        User user = new User();
        user.mobile = LoochaCookie.getUserMobile();
        user.password = password;
        List<ParamEntity> stringEntityList = new ArrayList<ParamEntity>();
        ParamSendEntity entity_mobile = new ParamSendEntity();
        entity_mobile.setParaName("mobile");
        entity_mobile.setContenBody(realMobileCode);
        stringEntityList.add(entity_mobile);
        ParamSendEntity entity_code = new ParamSendEntity();
        entity_code.setParaName("code");
        entity_code.setContenBody(mobileCode);
        stringEntityList.add(entity_code);

        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("user_id", LoochaCookie.getLoochaUserId());
        HttpResult result = HttpRequests.sendJsonAsUser(UrlConstant.REGISTER_MOBILE, urlParams, null, stringEntityList, user);
        int statusCode = result.getStatusCode();
        // A negative status code is treated as a failed connection.
        if (statusCode < 0) {
            throw new ConnectException();
        } else {
            ServerResponse response = null;
            // For 200 and 409 the body is parsed. If reading or parsing throws, the error is only
            // printed and response stays null. processServerResponse still receives that null
            // together with the status code. Other statuses throw HttpException before
            // processServerResponse is reached.
            if (statusCode == 200 || statusCode == 409) {
                try {
                    String jsonString = HttpBodyReader.read(result.getEntity());
                    LogUtil2.log("RESPONSE =>", UrlConstant.REGISTER_MOBILE, ": ", jsonString);
                    response = JsonUtil.getObject(jsonString, ServerResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                throw new HttpException(statusCode);
            }
            NewBaseProcessor.processServerResponse(response, statusCode);
        }
    }

    @Override
    public UserActive getUserActive() throws HttpRequestStatusException, HttpException, ConnectException {
        // Locking on this makes concurrent calls on the same instance run one after another. A
        // null response yields null rather than an exception.
        synchronized (this) {
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("user_id", LoochaCookie.getLoochaUserId());
            ServerResponse response = NewBaseProcessor.queryFromCloud(urlParams, UrlConstant.USER_ACTIVE, null, ServerResponse.class);
            return response == null ? null : response.userActive;
        }
    }
}
