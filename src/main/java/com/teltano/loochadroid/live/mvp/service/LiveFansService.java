package com.teltano.loochadroid.live.mvp.service;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;

import java.net.ConnectException;

/**
 * The user's fans as an anchor, kept in the local store (ProviderUris.URI_LIVE_FANS).
 */
public interface LiveFansService {
    /** Fetches one page of fans from index ("0" starts over) into the local store. */
    void loadFans(String index) throws HttpRequestStatusException, HttpException, ConnectException;
}
