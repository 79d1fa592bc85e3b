/*
 * Wraps five cloud calls about first-sight lover records: setting a state toward another user,
 * paging lovers before a marker, searching nearby by coordinates, saving a lover object, and
 * fetching one lover by id. Each call puts the current user id in the header, sends its values as
 * named body params or as an object, and posts through NewBaseProcessor.postToCloud. The query
 * calls unwrap lover or lovers from FirstSightLoverResponse and return null when no response
 * arrives. No state is kept between calls.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.loochadroid.model.server.FirstSightLoverResponse;
import com.teltano.loochadroid.model.server.FirstSightLovers;
import com.teltano.loochadroid.provider.processor.FirstSightLoverService;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstSightLoverProcessor implements FirstSightLoverService {
    /**
     * The int action is sent as the "state" param in string form, so action 2 becomes "2". The
     * other user's id goes under "otherId". The result is the lover returned by the server, or
     * null.
     */
    @Override
    public FirstSightLover updateLoverState(int action, String otherId) throws HttpRequestStatusException, HttpException, ConnectException {
        Map<String, String> header = new HashMap<>();
        List<ParamEntity> params = new ArrayList<>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        ParamSendEntity otherIdParam = new ParamSendEntity();
        otherIdParam.setParaName("otherId");
        otherIdParam.setContenBody(otherId);
        params.add(otherIdParam);

        ParamSendEntity actionParam = new ParamSendEntity();
        actionParam.setParaName("state");
        actionParam.setContenBody(String.valueOf(action));
        params.add(actionParam);

        FirstSightLoverResponse response = NewBaseProcessor.postToCloud(header, ApiUrls.LOVER_STATE, params, FirstSightLoverResponse.class);
        return response != null ? response.lover : null;
    }

    /**
     * The page size is fixed at 12, and the before marker is passed through unchanged.
     */
    @Override
    public FirstSightLovers getLoversBefore(String before) throws HttpRequestStatusException, HttpException, ConnectException {
        Map<String, String> header = new HashMap<>();
        List<ParamEntity> params = new ArrayList<>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        ParamSendEntity beforeParam = new ParamSendEntity();
        beforeParam.setParaName("before");
        beforeParam.setContenBody(before);
        params.add(beforeParam);
        ParamSendEntity limitParam = new ParamSendEntity();
        limitParam.setParaName("limit");
        limitParam.setContenBody(String.valueOf(12));
        params.add(limitParam);

        FirstSightLoverResponse response = NewBaseProcessor.postToCloud(header, ApiUrls.LOVERS_BEFORE, params, FirstSightLoverResponse.class);
        return response != null ? response.lovers : null;
    }


    /**
     * Sends gender, limit, lng, lat and index as body params. Because the coordinates pass through
     * String.valueOf, a null longitude or latitude is sent as the text "null".
     */
    @Override
    public FirstSightLovers getNearbyLovers(String longitude, String latitude, int index, int limit) throws HttpRequestStatusException, ConnectException, HttpException {
        Map<String, String> header = new HashMap<>();
        List<ParamEntity> params = new ArrayList<>();
        // The gender defaults to "0". The logged-in student's gender is read only after
        // isLoginPass succeeds, so logged-out callers never touch CampusSettings.
        String sex = "0";
        if (LoochaCookie.isLoginPass()) {
            sex = String.valueOf(CampusSettings.getSelfStudent().gender);
        }
        header.put("user_id", LoochaCookie.getLoochaUserId());
        ParamSendEntity sexParam = new ParamSendEntity();
        sexParam.setParaName("gender");
        sexParam.setContenBody(sex);
        params.add(sexParam);
        ParamSendEntity limitParam = new ParamSendEntity();
        limitParam.setParaName("limit");
        limitParam.setContenBody(String.valueOf(limit));
        params.add(limitParam);
        ParamSendEntity longitudeParam = new ParamSendEntity();
        longitudeParam.setParaName("lng");
        longitudeParam.setContenBody(String.valueOf(longitude));
        params.add(longitudeParam);
        ParamSendEntity latitudeParam = new ParamSendEntity();
        latitudeParam.setParaName("lat");
        latitudeParam.setContenBody(String.valueOf(latitude));
        params.add(latitudeParam);
        ParamSendEntity offsetParam = new ParamSendEntity();
        offsetParam.setParaName("index");
        offsetParam.setContenBody(String.valueOf(index));
        params.add(offsetParam);

        FirstSightLoverResponse response = NewBaseProcessor.postToCloud(header, ApiUrls.NEARBY_LOVERS, params, FirstSightLoverResponse.class);
        return response != null ? response.lovers : null;
    }

    /**
     * Posts the lover object as the request body and discards the response. Failures still reach
     * the caller as the declared exceptions.
     */
    @Override
    public void saveLover(FirstSightLover lover) throws HttpRequestStatusException, ConnectException, HttpException {
        Map<String, String> header = new HashMap<>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        NewBaseProcessor.postToCloud(header, ApiUrls.SAVE_LOVER, lover, BaseServerResponse.class);
    }

    /**
     * Looks up one lover by the other user's id, returning null when no response arrives.
     */
    @Override
    public FirstSightLover getLoverById(String otherId) throws HttpRequestStatusException, ConnectException, HttpException {
        Map<String, String> header = new HashMap<>();
        header.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> params = new ArrayList<>();
        ParamSendEntity otherIdParam = new ParamSendEntity();
        otherIdParam.setParaName("otherId");
        otherIdParam.setContenBody(otherId);
        params.add(otherIdParam);
        FirstSightLoverResponse response = NewBaseProcessor.postToCloud(header, ApiUrls.LOVER_DETAIL, params, FirstSightLoverResponse.class);
        return response != null ? response.lover : null;
    }
}
