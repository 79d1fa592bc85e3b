package com.teltano.loochadroid.service;

/**
 * Told the result of a request the MessageSender runs in the background: 0 when it was done,
 * -1 when there was no connection, otherwise the server's status or the HTTP error code.
 */
public interface DeleteCallback {
	/**
	 * This is called on a worker thread. -2 means a failure that gave no usable code.
	 */
	void onResult(int code);
}
