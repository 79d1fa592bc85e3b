package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.provider.processor.EntityProcessor;

import java.net.ConnectException;

/**
 * The signature messages ("_signature"): the lines the users put on top of their space.
 */
public interface SignatureService extends EntityProcessor<SpaceMessage> {

    /** Sets the signed-in user's signature on the server; returns the server status ("0" done). */
    String updateSignature(String signature) throws ConnectException, HttpException, HttpRequestStatusException;

    /** Counts one comment less on a cached signature; false when it is not cached. */
    boolean decrementCount(String messageId);
}
