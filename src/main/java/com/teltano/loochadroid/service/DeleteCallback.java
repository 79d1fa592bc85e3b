package com.teltano.loochadroid.service;

/**
 * Told the result of a request the MessageSender runs in the background: 0 when it was done,
 * otherwise the server status or the error code.
 */
public interface DeleteCallback {
	void onResult(int code);
}
