/*
 * Sends wallet data and verification-code requests on behalf of the signed-in user.
 * submitWalletInfo and submitWalletWithCode use NewBaseProcessor's static postToCloud. verifyCode,
 * requestCode and submitWalletWithType instead send as a User built from the given password and a
 * bound account, then read the raw HttpResult themselves. In those three, a negative status
 * becomes ConnectException, and 200 or 409 are parsed as BaseServerResponse and passed to
 * processServerResponse. Any other status becomes HttpException. No state is kept between calls;
 * each call reads the user id and bound accounts from LoochaCookie.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletService;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.http.entity.HttpResult;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.campus.WalletInfo;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalletProcessor implements WalletService {
    /**
     * Posts walletInfo for the current user and returns the reply's response field, or null when
     * the reply is null.
     */
    @Override
    public String submitWalletInfo(WalletInfo walletInfo) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String,String> query = new HashMap<String, String>();
        query.put("user_id", LoochaCookie.getLoochaUserId());
        BaseServerResponse response = NewBaseProcessor.postToCloud(query, ApiUrls.WALLET_INFO, walletInfo, BaseServerResponse.class);
        if(response != null)
            return response.response;
        return null;
    }

    /**
     * Sends the code and its type as parameters, authenticated as the user. It returns the parsed
     * response field once processServerResponse has checked it with the status code.
     */
    @Override
    public String verifyCode(String password, String code, String type) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String,String> query = new HashMap<String, String>();
        query.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> entities = new ArrayList<ParamEntity>();
        ParamSendEntity entity = new ParamSendEntity();
        entity.setParaName("code");
        entity.setContenBody(code);
        entities.add(entity);
        entity = new ParamSendEntity();
        entity.setParaName("type");
        entity.setContenBody(type);
        entities.add(entity);
        User user = new User();
        // the last bound account without an underscore is used as the mobile number
        for (String cookie : LoochaCookie.getBindAccounts()) {
            if (!cookie.contains("_")) {
                user.mobile = cookie;
            }
        }
        user.password = password;
        HttpResult httpResult = HttpRequests.sendAsUser(ApiUrls.WALLET_VERIFY_CODE, query, entities, user);
        int statusCode = httpResult.getStatusCode();
        // Negative status codes are treated as a connection failure and not as an HTTP status.
        if (statusCode < 0) {
            throw new ConnectException();
        } else if (statusCode == 200
                || statusCode == 409) {
            String responseText = HttpBodyReader.read(httpResult.getBody());
            LogUtil2.log("RESPONSE =>", ApiUrls.WALLET_VERIFY_CODE.getUrl(), ": ", responseText);
            BaseServerResponse response = JsonUtil.getObject(responseText, BaseServerResponse.class);
            NewBaseProcessor.processServerResponse(response, statusCode);
            return response.response;
        } else {
            throw new HttpException(statusCode);
        }
    }

    /**
     * Posts info with the code. The reply is discarded, so failures surface only as exceptions
     * from postToCloud.
     */
    @Override
    public void submitWalletWithCode(String code, WalletInfo info) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> query = new HashMap<String, String>();
        query.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> entities = new ArrayList<ParamEntity>();
        ParamEntity entity = new ParamSendEntity();
        entity.setParaName("code");
        entity.setContenBody(code);
        entities.add(entity);
        NewBaseProcessor.postToCloud(query, ApiUrls.WALLET_INFO_WITH_CODE, info, entities, BaseServerResponse.class);
    }

    /**
     * Asks the server for a code of the given type, authenticated as the user, and returns nothing
     * on success.
     */
    @Override
    public void requestCode(String password, String type) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String,String> query = new HashMap<String, String>();
        query.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> entities = new ArrayList<ParamEntity>();
        ParamEntity entity = new ParamSendEntity();
        entity.setParaName("type");
        entity.setContenBody(type);
        entities.add(entity);
        User user = new User();
        // As in verifyCode, the last bound account without an underscore becomes the mobile
        // number; if none qualifies, the mobile stays as new User() left it.
        for (String cookie : LoochaCookie.getBindAccounts()) {
            if (!cookie.contains("_")) {
                user.mobile = cookie;
            }
        }
        user.password = password;
        HttpResult httpResult = HttpRequests.sendAsUser(ApiUrls.WALLET_REQUEST_CODE, query, entities, user);
        int statusCode = httpResult.getStatusCode();
        if (statusCode < 0) {
            throw new ConnectException();
        } else if (statusCode == 200
                || statusCode == 409) {
            String responseText = TextUtils.isEmpty(httpResult.getBody()) ? HttpBodyReader.read(httpResult.getBody()) : httpResult.getBody();
            LogUtil2.log("RESPONSE =>", ApiUrls.WALLET_REQUEST_CODE.getUrl(), ": ", responseText);
            BaseServerResponse response = JsonUtil.getObject(responseText, BaseServerResponse.class);
            NewBaseProcessor.processServerResponse(response, statusCode);
        } else {
            throw new HttpException(statusCode);
        }
    }

    /**
     * Unlike the other methods, type goes into the query map, while the code is a send parameter.
     */
    @Override
    public void submitWalletWithType(String type, String password, String code, WalletInfo walletInfo) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String,String> query = new HashMap<String, String>();
        query.put("user_id", LoochaCookie.getLoochaUserId());
        query.put("type", type);
        List<ParamEntity> entities = new ArrayList<ParamEntity>();
        ParamEntity entity = new ParamSendEntity();
        entity.setParaName("code");
        entity.setContenBody(code);
        entities.add(entity);
        User user = new User();
        for (String cookie : LoochaCookie.getBindAccounts()) {
            if (!cookie.contains("_")) {
                user.mobile = cookie;
            }
        }
        user.password = password;
        // walletInfo is serialized to JSON and sent as the request body through sendJsonAsUser.
        String body = JsonUtil.getJsonString(walletInfo);
        HttpResult httpResult = HttpRequests.sendJsonAsUser(ApiUrls.WALLET_TYPE_INFO, query, body, entities, user);
        int statusCode = httpResult.getStatusCode();
        if (statusCode < 0) {
            throw new ConnectException();
        } else if (statusCode == 200
                || statusCode == 409) {
            String responseText = HttpBodyReader.read(httpResult.getBody());
            LogUtil2.log("RESPONSE =>", ApiUrls.WALLET_TYPE_INFO.getUrl(), ": ", responseText);
            BaseServerResponse response = JsonUtil.getObject(responseText, BaseServerResponse.class);
            NewBaseProcessor.processServerResponse(response, statusCode);
        } else {
            throw new HttpException(statusCode);
        }
    }
}
